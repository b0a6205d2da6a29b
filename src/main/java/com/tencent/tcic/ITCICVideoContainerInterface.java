/*
 * Lets native video views be added, laid out and removed using UserLayoutParams, and passes the
 * container keyboard height changes as a difference.
 */
package com.tencent.tcic;

import com.tencent.tcic.core.model.params.ui.UserLayoutParams;
import com.tencent.tcic.widgets.TCICTRTCVideoView;

/**
 * 承载原生视频 View 的容器
 */
public interface ITCICVideoContainerInterface {

    void addVideoView(TCICTRTCVideoView videoView, UserLayoutParams userLayoutParams);

    void removeVideoView(TCICTRTCVideoView videoView);

    void updateVideoView(UserLayoutParams userLayoutParams);

    void onKeyboardHeightChanged(int heightDiff);
}
