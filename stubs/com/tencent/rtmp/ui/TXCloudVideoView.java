/* Stand-in for the video SDKs' video view (real-time video and live players): a plain frame, as no camera or decoder draws here; not the real SDK (see README). */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The view that the video calls (TRTCCloud.startLocalPreview/startRemoteView, V2TXLivePlayer.setRenderView) take. */
public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
