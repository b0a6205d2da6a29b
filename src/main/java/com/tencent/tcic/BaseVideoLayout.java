/*
 * Keeps per-user video views and layout parameters for a layout that works through a
 * TCICTRTCVideoManager controller, leaving view creation and lookup to subclasses. init must be
 * called before setLocalMute, which dereferences the controller; release empties the state and
 * drops the controller.
 */
package com.tencent.tcic;

import android.content.Context;

import com.tencent.tcic.core.model.params.ui.UserLayoutParams;
import com.tencent.tcic.core.render.ui.ITCICVideoView;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseVideoLayout {

    public static final String ACTION_KEYBOARD_EVENT = "com.tencent.tcic.core.render.ui.ACTION_KEYBOARD_EVENT";

    public Context context;
    public TCICTRTCVideoManager controller;

    public final Map<String, ITCICVideoView> videoViews = new HashMap<>();
    public final Map<String, UserLayoutParams> layoutParams = new HashMap<>();
    public UserLayoutParams localLayoutParams;

    public BaseVideoLayout init(Context context, TCICTRTCVideoManager controller) {
        this.context = context;
        this.controller = controller;
        return this;
    }

    public Map<String, ITCICVideoView> getVideoViews() {
        return videoViews;
    }

    public Map<String, UserLayoutParams> getLayoutParams() {
        return layoutParams;
    }

    public UserLayoutParams getLocalLayoutParams() {
        return localLayoutParams;
    }

    /**
     * Re-keys the stored params by user id. If several entries share a user id, the one visited
     * last in HashMap order wins, so the result can hold fewer entries than layoutParams.
     */
    public Map<String, UserLayoutParams> getLayoutParamsByUserId() {
        Map<String, UserLayoutParams> ret = new HashMap<>(32);
        for (UserLayoutParams layoutParams : layoutParams.values()) {
            ret.put(layoutParams.getUserId(), layoutParams);
        }
        return ret;
    }

    public abstract ITCICVideoView createVideoView(String userId, int left);

    public abstract ITCICVideoView findVideoView(String userId, int left);

    /**
     * clear runs first, so localLayoutParams is null afterwards and setLocalMute becomes a no-op
     * instead of using the nulled controller.
     */
    public void release() {
        clear();
        controller = null;
    }

    /**
     * For example, userId "u1" with left 2 gives "u1_2".
     */
    public static String makeKey(String userId, int left) {
        return userId + "_" + left;
    }

    public void clear() {
        videoViews.clear();
        layoutParams.clear();
        localLayoutParams = null;
    }

    public void onLayoutUpdated(UserLayoutParams param) {
        // do nothing
    }

    public void onLayoutRemoved(UserLayoutParams param) {
        // do nothing
    }

    /**
     * Only media types enabled in RoomConfig are muted or unmuted. Without local layout params
     * nothing happens.
     */
    public void setLocalMute(boolean mute) {
        if (localLayoutParams != null) {
            if (RoomConfig.getInstance().isVideoEnabled()) {
                controller.getTrtcCloud().muteLocalVideo(mute);
            }
            if (RoomConfig.getInstance().isAudioEnabled()) {
                controller.getTrtcCloud().muteLocalAudio(mute);
            }
        }
    }
}
