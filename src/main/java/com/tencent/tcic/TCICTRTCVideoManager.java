/*
 * Wraps one TRTCCloud engine for a classroom session and drives it from the rest of the program.
 * initSDK gets the shared engine and picks a render manager, and enterRoom joins a room using
 * TCICVideoParam values. The camera, microphone, speaker, beauty, mirror and remote-view methods
 * then control the engine, copy on/off flags into RoomConfig and report events. Rendering takes
 * one of two paths, chosen at init: with same-layer rendering, frames arrive as textures through
 * render listeners and are pushed into TCICVideoRenderView objects; otherwise the engine draws
 * straight into TCICTRTCVideoView objects. An inner TRTCCloudListener passes engine events on to
 * the listener carried by the room params, and its statistics callback also serves as a periodic
 * tick that mutes remote audio after a while in the background and sends heartbeat reports. Call
 * setContext and setVideoContainer first, then initSDK, then enterRoom; without an engine, most
 * methods throw IllegalStateException or return early.
 */
package com.tencent.tcic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.tencent.tcic.common.callback.Callback;
import com.tencent.tcic.common.http.HttpHandler;
import com.tencent.tcic.common.http.HttpRequest;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.Config;
import com.tencent.tcic.core.model.params.trtc.LocalPreviewParams;
import com.tencent.tcic.core.model.params.trtc.RemotePreviewParams;
import com.tencent.tcic.core.model.params.trtc.SetBeautyParams;
import com.tencent.tcic.core.render.ui.ITCICVideoView;
import com.tencent.tcic.core.render.ui.TCICNativeUIManager;
import com.tencent.tcic.util.Utils;
import com.tencent.tcic.widgets.TCICTRTCVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK RTCCloud 操作类
 */
public final class TCICTRTCVideoManager implements TRTCCloudListener.TRTCVideoRenderListener {

    public static final String TAG = "TCICTRTCVideoManager";

    /**
     * Engine handle. It is null before initSDK and after unInitSDK, and every method checks it
     * before using the engine, except setEncodeParams, startRenderRemoteVideo and
     * updateRemoteRenderParams, which call the engine directly.
     */
    public TRTCCloud trtcCloud;

    public Context context;

    /**
     * Set only by enterRoom. While it is null, engine callbacks are only logged and reportEvent
     * sends nothing.
     */
    public TCICVideoParam roomParams;

    public LocalPreviewParams localPreviewParams;

    /**
     * Remote preview params, stored by setRemoteStreamPreviewParams under each params object's own
     * tag. The map is emptied in unInitSDK.
     */
    public Map<String, RemotePreviewParams> remotePreviewParamsMap;

    public ITCICVideoContainerInterface videoContainer;

    public TRTCCloudListener listener;

    /**
     * When true, the engine hands frames to texture callbacks that feed TCICVideoRenderView. When
     * false, the engine renders into TCICTRTCVideoView itself. It starts as true, initSDK replaces
     * it with the value from the class config, and unInitSDK sets it back to true.
     */
    public boolean sameLayerRender;

    /**
     * Latest snapshot from onStatistics. It stays null until the first callback, and while it is
     * null buildStateReport returns an empty report.
     */
    public TRTCStatistics statistics;

    /**
     * Created in initSDK and released in unInitSDK. Every method here asks it for the video view
     * that matches a user id and stream type.
     */
    public BaseVideoLayout renderManager;

    public IRequestPermissionController requestPermissionController;

    /**
     * Set only by changeBackground. handleTimer reads it to decide on the timed mute and the
     * heartbeat.
     */
    public boolean inBackground = false;
    /**
     * Statistics ticks since the last reset. It goes up on every tick, whether in the background
     * or not, and is set back to zero by resetTimeoutCount or by returning to the foreground while
     * muted.
     */
    public int timeoutCount = 0;
    public boolean speakerEnabled;
    public boolean beautyEnabled;

    /**
     * heartbeatCounter counts background ticks since the last heartbeat. heartbeatInterval is the
     * number of ticks between heartbeats; it starts at 1, so every background tick sends one until
     * the server returns another interval.
     */
    public int heartbeatCounter = 0;
    public int heartbeatInterval = 1;
    /**
     * Holds the last value passed to enableMute. The timer, resetTimeoutCount and changeBackground
     * read it to decide whether a mute or unmute is due.
     */
    public boolean remoteAudioMuted = false;

    /**
     * Creates the map and the engine listener up front, because initSDK hands this listener to the
     * engine.
     */
    public TCICTRTCVideoManager() {
        remotePreviewParamsMap = new HashMap<>();
        sameLayerRender = true;
        initListener();
    }

    /**
     * Must be set before initSDK, which uses it to get the engine and to init the render manager.
     * startPreview and startAudio also use it for their permission checks.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Used only when same-layer rendering is off: initSDK passes it to TCICNativeUIManager, so it
     * must be set before initSDK.
     */
    public void setVideoContainer(ITCICVideoContainerInterface container) {
        videoContainer = container;
    }

