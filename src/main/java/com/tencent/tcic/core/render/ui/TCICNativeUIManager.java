/*
 * Keeps a container of per-user video views in step with layout parameter callbacks.
 * onLayoutUpdated stores each params object by its key, gets or creates the matching view through
 * createVideoView, and adds it to the container once per key. onLayoutRemoved undoes this, and for
 * the local user's big stream it also stops preview and audio. Views are cached by a key built
 * from user id and view type. init must run before any layout callback, since it sets userId and
 * registers a local broadcast receiver that forwards soft keyboard height to the container;
 * release unregisters it.
 */
package com.tencent.tcic.core.render.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;

import com.tencent.tcic.ITCICVideoContainerInterface;
import com.tencent.tcic.TCICConstants;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.model.params.ui.UserLayoutParams;
import com.tencent.tcic.BaseVideoLayout;
import com.tencent.tcic.RoomConfig;
import com.tencent.tcic.TCICTRTCVideoManager;
import com.tencent.tcic.widgets.TCICTRTCVideoView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class TCICNativeUIManager extends BaseVideoLayout {

    public static final String TAG = "TCICNativeUIManager";

    public ITCICVideoContainerInterface videoContainer;
    public String userId;
    /**
     * Keys of views already passed to addVideoView, so a remote view is not added to the container
     * twice; emptied by clear.
     */
    public final Set<String> addedViewKeys = new HashSet<>();

    public TCICNativeUIManager(ITCICVideoContainerInterface videoContainer) {
        this.videoContainer = videoContainer;
    }

    public ITCICVideoContainerInterface getVideoContainer() {
        return videoContainer;
    }

    @Override
    public BaseVideoLayout init(Context context, TCICTRTCVideoManager config) {
        super.init(context, config);
        // userId stays null until this runs, so layout callbacks before init would throw at
        // userId.equals.
        userId = TCICManager.getInstance().getConfig().getUserId();
        registerKeyboardReceiver(context);
        return this;
    }

    @Override
    public void release() {
        unregisterKeyboardReceiver(context);
        super.release();
    }

    public void setVideoContainer(ITCICVideoContainerInterface videoContainer) {
        this.videoContainer = videoContainer;
    }

    @Override
    public Map<String, UserLayoutParams> getLayoutParams() {
        return layoutParams;
    }

    @Override
    public Map<String, UserLayoutParams> getLayoutParamsByUserId() {
        // A user can have one entry per view type, such as big and small, but only one survives
        // here, and which one depends on the map's iteration order.
        Map<String, UserLayoutParams> userLayoutParamsMap = new HashMap<>(32);
        for (UserLayoutParams params : layoutParams.values()) {
            userLayoutParamsMap.put(params.getUserId(), params);
        }
        return userLayoutParamsMap;
    }

    @Override
    public void onLayoutRemoved(UserLayoutParams params) {
        // Removal of params that are not stored (compared with equals over all values) is ignored.
        if (!layoutParams.containsValue(params)) {
            return;
        }
        layoutParams.remove(params.getKey());
        // Fetches the cached view for this key, so the same instance that was added is handed to
        // removeVideoView.
        TCICTRTCVideoView videoView = (TCICTRTCVideoView) createVideoView(params.getUserId(), params.getViewType());
        // For the local user, localLayoutParams is cleared for any view type, but preview and
        // audio stop only for the big stream.
        if (userId.equals(params.getUserId())) {
            if (params.getViewType() == TCICConstants.VIDEO_STREAM_TYPE_BIG) {
                controller.stopPreview();
                controller.stopAudio();
            }
            localLayoutParams = null;
        }
        addedViewKeys.remove(params.getKey());
        videoContainer.removeVideoView(videoView);
    }

    @Override
    public void onLayoutUpdated(UserLayoutParams params) {
        Logger.i("TCICTRTCVideoManager", "updateLayout", params.toString());
        // Params with no equal value stored take the add path; an equal stored value only triggers
        // updateVideoView.
        if (!layoutParams.containsValue(params)) {
            layoutParams.put(params.getKey(), params);
            TCICTRTCVideoView videoView = (TCICTRTCVideoView) createVideoView(params.getUserId(),
                    params.getViewType());
            // Remote users get their view added once per key, tracked in addedViewKeys.
            if (!userId.equals(params.getUserId())) {
                if (!addedViewKeys.contains(params.getKey())) {
                    videoContainer.addVideoView(videoView, params);
                    addedViewKeys.add(params.getKey());
                }
                return;
            }
            // For the local user the view is added only while no local layout is set. For example,
            // local big then local small: the small view is not added and only replaces
            // localLayoutParams.
            if (localLayoutParams == null) {
                videoContainer.addVideoView(videoView, params);
                addedViewKeys.add(params.getKey());
            }
            localLayoutParams = params;
        } else {
            videoContainer.updateVideoView(params);
        }
    }

    @Override
    public void setLocalMute(boolean mute) {
        // Does nothing until a local layout exists, and mutes only the tracks enabled in
        // RoomConfig.
        if (localLayoutParams != null) {
            if (RoomConfig.getInstance().isVideoEnabled()) {
                controller.getTrtcCloud().muteLocalVideo(mute);
            }
            if (RoomConfig.getInstance().isAudioEnabled()) {
                controller.getTrtcCloud().muteLocalAudio(mute);
            }
        }
    }

    @Override
    public UserLayoutParams getLocalLayoutParams() {
        return localLayoutParams;
    }

    @Override
    public void clear() {
        super.clear();
        // Emptying the keys lets later updates add their views to the container again.
        addedViewKeys.clear();
    }

    @Override
    public ITCICVideoView createVideoView(String userId, int viewType) {
        String key = BaseVideoLayout.makeKey(userId, viewType);
        Logger.i(TAG, "getVideoView", "tag: " + key + ", userId" + userId);
        TCICTRTCVideoView videoView = (TCICTRTCVideoView) videoViews.get(key);
        if (videoView != null) {
            // A cached view has its user id refreshed before it is reused.
            videoView.setUserId(userId);
            return videoView;
        } else {
            TCICTRTCVideoView newVideoView = new TCICTRTCVideoView(context);
            // New views get a black background plus user id and key, and are cached under that
            // key.
            newVideoView.setBackgroundColor(Color.BLACK);
            newVideoView.setUserId(userId);
            newVideoView.setKey(key);
            videoViews.put(key, newVideoView);
            return newVideoView;
        }
    }

    @Override
    public ITCICVideoView findVideoView(String userId, int viewType) {
        String key = BaseVideoLayout.makeKey(userId, viewType);
        // Removes the cached view and returns it, or null if none; a later createVideoView for
        // that key builds a new view.
        return videoViews.remove(key);
    }

    public KeyboardEventBroadcastReceiver keyboardReceiver;

    public final void registerKeyboardReceiver(Context context) {
        // The receiver is created once and reused, so unregister gets the same instance that was
        // registered.
        if (keyboardReceiver == null) {
            keyboardReceiver = new KeyboardEventBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_KEYBOARD_EVENT);
        // 通过本地广播接收软键盘事件
        LocalBroadcastManager.getInstance(context).registerReceiver(keyboardReceiver, filter);
    }

    public final void unregisterKeyboardReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(keyboardReceiver);
    }

    public class KeyboardEventBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!action.equals(ACTION_KEYBOARD_EVENT)) {
                Logger.i(TAG, "onReceive", "unsupport action:" + action);
                return;
            }
            // A missing height extra is read as 0.
            int keyboardHeight = intent.getIntExtra("height", 0);
            Logger.i(TAG, "onReceive", "soft keyboard height: " + keyboardHeight);
            // The container can be replaced or unset through setVideoContainer, so it is checked
            // before forwarding.
            if (getVideoContainer() == null) {
                Logger.i(TAG, "onReceive", "mainRenderView is null");
                return;
            } else {
                getVideoContainer().onKeyboardHeightChanged(keyboardHeight);
            }
        }
    }
}
