package com.tencent.tcic.core.render.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;

import com.tencent.tcic.ITCICVideoContainerInterface;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.model.params.ui.UserLayoutParams;
import com.tencent.tcic.tcic0000O000000o;
import com.tencent.tcic.tcic000O0000OOo;
import com.tencent.tcic.tcic00O00O0O0o;
import com.tencent.tcic.widgets.TCICTRTCVideoView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import r0.a_2;

public class TCICNativeUIManager extends tcic0000O000000o {

    public static final String TAG = "TCICNativeUIManager";

    public ITCICVideoContainerInterface videoContainer;
    public String userId;
    public final Set<String> addedViewKeys = new HashSet<>();

    public TCICNativeUIManager(ITCICVideoContainerInterface videoContainer) {
        this.videoContainer = videoContainer;
    }

    public ITCICVideoContainerInterface getVideoContainer() {
        return videoContainer;
    }

    @Override
    public tcic0000O000000o tcic0000O000000o(Context context, tcic00O00O0O0o config) {
        super.tcic0000O000000o(context, config);
        userId = TCICManager.getInstance().getConfig().getUserId();
        registerKeyboardReceiver(context);
        return this;
    }

    @Override
    public void tcic000O00000oo() {
        unregisterKeyboardReceiver(tcic0000O000000o_2);
        super.tcic000O00000oo();
    }

    public void setVideoContainer(ITCICVideoContainerInterface videoContainer) {
        this.videoContainer = videoContainer;
    }

    @Override
    public Map<String, UserLayoutParams> tcic000O00000o() {
        return tcic000O00000o;
    }

    @Override
    public Map<String, UserLayoutParams> tcic000O00000oO() {
        Map<String, UserLayoutParams> userLayoutParamsMap = new HashMap<>(32);
        for (UserLayoutParams params : tcic000O00000o.values()) {
            userLayoutParamsMap.put(params.getUserId(), params);
        }
        return userLayoutParamsMap;
    }

    @Override
    public void tcic0000O000000o(UserLayoutParams params) {
        if (!tcic000O00000o.containsValue(params)) {
            return;
        }
        tcic000O00000o.remove(params.getKey());
        TCICTRTCVideoView videoView = (TCICTRTCVideoView) tcic000O00000Oo(params.getUserId(), params.getViewType());
        if (userId.equals(params.getUserId())) {
            if (params.getViewType() == 0) {
                tcic000O00000Oo.tcic00O0000o();
                tcic000O00000Oo.tcic00O0000o0o();
            }
            tcic000O00000oO = null;
        }
        addedViewKeys.remove(params.getKey());
        videoContainer.removeVideoView(videoView);
    }

    @Override
    public void tcic000O00000Oo(UserLayoutParams params) {
        Logger.i("TCICTRTCVideoManager", "updateLayout", params.toString());
        if (!tcic000O00000o.containsValue(params)) {
            tcic000O00000o.put(params.getKey(), params);
            TCICTRTCVideoView videoView = (TCICTRTCVideoView) tcic000O00000Oo(params.getUserId(),
                    params.getViewType());
            if (!userId.equals(params.getUserId())) {
                if (!addedViewKeys.contains(params.getKey())) {
                    videoContainer.addVideoView(videoView, params);
                    addedViewKeys.add(params.getKey());
                }
                return;
            }
            if (tcic000O00000oO == null) {
                videoContainer.addVideoView(videoView, params);
                addedViewKeys.add(params.getKey());
            }
            tcic000O00000oO = params;
        } else {
            videoContainer.updateVideoView(params);
        }
    }

    @Override
    public void tcic0000O000000o(boolean isFront) {
        if (tcic000O00000oO != null) {
            if (tcic000O0000OOo.tcic0000O000000o().tcic000O00000oo()) {
                tcic000O00000Oo.tcic000O00000Oo().muteLocalVideo(isFront);
            }
            if (tcic000O0000OOo.tcic0000O000000o().tcic000O0000Oo0()) {
                tcic000O00000Oo.tcic000O00000Oo().muteLocalAudio(isFront);
            }
        }
    }

    @Override
    public UserLayoutParams tcic000O00000o0() {
        return tcic000O00000oO;
    }

    @Override
    public void tcic0000O000000o() {
        super.tcic0000O000000o();
        addedViewKeys.clear();
    }

    @Override
    public ITCICVideoView tcic000O00000Oo(String userId, int viewType) {
        String key = tcic0000O000000o.tcic0000O000000o(userId, viewType);
        Logger.i(TAG, "getVideoView", "tag: " + key + ", userId" + userId);
        TCICTRTCVideoView videoView = (TCICTRTCVideoView) tcic000O00000o0.get(key);
        if (videoView != null) {
            videoView.setUserId(userId);
            return videoView;
        } else {
            TCICTRTCVideoView videoView1 = new TCICTRTCVideoView(tcic0000O000000o_2);
            videoView1.setBackgroundColor(Color.BLACK);
            videoView1.setUserId(userId);
            videoView1.setKey(key);
            tcic000O00000o0.put(key, videoView1);
            return videoView1;
        }
    }

    @Override
    public ITCICVideoView tcic000O00000o0(String userId, int viewType) {
        String key = tcic0000O000000o.tcic0000O000000o(userId, viewType);
        return tcic000O00000o0.remove(key);
    }

    public KeyboardEventBroadcastReceiver keyboardReceiver;

    public final void registerKeyboardReceiver(Context context) {
        if (keyboardReceiver == null) {
            keyboardReceiver = new KeyboardEventBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.tcic.core.render.ui.ACTION_KEYBOARD_EVENT");
        // 通过本地广播接收软键盘事件
        a_2.b(context).c(keyboardReceiver, filter);
    }

    public final void unregisterKeyboardReceiver(Context context) {
        a_2.b(context).e(keyboardReceiver);
    }

    public class KeyboardEventBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!action.equals("com.tencent.tcic.core.render.ui.ACTION_KEYBOARD_EVENT")) {
                Logger.i(TAG, "onReceive", "unsupport action:" + action);
                return;
            }
            int keyboardHeight = intent.getIntExtra("height", 0);
            Logger.i(TAG, "onReceive", "soft keyboard height: " + keyboardHeight);
            if (getVideoContainer() == null) {
                Logger.i(TAG, "onReceive", "mainRenderView is null");
                return;
            } else {
                getVideoContainer().onKeyboardHeightChanged(keyboardHeight);
            }
        }
    }
}