    /**
     * 进入房间
     */
    public void enterRoom(TCICVideoParam roomParams) {
        // Entering a room without an engine is a programming error, so this throws rather than
        // returning quietly.
        if (null == trtcCloud) {
            Logger.e(TAG, "enterRoom", null, -2, "not call initSDK yet");
            throw new IllegalStateException("please call initSDK first.");
        }
        Logger.i(TAG, "enterRoom", roomParams.toString());
        this.roomParams = roomParams;
        trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        // 尽量播放高清大路
        trtcCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = this.roomParams.sdkAppId;
        trtcParams.userId = this.roomParams.userId;
        trtcParams.userSig = this.roomParams.userSig;
        trtcParams.roomId = this.roomParams.roomId;
        // The string room id is the decimal form of the numeric id; for example, roomId 12345
        // gives "12345".
        trtcParams.strRoomId = String.valueOf(trtcParams.roomId);
        trtcParams.privateMapKey = this.roomParams.getPrivateMapKey();
        trtcParams.role = this.roomParams.role;
        Config config = TCICManager.getInstance().getConfig();
        // Stores the joining role in the shared Config as both the current role and the target
        // role.
        config.role(roomParams.role, roomParams.role);
        // These two flags decide whether the engine pulls remote audio and video on its own or
        // waits for explicit start calls.
        trtcCloud.setDefaultStreamRecvMode(this.roomParams.isAutoRecvAudio(), this.roomParams.isAutoRecvVideo());
        // In same-layer mode, the local camera output goes to a texture callback on the user's own
        // big-stream view, because startPreview later passes no view to the engine.
        if (sameLayerRender) {
            TCICVideoRenderView view = (TCICVideoRenderView) renderManager.createVideoView(this.roomParams.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            trtcCloud.setLocalVideoRenderListener(2, TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE, view);
        }
        // A "tv" device type joins with the audio-call scene and measures volume every 1000 ms.
        // Other devices use the scene from the params and measure volume every 500 ms. Both
        // branches set the media volume type before entering.
        if ("tv".equals(config.getDeviceType())) {
            trtcCloud.enableAudioVolumeEvaluation(1000);
            setSystemVolumeType(TRTCCloudDef.TRTCSystemVolumeTypeMedia);
            trtcCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
        } else {
            trtcCloud.enableAudioVolumeEvaluation(500);
            setSystemVolumeType(TRTCCloudDef.TRTCSystemVolumeTypeMedia);
            trtcCloud.enterRoom(trtcParams, this.roomParams.getAppScene());
        }
    }

    public void exitRoom() {
        if (null == trtcCloud) {
            return;
        }
        // Local capture is stopped before leaving the room. RoomConfig is not reset here; the
        // onExitRoom callback resets it.
        trtcCloud.stopLocalAudio();
        trtcCloud.stopLocalPreview();
        trtcCloud.exitRoom();
    }

    /**
     * Does the same as unInitSDK: destroys the engine, releases the render manager and clears the
     * stored preview params.
     */
    public void release() {
        unInitSDK();
    }

    /**
     * 前后摄像头切换
     *
     * @param isFront ture 前置摄像头，false 后置摄像头
     */
    public void switchCamera(boolean isFront) {
        if (null == trtcCloud) {
            Logger.e(TAG, "switchCamera", null, -2, "not call initSDK yet");
            throw new IllegalStateException("please call initSDK first.");
        }
        // In same-layer mode, the local render view is stopped while the camera switches and
        // started again afterwards, around the device switch.
        if (sameLayerRender) {
            TCICVideoRenderView localView = (TCICVideoRenderView) renderManager.createVideoView(roomParams.getUserId(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            localView.stop();
            trtcCloud.getDeviceManager().switchCamera(isFront);
            localView.start();
        } else {
            trtcCloud.getDeviceManager().switchCamera(isFront);
        }
        Logger.i(TAG, "switchCamera", null);
    }

    /**
     * 开始预览
     *
     * @param isFrontCamera ture 前置，false 后置
     */
    public void startPreview(boolean isFrontCamera) {
        if (null == trtcCloud) {
            Logger.e(TAG, "startPreview", "", -2, "not call initSDK yet");
            throw new IllegalStateException("please call initSDK first.");
        }
        // 没有摄像头权限时回调错误
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            // Without camera permission, the room listener gets ERR_CAMERA_NOT_AUTHORIZED and the
            // method returns before preview starts. The RoomConfig video flag and the reported
            // event stay as they were.
            if (roomParams != null && roomParams.getTrtcCloudListener() != null) {
                roomParams.getTrtcCloudListener()
                        .onError(TRTCCloud.ERR_CAMERA_NOT_AUTHORIZED, "no camera permission", null);
            }
            return;
        }
        // The local view is found by the user id in the shared Config, while stopPreview and
        // switchCamera use the user id from roomParams.
        ITCICVideoView localVideoView = renderManager.createVideoView(TCICManager.getInstance().getConfig().getUserId(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        Logger.i(TAG, "startPreview", "front: " + isFrontCamera);
        // In same-layer mode the engine gets no view, because frames arrive through the local
        // render listener set in enterRoom. That is why the render view must be started here
        // explicitly.
        if (sameLayerRender) {
            trtcCloud.startLocalPreview(isFrontCamera, null);
            ((TCICVideoRenderView) localVideoView).start();
        } else {
            trtcCloud.startLocalPreview(isFrontCamera, (TCICTRTCVideoView) localVideoView);
        }
        // The video flag is set only once preview has been requested. The permission-failure path
        // returns before this line.
        RoomConfig.getInstance().setVideoEnabled(true);
        reportEvent("enable_camera");
    }

    /**
     * 结束预览
     */
    public void stopPreview() {
        // Unlike startPreview, this returns quietly when there is no engine, so it can be called
        // during teardown.
        if (null == trtcCloud) {
            Logger.e(TAG, "stopPreview", "", -2, "not call initSDK yet");
            return;
        }
        Logger.i(TAG, "stopPreview", "");
        trtcCloud.stopLocalPreview();
        // The same-layer view is stopped only when roomParams exists, because the view is looked
        // up by roomParams' user id.
        if (sameLayerRender) {
            TCICVideoParam param = roomParams;
            if (param != null) {
                TCICVideoRenderView localView = (TCICVideoRenderView) renderManager.createVideoView(param.getUserId(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                localView.stop();
            }
        }
        RoomConfig.getInstance().setVideoEnabled(false);
        reportEvent("disable_camera");
    }

    /**
     * 打开麦克风
     */
    public void startAudio() {
        startAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
    }

    /**
     * 开始采集音频
     *
     * @param quality 音频质量
     */
    public void startAudio(int quality) {
        if (null == trtcCloud) {
            Logger.e(TAG, "startAudio", "", -2, "not call initSDK yet");
            throw new IllegalStateException("please call initSDK first.");
        }
        Logger.i(TAG, "startAudio", null);
        // Capture starts only when RoomConfig says audio is off, so calling this again while audio
        // is on does not restart it. The event is reported either way.
        if (!RoomConfig.getInstance().isAudioEnabled()) {
            // 没有麦克风权限时回调错误
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {
                // A missing permission is reported to the room listener and logged, but the method
                // still goes on to set the volume type and call startLocalAudio.
                if (roomParams != null && roomParams.getTrtcCloudListener() != null) {
                    roomParams.getTrtcCloudListener().onError(TRTCCloud.ERR_MIC_NOT_AUTHORIZED,
                            "no microphone permission", null);
                }
                Logger.e(TAG, "startAudio", "requestMicrophonePermission failed");
            }
            setSystemVolumeType(TRTCCloudDef.TRTCSystemVolumeTypeMedia);
            trtcCloud.startLocalAudio(quality);
            // The audio flag becomes true only when permission is granted, so a later call made
            // without permission runs this block again.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                RoomConfig.getInstance().setAudioEnabled(true);
            }
        }
        reportEvent("enable_mic");
    }

    /**
     * 停止采集声音
     */
    public void stopAudio() {
        if (null == trtcCloud) {
            Logger.e(TAG, "stopAudio", "", -2, "not call initSDK yet");
            return;
        }
        Logger.i(TAG, "stopAudio", null);
        // The engine is stopped only when RoomConfig shows audio as on. The disable event is
        // reported even when nothing was running.
        if (RoomConfig.getInstance().isAudioEnabled()) {
            trtcCloud.stopLocalAudio();
            RoomConfig.getInstance().setAudioEnabled(false);
        }
        reportEvent("disable_mic");
    }

    /**
     * 开启扬声器
     */
    public void enableSpeaker(boolean enable) {
        if (null == trtcCloud) {
            Logger.e(TAG, "enableSpeaker", "" + enable, -2, "not call initSDK yet");
            throw new IllegalStateException("please call initSDK first.");
        }
        Logger.i(TAG, "enableSpeaker", "" + enable);
        // true routes audio to the speaker and false to the earpiece. The stored flag is what
        // isSpeakerEnabled returns; it is not read back from the engine.
        speakerEnabled = enable;
        trtcCloud.setAudioRoute(enable ? TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER : TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
        reportEvent(enable ? "speaker_open" : "speaker_close");
    }

    /**
     * @return 当前是否是扬声器
     */
    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    /**
     * 美颜开启与关闭
     */
    public void enableBeauty(boolean enable) {
        if (null == trtcCloud) {
            Logger.e(TAG, "enableBeauty", "" + enable, -2, "not call initSDK yet");
            throw new IllegalStateException("please call initSDK first.");
        }
        Logger.i(TAG, "enableBeauty", "" + enable);
        beautyEnabled = enable;
        // Enabling applies style 0 with beauty level 5, whiteness 2 and ruddy 5. Disabling keeps
        // style 0 and sets all three levels to 0.
        if (enable) {
            trtcCloud.getBeautyManager().setBeautyStyle(0);
            trtcCloud.getBeautyManager().setBeautyLevel(5.0f);
            trtcCloud.getBeautyManager().setWhitenessLevel(2.0f);
            trtcCloud.getBeautyManager().setRuddyLevel(5.0f);
        } else {
            trtcCloud.getBeautyManager().setBeautyStyle(0);
            trtcCloud.getBeautyManager().setBeautyLevel(0.0f);
            trtcCloud.getBeautyManager().setWhitenessLevel(0.0f);
            trtcCloud.getBeautyManager().setRuddyLevel(0.0f);
        }
    }

    /**
     * 当前是否启用了美颜
     */
    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    /**
     * 设置美颜
     */
    public void setBeauty(SetBeautyParams beautyParams) {
        if (null == trtcCloud) {
            Logger.e(TAG, "setBeauty", beautyParams.toString(), -2, "not call initSDK yet");
            throw new IllegalStateException("please call initSDK first.");
        }
        Logger.i(TAG, "setBeauty", beautyParams.toString());
        // Passes the four caller values straight to the beauty manager, overwriting whatever
        // enableBeauty set. The beautyEnabled flag is left unchanged.
        trtcCloud.getBeautyManager().setBeautyStyle(beautyParams.getBeautyStyle());
        trtcCloud.getBeautyManager().setBeautyLevel(beautyParams.getBeautyLevel());
        trtcCloud.getBeautyManager().setWhitenessLevel(beautyParams.getWhitenessLevel());
        trtcCloud.getBeautyManager().setRuddyLevel(beautyParams.getRuddyLevel());
    }

    /**
     * 获取Rendermanager
     */
    public BaseVideoLayout getRenderManager() {
        return renderManager;
    }

    /**
     * 打开或关闭本地摄像头预览
     */
    public void enableCamera(boolean enable) {
        if (null == trtcCloud) {
            // Returns quietly without an engine, so startPreview's exception is never reached from
            // here.
            Logger.e(TAG, "enableCamera", "" + enable, -2, "not call initSDK yet");
            return;
        }
        Logger.i(TAG, "enableCamera", "render checkpoint [4]:" + enable);
        if (enable) {
            // The camera side comes from RoomConfig, so a preview restarted through this method
            // reuses the last stored front/back choice.
            startPreview(RoomConfig.getInstance().isFrontCamera());
        } else {
            stopPreview();
        }
    }

    /**
     * 麦克风是否采集声音
     *
     * @param enable true：打开，false：关闭
     */
    public void enableMic(boolean enable) {
        if (null == trtcCloud) {
            // Returns quietly without an engine instead of letting startAudio throw.
            Logger.e(TAG, "enableMic", "" + enable, -2, "not call initSDK yet");
            return;
        }
        Logger.i(TAG, "enableMxic", "" + enable);
        if (enable) {
            startAudio();
        } else {
            stopAudio();
        }
        reportEvent(enable ? "enable_mic" : "disable_mic");
    }

    /**
     * 前后台操作
     *
     * @param enable true：切换到后台 false:切换到前台
     */
    public void onBackground(boolean enable) {
        if (null == trtcCloud) {
            Logger.w(TAG, "onBackground", null, -2, "not call initSDK yet");
            return;
        }
        Logger.i(TAG, "onBackground", "" + enable);
        // Mutes or unmutes all remote audio and tells the render manager to mute the local view.
        // It does not change inBackground; only changeBackground does that.
        enableMute(enable);
        renderManager.setLocalMute(enable);
    }

    /**
     * @param enable true:设置静音
     *               对摄像头没有影响
     */
    public void enableMute(boolean enable) {
        if (null == trtcCloud) {
            Logger.e(TAG, "enableMute", "" + enable, -2, "not call initSDK yet");
            throw new IllegalStateException("please call initSDK first.");
        }
        Logger.i(TAG, "enableMute", "" + enable);
        // Affects only remote playback, not local capture. The flag is updated after the engine
        // call, so the timer logic sees the applied state.
        trtcCloud.muteAllRemoteAudio(enable);
        remoteAudioMuted = enable;
    }

    /**
     * 是否镜像
     */
    public void enableMirror(boolean enable) {
        if (null == trtcCloud) {
            Logger.e(TAG, "enableMirror", "" + enable, -2, "not call initSDK yet");
            throw new IllegalStateException("please init trtc first.");
        }
        Logger.i(TAG, "enableMirror", "" + enable);
        // Changes only the local view's mirroring. Encoder mirroring is set separately in
        // setLocalPreviewParams.
        trtcCloud.setLocalViewMirror(enable ? TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE : TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE);
    }

    /**
     * 设置系统音量类型
     *
     * @param type TRTC_SYSTEM_VOLUME_TYPE_AUTO = 0
     *             TRTC_SYSTEM_VOLUME_TYPE_MEDIA = 1
     *             TRTC_SYSTEM_VOLUME_TYPE_VOIP = 2
     */
    public void setSystemVolumeType(int type) {
        if (null == trtcCloud) {
            Logger.e(TAG, "setSystemVolumeType", "" + type, -2, "not call initSDK yet");
            throw new IllegalStateException("please call initSDK first.");
        }
        Logger.i(TAG, "setSystemVolumeType", "" + type);
        trtcCloud.setSystemVolumeType(type);
    }

    /**
     * 设置视频编码参数和网络 QoS 参数
     */
    public void setEncodeParams(int profile, int qosPreference, int videoResolution, int fps, int videoBitrate) {
        // There is no engine check, and roomParams is read for orientation, so this must run after
        // initSDK and enterRoom. profile ends up as the QoS control mode.
        TRTCCloudDef.TRTCVideoEncParam encParams = new TRTCCloudDef.TRTCVideoEncParam();
        encParams.videoResolution = videoResolution;
        encParams.videoFps = fps;
        encParams.videoBitrate = videoBitrate;
        // Portrait mode when roomParams is vertical, landscape otherwise.
        encParams.videoResolutionMode = roomParams.isVertical() ? TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT : TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
        trtcCloud.setVideoEncoderParam(encParams);
        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.preference = qosPreference;
        qosParam.controlMode = profile;
        trtcCloud.setNetworkQosParam(qosParam);
    }

    /**
     * 开启对方声音和画面必须要 start 流
     *
     * @param userId     用户索引
     * @param streamType 流的类型
     */
    public void startRenderRemoteVideo(String userId, int streamType) {
        // There is no engine guard here, so this must be called after initSDK.
        Logger.i(TAG, "startRenderRemoteVideo", "render checkpoint [4]: userId = " + userId + ", streamType = " + streamType);
        ITCICVideoView remoteVideoView = renderManager.createVideoView(userId, streamType);
        // In same-layer mode, this manager registers as the user's remote render listener. Frames
        // then reach onRenderVideoFrame, which passes them to the view, and the view must be
        // started because the engine gets no view.
        if (sameLayerRender) {
            trtcCloud.setRemoteVideoRenderListener(userId, 2, TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE, this);
            trtcCloud.startRemoteView(userId, streamType, null);
            ((TCICVideoRenderView) remoteVideoView).start();
        } else {
            trtcCloud.startRemoteView(userId, streamType, (TCICTRTCVideoView) remoteVideoView);
        }
    }

    /**
     * 关闭流（视频和语音）
     *
     * @param userId     用户索引
     * @param streamType 流的类型
     */
    public void stopRenderRemoteVideo(String userId, int streamType) {
        if (null == trtcCloud) {
            Logger.i(TAG, "stopRenderRemoteVideo", "engine == null");
            return;
        }
        Logger.i(TAG, "stopRenderRemoteVideo", "userId: " + userId + ", streamType: " + streamType);
        // If the render manager returns no view, the method returns before stopRemoteView, so the
        // engine stream keeps running.
        ITCICVideoView removeVideoView = renderManager.createVideoView(userId, streamType);
        if (null == removeVideoView) {
            Logger.i(TAG, "stopRenderRemoteVideo", userId, -2, "removeVideoView is null");
            return;
        }
        trtcCloud.stopRemoteView(userId, streamType);
        if (sameLayerRender) {
            ((TCICVideoRenderView) removeVideoView).stop();
        }
    }

    /**
     * 设置对方预览图像参数
     *
     * @param previewParams 包括：镜像，填充模式，角度
     */
    public void setRemoteStreamPreviewParams(RemotePreviewParams previewParams) {
        if (null == trtcCloud) {
            Logger.i(TAG, "setRemoteStreamPreviewParams", "engine == null");
            return;
        }
        TRTCCloudDef.TRTCRenderParams remoteRenderParams = new TRTCCloudDef.TRTCRenderParams();
        remoteRenderParams.fillMode = previewParams.getMode();
        remoteRenderParams.mirrorType = previewParams.getMirrorType();
        remoteRenderParams.rotation = previewParams.getRotation();
        // Applies the render params to the stream named in the params, then stores them under the
        // params' own tag, replacing any earlier entry with that tag.
        trtcCloud.setRemoteRenderParams(previewParams.getUserId(), previewParams.getStreamType(), remoteRenderParams);
        remotePreviewParamsMap.put(previewParams.getTag(), previewParams);
    }

    /**
     * 获取预览参数
     *
     * @param userId     userId to search
     * @param streamType stream type to search
     * @return RemotePreviewParams
     */
    public RemotePreviewParams getRemotePreviewParams(String userId, int streamType) {
        // The key is built with Utils.getTag from the user id and stream type. The result is null
        // when nothing was stored under that key.
        String remoteStreamKey = Utils.getTag(userId, streamType);
        return remotePreviewParamsMap.get(remoteStreamKey);
    }

    /**
     * 更新对方辅流的预览参数
     *
     * @param previewParams previewParams 包括：镜像，填充模式，角度
     */
    public void updateRemoteRenderParams(RemotePreviewParams previewParams) {
        TRTCCloudDef.TRTCRenderParams remoteRenderParams = new TRTCCloudDef.TRTCRenderParams();
        remoteRenderParams.fillMode = previewParams.getMode();
        remoteRenderParams.mirrorType = previewParams.getMirrorType();
        remoteRenderParams.rotation = previewParams.getRotation();
        // Always targets the sub stream, whatever stream type the params hold, and does not store
        // the params in the map.
        trtcCloud.setRemoteRenderParams(previewParams.getUserId(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, remoteRenderParams);
    }

    /**
     * 设置本地预览头像的参数
     *
     * @param previewParams 本地预览头像的参数
     */
    public void setLocalPreviewParams(LocalPreviewParams previewParams) {
        if (null == trtcCloud) {
            Logger.i(TAG, "setLocalPreviewParams", "engine == null");
            return;
        }
        // The params are kept even when every field holds -1, so getLocalPreviewParams returns the
        // last object passed in.
        this.localPreviewParams = previewParams;
        TRTCCloudDef.TRTCRenderParams trtcRenderParams = new TRTCCloudDef.TRTCRenderParams();
        // Defaults are rotation 0, fill mode and automatic mirror. Any field set to -1 keeps its
        // default; for example, mode -1 with a mirror value keeps fill mode and uses the given
        // mirror type.
        trtcRenderParams.rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0;
        trtcRenderParams.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL;
        trtcRenderParams.mirrorType = TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_AUTO;
        if (previewParams.getMode() != -1) {
            trtcRenderParams.fillMode = previewParams.getMode();
        }
        if (previewParams.getRotation() != -1) {
            Logger.i(TAG, "setLocalPreviewParams", "setLocalViewRotation=>" + previewParams.getRotation());
            trtcRenderParams.rotation = previewParams.getRotation();
        }
        // Encoder rotation is sent to the engine only when it is not -1; otherwise the encoder
        // keeps its previous rotation.
        if (previewParams.getEncoderRotation() != -1) {
            Logger.i(TAG, "setLocalPreviewParams", "getEncoderRotation=>" + previewParams.getEncoderRotation());
            trtcCloud.setVideoEncoderRotation(previewParams.getEncoderRotation());
        }
        if (previewParams.getMirror() != -1) {
            trtcRenderParams.mirrorType = previewParams.getMirror();
        }
        trtcCloud.setLocalRenderParams(trtcRenderParams);
        // Encoder mirroring has no -1 sentinel and is applied on every call.
        trtcCloud.setVideoEncoderMirror(previewParams.isEncoderMirror());
        // The sensor mode is sent only when it is not -1.
        if (previewParams.getSensorMode() != -1) {
            trtcCloud.setGSensorMode(previewParams.getSensorMode());
        }
    }

    public LocalPreviewParams getLocalPreviewParams() {
        if (null != localPreviewParams) {
            Logger.i(TAG, "getLocalPreviewParams", localPreviewParams.toString());
        }
        return localPreviewParams;
    }

    public void setRequestPermissionController(IRequestPermissionController controller) {
        requestPermissionController = controller;
    }

    public TRTCStatistics getStatistics() {
        return statistics;
    }

    public TRTCCloud getTrtcCloud() {
        return trtcCloud;
    }

    public void callExperimentalApi(String jsonStr) {
        // The string is logged before the engine check, so calls made without an engine are logged
        // and then dropped. The JSON is passed to the engine unchanged.
        Logger.i(TAG, "callExperimentalApi", jsonStr);
        if (null == trtcCloud) {
            return;
        }
        trtcCloud.callExperimentalAPI(jsonStr);
    }

    public void initSDK() {
        // Calling this twice tears down the existing engine and render manager first, so at most
        // one of each exists.
        if (trtcCloud != null) {
            Logger.i(TAG, "initSDK", null, -2, "engine != null, unInitSdk first");
            unInitSDK();
        }
        Logger.i(TAG, "initSdk", "");
        trtcCloud = TRTCCloud.sharedInstance(context);
        trtcCloud.setListener(listener);
        // The render path is read from the class config each time, so initSDK must run again for a
        // config change to take effect.
        sameLayerRender = TCICManager.getInstance().getConfig().getClassConfig().isSameLayerRender();
        if (sameLayerRender) {
            renderManager = new TCICSameLayerUIManager();
        } else {
            renderManager = new TCICNativeUIManager(videoContainer);
        }
        // The render manager gets this object so that it can call back into the engine wrapper.
        renderManager.init(context, this);
        if (null == remotePreviewParamsMap) {
            remotePreviewParamsMap = new HashMap<>();
        }
    }

    public void unInitSDK() {
        if (null == trtcCloud) {
            Logger.i(TAG, "unInitSdk", null, 0, "not call initSDK yet");
            return;
        }
        Logger.i(TAG, "unInitSdk", "");
        // The shared engine is destroyed before the render manager is released. roomParams, the
        // speaker and beauty flags and the timer counters are kept.
        TRTCCloud.destroySharedInstance();
        renderManager.release();
        trtcCloud = null;
        remotePreviewParamsMap.clear();
        sameLayerRender = true;
    }

    /**
     * Built once in the constructor. Every callback except onSpeedTest passes its event on to the
     * listener in roomParams when one exists; before enterRoom, events are only logged or dropped.
     */
    public final void initListener() {
        listener = new TRTCCloudListener() {
            @Override
            public void onEnterRoom(long result) {
                Logger.i(TAG, "onEnterRoom", "" + result);
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onEnterRoom(result);
                }
            }

            @Override
            public void onExitRoom(int reason) {
                Logger.i(TAG, "onExitRoom", "" + reason);
                // RoomConfig is reset before the event is passed on, so the room listener already
                // sees the cleared flags.
                RoomConfig.getInstance().reset();
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onExitRoom(reason);
                }
            }

            @Override
            public void onConnectionLost() {
                Logger.i(TAG, "onConnectionLost", "");
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onConnectionLost();
                }
            }

            @Override
            public void onConnectionRecovery() {
                Logger.i(TAG, "onConnectionRecovery", "");
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onConnectionRecovery();
                }
            }

            @Override
            public void onTryToReconnect() {
                Logger.i(TAG, "onTryToReconnect", "");
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onTryToReconnect();
                }
            }

            @Override
            public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onUserVoiceVolume(userVolumes, totalVolume);
                }
            }

            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                Logger.i(TAG, "onUserAudioAvailable", userId + ", " + available);
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onUserAudioAvailable(userId, available);
                }
            }

