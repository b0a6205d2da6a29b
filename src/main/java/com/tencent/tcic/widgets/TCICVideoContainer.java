/*
 * Places video views at absolute positions inside a FrameLayout, using each position's width and
 * height as the child size and its left and top as margins. addVideoView and updateVideoView store
 * the last applied UserLayoutParams per key, and onKeyboardHeightChanged reads those stored values
 * to shift views up or restore them. For that reason a view must be added through addVideoView,
 * under the same key it reports, before the keyboard callback runs.
 */
package com.tencent.tcic.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.tcic.ITCICVideoContainerInterface;
import com.tencent.tcic.R;
import com.tencent.tcic.TCICConstants;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.model.params.ui.UserLayoutParams;

import java.util.HashMap;
import java.util.Map;

public class TCICVideoContainer extends FrameLayout implements ITCICVideoContainerInterface {
    private static final String TAG = "TCICVideoContainer";

    /**
     * Base layout per view key, used as the reference position when the keyboard opens or closes.
     */
    private Map<String, UserLayoutParams> layoutParamsMap;

    public TCICVideoContainer(Context context) {
        this(context, null);
    }

    public TCICVideoContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TCICVideoContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        layoutParamsMap = new HashMap<>();
        // The inflated layout becomes a child of this container, so later loops check instanceof
        // TCICTRTCVideoView to skip non-video children.
        LayoutInflater.from(context).inflate(R.layout.tcic_living_video_container, this);
    }

    @Override
    public void addVideoView(TCICTRTCVideoView videoView, UserLayoutParams userLayoutParams) {
        UserLayoutParams.PositionInfo positionInfo = userLayoutParams.getPositionInfo();
        Logger.i(TAG, "addSubView", positionInfo.toString());

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(positionInfo.getWidth(), positionInfo.getHeight());
        frameLayoutParams.leftMargin = positionInfo.getLeft();
        frameLayoutParams.topMargin = positionInfo.getTop();

        // Inserting at index 0 puts a sub-stream view first in child order, so FrameLayout draws
        // it beneath views added later.
        if (userLayoutParams.getViewType() == TCICConstants.VIDEO_STREAM_TYPE_SUB) {
            this.addView(videoView, 0, frameLayoutParams);
        } else {
            this.addView(videoView, frameLayoutParams);
        }

        // Stored after adding so a later keyboard hide can restore this exact position.
        layoutParamsMap.put(userLayoutParams.getKey(), userLayoutParams);
    }

    @Override
    public void removeVideoView(TCICTRTCVideoView videoView) {
        this.removeView(videoView);
    }

    @Override
    public void updateVideoView(UserLayoutParams userLayoutParams) {
        UserLayoutParams.PositionInfo positionInfo = userLayoutParams.getPositionInfo();
        // With no position info, neither the view nor the stored map entry is changed.
        if (positionInfo == null) {
            return;
        }

        String key = userLayoutParams.getKey();
        int count = this.getChildCount();
        // Only the first child whose key matches is updated; its existing LayoutParams are edited
        // and passed back through setLayoutParams so the container lays it out again.
        for (int i = 0; i < count; i++) {
            View view = this.getChildAt(i);
            if (view instanceof TCICTRTCVideoView) {
                TCICTRTCVideoView videoView = (TCICTRTCVideoView) view;
                if (videoView.getKey().equals(key)) {
                    FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                    frameLayoutParams.width = positionInfo.getWidth();
                    frameLayoutParams.height = positionInfo.getHeight();
                    frameLayoutParams.leftMargin = positionInfo.getLeft();
                    frameLayoutParams.topMargin = positionInfo.getTop();

                    view.setLayoutParams(frameLayoutParams);
                    // The map is updated only when a matching child was found, so an unknown key
                    // leaves the stored layouts as they were.
                    layoutParamsMap.put(userLayoutParams.getKey(), userLayoutParams);
                    break;
                }
            }
        }
    }

    /**
     * 当键盘的高度改变的时候，更新视频View的位置
     * @param heightDiff
     * 大于 0  表示键盘 弹起，视频View上移
     * 等于 0  表示键盘 隐藏，视频View恢复原位置
     * */
    @Override
    public void onKeyboardHeightChanged(int heightDiff) {
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = this.getChildAt(i);
            if (view instanceof TCICTRTCVideoView) {
                String key = ((TCICTRTCVideoView) view).getKey();
                // A negative heightDiff matches neither branch and leaves views untouched.
                if (heightDiff == 0) {
                    // Each video child's key must have a stored entry here, because get is
                    // dereferenced directly.
                    UserLayoutParams.PositionInfo positionInfo = layoutParamsMap.get(key).getPositionInfo();
                    if (positionInfo != null) {
                        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        frameLayoutParams.width = positionInfo.getWidth();
                        frameLayoutParams.height = positionInfo.getHeight();
                        frameLayoutParams.leftMargin = positionInfo.getLeft();
                        frameLayoutParams.topMargin = positionInfo.getTop();
                        view.setLayoutParams(frameLayoutParams);
                    }
                } else if (heightDiff > 0) {
                    UserLayoutParams.PositionInfo positionInfo = layoutParamsMap.get(key).getPositionInfo();
                    FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                    // The shift is computed from the stored top rather than the current margin, so
                    // repeated calls do not accumulate: stored top 600 with heightDiff 300 gives
                    // 300 every time. Width, height and left keep their current values.
                    frameLayoutParams.topMargin = positionInfo.getTop() - heightDiff;
                    view.setLayoutParams(frameLayoutParams);
                }
            }
        }
    }
}
