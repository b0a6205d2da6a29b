/*
 * Extends the SDK video view with two plain string fields, a user ID and a key, both set by
 * callers. Only the key can be read back, and both stay null until set.
 */
package com.tencent.tcic.widgets;

import android.content.Context;
import com.tencent.rtmp.ui.TXCloudVideoView;

import com.tencent.tcic.core.render.ui.ITCICVideoView;

/**
 * 原生渲染的视频 View，key 为 userId_viewType
 */
public class TCICTRTCVideoView extends TXCloudVideoView implements ITCICVideoView {
    private String userId;
    private String key;

    public TCICTRTCVideoView(Context context) {
        super(context);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