            @Override
            public void onUserVideoAvailable(final String userId, final boolean available) {
                Logger.i(TAG, "onUserVideoAvailable", userId + ", " + available);
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onUserVideoAvailable(userId, available);
                }
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                Logger.i(TAG, "onRemoteUserEnterRoom", userId);
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onRemoteUserEnterRoom(userId);
                }
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                Logger.i(TAG, "onRemoteUserLeaveRoom", userId + ", " + reason);
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onRemoteUserLeaveRoom(userId, reason);
                }
                // After passing the event on, the user's big and sub streams are both stopped.
                // stopRenderRemoteVideo skips any stream that has no view.
                stopRenderRemoteVideo(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                stopRenderRemoteVideo(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
            }


            @Override
            public void onFirstAudioFrame(String userId) {
                Logger.i(TAG, "onFirstAudioFrame", userId);
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onFirstAudioFrame(userId);
                }
            }

            @Override
            public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
                Logger.i(TAG, "onFirstVideoFrame", String.format(Locale.getDefault(), "%s, %d, %d, %d", userId, streamType,
                        width, height));
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onFirstVideoFrame(userId, streamType, width, height);
                }
            }

            @Override
            public void onSendFirstLocalAudioFrame() {
                Logger.i(TAG, "onSendFirstLocalAudioFrame", "");
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onSendFirstLocalAudioFrame();
                }
            }

            @Override
            public void onSendFirstLocalVideoFrame(int streamType) {
                Logger.i(TAG, "onSendFirstLocalVideoFrame", "streamType: " + streamType);
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onSendFirstLocalVideoFrame(streamType);
                }
            }

            @Override
            public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult result, int completedCount, int totalCount) {
                // Speed-test results are only logged, never passed to the room listener.
                Logger.i(TAG, "onSpeedTest", String.format(Locale.getDefault(), "%s, %d, %d", result.toString(), completedCount,
                        totalCount));
            }

            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onNetworkQuality(trtcQuality, arrayList);
                }
            }

            @Override
            public void onCameraDidReady() {
                Logger.i(TAG, "onCameraDidReady", "");
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onCameraDidReady();
                }
            }

            @Override
            public void onMicDidReady() {
                Logger.i(TAG, "onMicDidReady", "");
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onMicDidReady();
                }
            }

            @Override
            public void onAudioRouteChanged(int newRoute, int oldRoute) {
                Logger.i(TAG, "onAudioRouteChanged", newRoute + ", " + oldRoute);
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onAudioRouteChanged(newRoute, oldRoute);
                }
            }

            @Override
            public void onStatistics(TRTCStatistics statistics) {
                // Stores the snapshot that buildStateReport reads, then uses this callback as the
                // clock for handleTimer.
                TCICTRTCVideoManager.this.statistics = statistics;
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onStatistics(statistics);
                }
                // 统计回调同时用作定时器
                handleTimer();
            }

            @Override
            public void onSwitchRole(int errCode, String errMsg) {
                Logger.i(TAG, "onSwitchRole", "errCode : " + errCode + ", errMsg : " + errMsg + " role: " + TCICManager.getInstance().getConfig().getToRole());
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onSwitchRole(errCode, errMsg);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, Bundle extraInfo) {
                Logger.i(TAG, "onError", "", errorCode, errorMsg);
                if (null != roomParams && roomParams.getTrtcCloudListener() != null) {
                    roomParams.getTrtcCloudListener().onError(errorCode, errorMsg, extraInfo);
                }
            }

            @Override
            public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
                if (null != roomParams && roomParams.getTrtcCloudListener() != null) {
                    roomParams.getTrtcCloudListener().onWarning(warningCode, warningMsg, extraInfo);
                }
            }

            @Override
            public void onUserSubStreamAvailable(final String userId, final boolean available) {
                Logger.i(TAG, "onUserSubStreamAvailable", userId + ", " + available);
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onUserSubStreamAvailable(userId, available);
                }
            }

            @Override
            public void onScreenCaptureStarted() {
                Logger.i(TAG, "onScreenCaptureStarted", "");
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onScreenCaptureStarted();
                }
            }

            @Override
            public void onScreenCapturePaused() {
                Logger.i(TAG, "onScreenCapturePaused", "");
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onScreenCapturePaused();
                }
            }

            @Override
            public void onScreenCaptureResumed() {
                Logger.i(TAG, "onScreenCaptureResumed", "");
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onScreenCaptureResumed();
                }
            }

            @Override
            public void onScreenCaptureStopped(int reason) {
                Logger.i(TAG, "onScreenCaptureStopped", "");
                if (null != roomParams && roomParams.trtcCloudListener != null) {
                    roomParams.trtcCloudListener.onScreenCaptureStopped(reason);
                }
            }
        };
    }

    @Override
    public void onRenderVideoFrame(String userId, int streamType, TRTCCloudDef.TRTCVideoFrame frame) {
        // Called by the engine for remote streams registered in startRenderRemoteVideo. A frame
        // whose view cannot be found is dropped.
        ITCICVideoView videoView = renderManager.createVideoView(userId, streamType);
        if (null != videoView) {
            ((TCICVideoRenderView) videoView).onRenderVideoFrame(userId, streamType, frame);
        }
    }

    public final void handleTimer() {
        // For example, after a reset the count reaches 8 on the eighth tick. If the app is in the
        // background and not yet muted, remote audio is muted then. Muting does not reset the
        // count, so later ticks skip only because remoteAudioMuted is true.
        timeoutCount += 1;
        // 在后台持续一段时间后静音远端音频
        if (timeoutCount > 7 && inBackground && !remoteAudioMuted) {
            Logger.i(TAG, "handlerTimer", "enable with timeout count: " + timeoutCount);
            enableMute(true);
        }

        if (inBackground) {
            // With an interval of 5, a heartbeat goes out on every fifth background tick. An
            // interval of 0 or 1 sends one on every tick, because the counter is at least 1 after
            // the increment.
            heartbeatCounter += 1;
            if (heartbeatCounter >= heartbeatInterval) {
                sendHeartBeat();
                heartbeatCounter = 0;
            }
        }
    }

    /**
     * 上报成员心跳及当前流状态，服务端可返回新的心跳间隔
     */
    public final void sendHeartBeat() {
        HttpRequest request = new HttpRequest();
        TCICClassConfig config = TCICManager.getInstance().getConfig().getClassConfig();
        String env = config.getCoreEnv();
        // The query carries a random value from 0 to 65534 and the class token, so each request
        // URL differs.
        String path = "member/heartbeat?random=" + new Random().nextInt(65535) + "&token=" + config.getToken();
        // An empty env, or "prod" or "release" in any letter case, uses the base host. Any other
        // env value is placed into the host name.
        if (TextUtils.isEmpty(env) || env.equalsIgnoreCase("prod") || env.equalsIgnoreCase("release")) {
            request.setUrl("https://api.classroom.example/v1/" + path);
        } else {
            request.setUrl("https://api-" + env + ".classroom.example/v1/" + path);
        }
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject reportObj = buildStateReport();
            // Role is always sent as an empty string. The state report is embedded as a JSON
            // string, not as a nested object.
            reportObj.put("Role", "");
            jsonObject.put("classId", config.getClassId());
            jsonObject.put("state_report", reportObj.toString());
            // getBytes uses the platform's default charset.
            request.setData(jsonObject.toString().getBytes());
            HttpHandler.getInstance().sendPostRequest(request, new Callback<String>() {
                @Override
                public void onError(String callTag, int errCode, String errMsg) {
                    Logger.w(TAG, "sendHeartBeat", "rsp error: " + errCode + "," + errMsg);
                }

                @Override
                public void onSuccess(String data) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        if (obj.getInt("error_code") == 0) {
                            // Divides the server's interval by 2000 using integer division to get
                            // a tick count: 10000 gives 5, 3000 gives 1, and anything below 2000
                            // gives 0. A missing field throws JSONException, which is logged just
                            // below.
                            int interval = obj.getInt("interval") / 2000;
                            if (interval != heartbeatInterval) {
                                heartbeatInterval = interval;
                                Logger.w(TAG, "sendHeartBeat", "update interval: " + interval);
                            }
                        } else {
                            Logger.w(TAG, "sendHeartBeat", "fail: " + data);
                        }
                    } catch (JSONException e2) {
                        Logger.w(TAG, "sendHeartBeat", "parse fail: " + data);
                    }

                }
            });
        } catch (JSONException e) {
            Logger.w(TAG, "sendHeartBeat", "json error: " + e.toString());
        }
    }

    /**
     * 根据最近一次统计信息生成本地和远端流的状态
     */
    public final JSONObject buildStateReport() throws JSONException {
        TRTCStatistics trtcStatistics = getStatistics();
        JSONObject report = new JSONObject();
        // With no statistics yet, the report has no RtcInfos key at all, not an empty array.
        if (trtcStatistics == null) {
            return report;
        }
        JSONArray rtcInfos = new JSONArray();
        for (TRTCStatistics.TRTCLocalStatistics local : trtcStatistics.localArray) {
            // Local entries whose audio and video bitrates are both zero are skipped. For example,
            // a 1280x720 entry with video bitrate 0 and audio bitrate 32 is reported as "0x0" with
            // type "audio".
            if (local.audioBitrate == 0 && local.videoBitrate == 0) {
                continue;
            }
            String resolution = local.width + "x" + local.height;
            String streamType = getStreamTypeName(local.streamType);
            // 只有音频码率时按纯音频流上报
            if (local.audioBitrate != 0 && local.videoBitrate == 0) {
                resolution = "0x0";
                streamType = "audio";
            }
            JSONObject info = new JSONObject();
            // Local entries take the user id from the shared Config, since local statistics carry
            // no user id here.
            info.put("UserId", TCICManager.getInstance().getConfig().getUserId());
            info.put("Resolution", resolution);
            info.put("StreamType", streamType);
            rtcInfos.put(info);
        }
        for (TRTCStatistics.TRTCRemoteStatistics remote : trtcStatistics.remoteArray) {
            String resolution = remote.width + "x" + remote.height;
            String streamType = getStreamTypeName(remote.streamType);
            // Remote entries follow the same rule as local ones: both bitrates zero are skipped,
            // and audio only becomes "0x0" with type "audio".
            if (remote.videoBitrate == 0) {
                if (remote.audioBitrate == 0) {
                    continue;
                }
                resolution = "0x0";
                streamType = "audio";
            }
            JSONObject info = new JSONObject();
            info.put("UserId", remote.userId);
            info.put("Resolution", resolution);
            info.put("StreamType", streamType);
            rtcInfos.put(info);
        }
        report.put("RtcInfos", rtcInfos);
        return report;
    }

    public final String getStreamTypeName(int streamType) {
        // Small stream maps to "main_small" and sub stream to "sub"; any other value, including
        // the big stream, maps to "main".
        return streamType != TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL ? streamType != TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB ? "main" : "sub" : "main_small";
    }

    public final void reportEvent(String event) {
        TCICVideoParam params = roomParams;
        // The report goes to eventListener, but only when both roomParams and its
        // trtcCloudListener are set.
        if (params != null && params.trtcCloudListener != null) {
            params.eventListener.report(event);
        }
    }

    /**
     * Time out reset the count
     */
    public void resetTimeoutCount() {
        // Restarts the background countdown and undoes a timed mute, so another eight ticks in the
        // background are needed before remote audio is muted again.
        timeoutCount = 0;

        if (remoteAudioMuted) {
            enableMute(false);
        }
    }

    /**
     * 切换前后台状态
     *
     * @param background boolean
     */
    public void changeBackground(boolean background) {
        Logger.i(TAG, "changeBackGround=>enter " + background);
        // Going to the background only sets the flag; the mute comes later from handleTimer.
        // Coming back to the foreground resets the count and unmutes right away, but only if
        // remote audio is muted; otherwise the count keeps its value.
        inBackground = background;
        if (!background) {
            if (remoteAudioMuted) {
                timeoutCount = 0;
                enableMute(false);
            }
        }
    }

    /**
     * 停止本地预览和音频采集
     */
    public void stopLocalMedia() {
        if (null == trtcCloud) {
            return;
        }
        // Stops capture without changing RoomConfig flags, reporting events or stopping render
        // views, unlike stopPreview and stopAudio.
        trtcCloud.stopLocalPreview();
        trtcCloud.stopLocalAudio();
    }
}
