/*
 * Holds the string names of the modules, methods and events exchanged over the KVO interface, plus
 * one static table that pairs a method name with the class of its parameters. The table is filled
 * once, by the static initializer, when the class is first initialized, so any lookup after that
 * sees every entry. Keys are the method name text alone, with no module part, so constants with
 * equal text share one entry, and a second put with the same text would replace the class stored
 * first. Names that get no put below, such as UNINIT_SDK or ON_ERROR, have no entry, and
 * HashMap.get returns null for them.
 */
package com.tencent.tcic;

import com.tencent.tcic.core.model.params.RegisterCallbackParams;
import com.tencent.tcic.core.model.params.ReportFunc;
import com.tencent.tcic.core.model.params.custom.CustomMsgParams;
import com.tencent.tcic.core.model.params.os.CloseWebViewParams;
import com.tencent.tcic.core.model.params.os.GetClassInfoParams;
import com.tencent.tcic.core.model.params.os.HostParams;
import com.tencent.tcic.core.model.params.os.OpenBrowerParams;
import com.tencent.tcic.core.model.params.os.OpenSubWebViewParams;
import com.tencent.tcic.core.model.params.os.OpenSystemAlertParams;
import com.tencent.tcic.core.model.params.os.OpenWebViewParams;
import com.tencent.tcic.core.model.params.os.PageFinishedParams;
import com.tencent.tcic.core.model.params.os.RegistKeyBoardEventFuncParams;
import com.tencent.tcic.core.model.params.os.RegistMsgRecvFuncParams;
import com.tencent.tcic.core.model.params.os.RotateDeviceParams;
import com.tencent.tcic.core.model.params.os.SaveFinishedResultParams;
import com.tencent.tcic.core.model.params.os.SaveSnapshotParam;
import com.tencent.tcic.core.model.params.qlive.PlayerBaseParams;
import com.tencent.tcic.core.model.params.qlive.PlayerCacheParams;
import com.tencent.tcic.core.model.params.qlive.PlayerModeParams;
import com.tencent.tcic.core.model.params.qlive.PlayerParams;
import com.tencent.tcic.core.model.params.qlive.PlayerPropertyParams;
import com.tencent.tcic.core.model.params.qlive.PlayerRotationParams;
import com.tencent.tcic.core.model.params.qlive.PlayerStartParams;
import com.tencent.tcic.core.model.params.qlive.PlayerVolumeEvaluationParams;
import com.tencent.tcic.core.model.params.qlive.PlayerVolumeParams;
import com.tencent.tcic.core.model.params.trtc.AudioQualityParams;
import com.tencent.tcic.core.model.params.trtc.AudioRouteParams;
import com.tencent.tcic.core.model.params.trtc.AudioVolumeEvaluationParams;
import com.tencent.tcic.core.model.params.trtc.AudioVolumeParams;
import com.tencent.tcic.core.model.params.trtc.DebugViewMarginParams;
import com.tencent.tcic.core.model.params.trtc.EnterRoomParam;
import com.tencent.tcic.core.model.params.trtc.ExitRoomParam;
import com.tencent.tcic.core.model.params.trtc.ExperimentalApiParam;
import com.tencent.tcic.core.model.params.trtc.GetAudioVolumeParams;
import com.tencent.tcic.core.model.params.trtc.InitSdkParams;
import com.tencent.tcic.core.model.params.trtc.LocalAudioParams;
import com.tencent.tcic.core.model.params.trtc.LocalPreviewParams;
import com.tencent.tcic.core.model.params.trtc.LogParams;
import com.tencent.tcic.core.model.params.trtc.MusicInfoParams;
import com.tencent.tcic.core.model.params.trtc.MusicParams;
import com.tencent.tcic.core.model.params.trtc.MuteAllStreamParams;
import com.tencent.tcic.core.model.params.trtc.MuteStreamParams;
import com.tencent.tcic.core.model.params.trtc.PlayMusicParams;
import com.tencent.tcic.core.model.params.trtc.RemoteAudioVolumeParams;
import com.tencent.tcic.core.model.params.trtc.RemotePreviewParams;
import com.tencent.tcic.core.model.params.trtc.RemoteVideoStreamTypeParams;
import com.tencent.tcic.core.model.params.trtc.SetBeautyParams;
import com.tencent.tcic.core.model.params.trtc.ShowBugViewParams;
import com.tencent.tcic.core.model.params.trtc.SmallVideoEncoderParam;
import com.tencent.tcic.core.model.params.trtc.SpeedTestParams;
import com.tencent.tcic.core.model.params.trtc.StartLocalPreviewParams;
import com.tencent.tcic.core.model.params.trtc.StartRemoteViewParams;
import com.tencent.tcic.core.model.params.trtc.StartScreenCaptureParam;
import com.tencent.tcic.core.model.params.trtc.SwitchCameraParams;
import com.tencent.tcic.core.model.params.trtc.SwitchRoleParams;
import com.tencent.tcic.core.model.params.ui.InitUserLayoutParams;
import com.tencent.tcic.core.model.params.ui.RegistRenderParams;
import com.tencent.tcic.core.model.params.ui.UserIDParam;
import com.tencent.tcic.core.model.params.ui.UserLayoutParams;
import com.tencent.tcic.core.model.params.ui.UserRenderParams;
import com.tencent.trtc.TRTCCloudDef;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 进行所有KVO接口的注册和KVO参数的类型映射
 *
 */
public class TcicMethodRegistry {

    //module name
    public static final String MODULE_TRTC = "trtc";
    /**
     * Module names are never part of a methodParamClasses key, so a method name resolves to the
     * same parameter class whichever of these modules it arrives under.
     */
    public static final String MODULE_OS = "os";
    public static final String MODULE_CUSTOM = "custom";
    public static final String MODULE_TCICUI = "tcicui";
    public static final String MODULE_QLIVE = "qlive";

    //method name
    public static final String INIT_SDK = "initSDK";
    public static final String REGISTER_CALL_BACKS = "registerCallBacks";
    /**
     * No parameter class is registered for this name, so a lookup in methodParamClasses returns
     * null for it.
     */
    public static final String UNINIT_SDK = "uninitSDK";
    public static final String SET_AUDIO_QUALITY = "setAudioQuality";
    public static final String SET_VIDEO_ENCODER_PARAM = "setVideoEncoderParam";
    public static final String SET_NETWORK_QOS_PARAM = "setNetworkQosParam";
    public static final String START_LOCAL_PREVIEW = "startLocalPreview";
    public static final String PLAY_MUSIC = "playMusic";
    public static final String SET_AUDIO_ROUTE = "setAudioRoute";
    public static final String SET_BEAUTY = "setBeauty";
    /**
     * The text of this constant differs from SWITCH_ROLE, so the SwitchRoleParams entry is not
     * found under this name.
     */
    public static final String ON_SWITCH_ROLE = "onSwitchRole ";
    public static final String ON_CONNECTION_RECOVERY = "onConnectionRecovery";
    public static final String ON_SCREEN_CAPTURE_PAUSED = "onScreenCapturePaused";
    /**
     * Declared among the room constants but mapped below, in the player group, to
     * PlayerModeParams. Keys carry no module, so this name returns that player class whichever
     * module sends it.
     */
    public static final String SET_RENDER_FILL_MODE = "setRenderFillMode";
    /**
     * Mapped to StartRemoteViewParams, the same class as START_REMOTE_VIEW, so stopping a remote
     * view takes parameters shaped like starting one.
     */
    public static final String STOP_REMOTE_VIEW = "stopRemoteView";
    /**
     * Mapped to SmallVideoEncoderParam, a project class, while the main encoder setting maps
     * straight to the TRTC SDK's own definition type.
     */
    public static final String ENABLE_ENC_SMALL_VIDEO_STREAM = "enableEncSmallVideoStream";

    public static final String SET_DEBUG_VIEW_MARGIN = "setDebugViewMargin";
    public static final String ENTER_ROOM = "enterRoom";
    public static final String SET_REMOTE_VIDEO_STREAM_TYPE = "setRemoteVideoStreamType";
    public static final String EXIT_ROOM = "exitRoom";
    public static final String SHOW_BUG_VIEW = "showBugView";
    public static final String SET_LOG_PARAMS = "setLogParams";
    /**
     * Has no parameter class registered, so a lookup returns null.
     */
    public static final String GET_SDK_VERSION = "getSDKVersion";
    public static final String SWITCH_ROLE = "switchRole";
    public static final String SET_LOCAL_PREVIEW_PARAMS = "setLocalPreviewParams";
    public static final String SWITCH_CAMERA = "switchCamera";
    /**
     * Unlike START_LOCAL_PREVIEW, which maps to StartLocalPreviewParams, this name has no entry in
     * the table.
     */
    public static final String STOP_LOCAL_PREVIEW = "stopLocalPreview";
    public static final String MUTE_LOCAL_VIDEO = "muteLocalVideo";
    public static final String MUTE_LOCAL_AUDIO = "muteLocalAudio";
    public static final String START_REMOTE_VIEW = "startRemoteView";
    public static final String SET_REMOTE_PREVIEW_PARAMS = "setRemotePreviewParams";
    public static final String MUTE_REMOTE_VIDEO_STREAM = "muteRemoteVideoStream";
    /**
     * Has no entry, while the single-user STOP_REMOTE_VIEW maps to StartRemoteViewParams.
     */
    public static final String STOP_ALL_REMOTE_VIEW = "stopAllRemoteView";
    public static final String MUTE_ALL_REMOTE_VIDEO_STREAMS = "muteAllRemoteVideoStreams";
    public static final String MUTE_REMOTE_AUDIO = "muteRemoteAudio";
    public static final String START_REMOTE_SUB_STREAM_VIEW = "startRemoteSubStreamView";
    public static final String MUTE_ALL_REMOTE_AUDIO = "muteAllRemoteAudio";
    public static final String SET_REMOTE_AUDIO_VOLUME = "setRemoteAudioVolume";
    public static final String STOP_REMOTE_SUB_STREAM_VIEW = "stopRemoteSubStreamView";
    public static final String SET_REMOTE_SUB_STREAM_PREVIEW_PARAMS = "setRemoteSubStreamPreviewParams";
    public static final String SET_MUSIC_INFO = "setMusicInfo";
    public static final String STOP_MUSIC = "stopMusic";
    public static final String RESUME_MUSIC = "resumeMusic";
    public static final String PAUSE_MUSIC = "pauseMusic";
    public static final String START_SPEED_TEST = "startSpeedTest";
    /**
     * Only START_SPEED_TEST gets SpeedTestParams; this stop name has no entry in the table.
     */
    public static final String STOP_SPEED_TEST = "stopSpeedTest";
    public static final String REGISTER_REPORT = "registerReport";
    public static final String ENABLE_AUDIO_VOLUME_EVALUATION = "enableAudioVolumeEvaluation";
    public static final String SET_AUDIO_VOLUME = "setAudioVolume";
    public static final String CALL_EXPERIMENTAL_API = "callExperimentalAPI";
    public static final String GET_AUDIO_VOLUME = "getAudioVolume";
    /**
     * None of the four screen-capture names declared after this one, except START_SCREEN_CAPTURE,
     * gets an entry in the table.
     */
    public static final String IS_SUPPORT_SCREEN_CAPTURE = "isSupportScreenCapture";
    public static final String START_SCREEN_CAPTURE = "startScreenCapture";
    public static final String ON_ENTER_ROOM = "onEnterRoom";
    public static final String PAUSE_SCREEN_CAPTURE = "pauseScreenCapture";
    public static final String STOP_SCREEN_CAPTURE = "stopScreenCapture";
    public static final String RESUME_SCREEN_CAPTURE = "resumeScreenCapture";
    /**
     * Has no parameter class registered.
     */
    public static final String CLASS_HEART_BEAT = "classHeartBeat";
    public static final String ADD_OR_UPDATE_USER_LAYOUT = "addOrUpdateUserLayout";
    public static final String ON_INIT_USER_LAYOUT = "onInitUserLayout";
    public static final String REMOVE_USER_LAYOUT = "removeUserLayout";
    public static final String ADD_USER_RENDER_ITEM = "addUserRenderItem";
    /**
     * Has the same text as PLAYER_ON_ERROR, so the two constants are one key in any map keyed by
     * method name.
     */
    public static final String ON_ERROR = "onError";
    /**
     * Has the same text as PLAYER_ON_REGISTER_RENDER's neighbour PLAYER_REGISTER_RENDER, so the
     * single RegistRenderParams entry below answers lookups made with either constant.
     */
    public static final String REGISTER_RENDER = "registerRender";
    /**
     * Has the same text as PLAYER_ON_WARNING; neither has an entry in the table.
     */
    public static final String ON_WARNING = "onWarning";
    public static final String ON_USER_AUDIO_AVAILABLE = "onUserAudioAvailable";
    public static final String ON_EXIT_ROOM = "onExitRoom";
    public static final String ON_REMOTE_USER_ENTER_ROOM = "onRemoteUserEnterRoom";
    public static final String ON_REMOTE_USER_LEAVE_ROOM = "onRemoteUserLeaveRoom";
    public static final String ON_USER_SUB_STREAM_AVAILABLE = "onUserSubStreamAvailable";
    public static final String ON_USER_VIDEO_AVAILABLE = "onUserVideoAvailable";
    public static final String ON_NETWORK_QUALITY = "onNetworkQuality";
    public static final String ON_STATISTICS = "onStatistics";
    public static final String ON_TRY_TO_RECONNECT = "onTryToReconnect";
    public static final String ON_CONNECTION_LOST = "onConnectionLost";
    public static final String ON_AUDIO_ROUTE_CHANGED = "onAudioRouteChanged";
    public static final String ON_FIRST_AUDIO_FRAME = "onFirstAudioFrame";
    public static final String ON_CAMERA_DID_READY = "onCameraDidReady";
    public static final String ON_MIC_DID_READY = "onMicDidReady";
    public static final String ON_FIRST_VIDEO_FRAME = "onFirstVideoFrame";
    public static final String ON_SEND_FIRST_LOCAL_AUDIO_FRAME = "onSendFirstLocalAudioFrame";
    public static final String ON_SEND_FIRST_LOCAL_VIDEO_FRAME = "onSendFirstLocalVideoFrame";
    public static final String ON_BACK_PRESSED = "onBackPressed";
    public static final String ON_SCREEN_CAPTURE_STARTED = "onScreenCaptureStarted";
    public static final String ON_SCREEN_CAPTURE_RESUMED = "onScreenCaptureResumed";
    public static final String ON_SCREEN_CAPTURE_STOPPED = "onScreenCaptureStopped";
    public static final String ON_USER_VOICE_VOLUME = "onUserVoiceVolume";
    /**
     * Equal in text to REGISTER_RENDER, so methodParamClasses.get with this constant returns
     * RegistRenderParams. A put with this constant would overwrite that entry rather than add a
     * separate player entry.
     */
    public static final String PLAYER_REGISTER_RENDER = "registerRender";
    public static final String NEW_PLAYER = "newPlayer";
    public static final String SET_RENDER_ROTATION = "setRenderRotation";
    public static final String DELETE_PLAYER = "deletePlayer";
    public static final String START_PLAY = "startPlay";
    public static final String STOP_PLAY = "stopPlay";
    public static final String IS_PLAYING = "isPlaying";
    public static final String PAUSE_AUDIO = "pauseAudio";
    /**
     * Has no parameter class registered.
     */
    public static final String GET_TRTC_STATS = "getTRTCStats";
    public static final String RESUME_AUDIO = "resumeAudio";
    public static final String PAUSE_VIDEO = "pauseVideo";
    public static final String RESUME_VIDEO = "resumeVideo";
    public static final String SET_CACHE_PARAMS = "setCacheParams";
    public static final String SET_PLAYOUT_VOLUME = "setPlayoutVolume";
    /**
     * Distinct from ENABLE_AUDIO_VOLUME_EVALUATION: this name maps to
     * PlayerVolumeEvaluationParams, the other to AudioVolumeEvaluationParams.
     */
    public static final String ENABLE_VOLUME_EVALUATION = "enableVolumeEvaluation";
    public static final String OPEN_WEB_VIEW = "openWebView";
    public static final String OPEN_SYSTEM_ALERT = "openSystemAlert";
    /**
     * Has no entry in the table; only REGISTER_CUSTOM_RECV_CB is registered for custom messages.
     */
    public static final String SEND_CUSTOM_MSG = "sendCustomMsg";
    /**
     * Starts with a capital letter, like the event names near the end of this list, and a lookup
     * compares the exact text, case included; it has no table entry.
     */
    public static final String BATTERY_LEVEL = "BatteryLevel";
    public static final String STOP_PLAY_AND_DESTORY = "stopPlayAndDestory";
    public static final String START_LOCAL_AUDIO = "startLocalAudio";
    /**
     * Unlike START_LOCAL_AUDIO, which maps to LocalAudioParams, this name has no entry.
     */
    public static final String STOP_LOCAL_AUDIO = "stopLocalAudio";
    public static final String CREATE_AND_START_PLAY = "createAndStartPlay";
    /**
     * Equal in text to ON_ERROR, so a map keyed by method name cannot tell a player error from the
     * other one by name alone.
     */
    public static final String PLAYER_ON_ERROR = "onError";
    public static final String SET_PROPERTY = "setProperty";
    /**
     * Equal in text to ON_WARNING, with the same single-key consequence as PLAYER_ON_ERROR.
     */
    public static final String PLAYER_ON_WARNING = "onWarning";
    public static final String ON_VIDEO_PLAY_STATUS_UPDATE = "onVideoPlayStatusUpdate";
    public static final String ON_AUDIO_PLAY_STATUS_UPDATE = "onAudioPlayStatusUpdate";
    public static final String ON_STATISTICS_UPDATE = "onStatisticsUpdate";
    public static final String ON_PLAYOUT_VOLUME_UPDATE = "onPlayoutVolumeUpdate";
    public static final String GET_NATIVE_PARAMS = "getNativeParams";
    public static final String DISABLE_WEB_VIEW_LOG = "disableWebViewLog";
    public static final String SAVE_FINISHED_RESULT = "saveFinishedResult";
    public static final String CLOSE_WEB_VIEW = "closeWebView";
    /**
     * Has no parameter class registered.
     */
    public static final String SEND_MSG_TO_WEB_VIEW = "sendMsgToWebView";
    public static final String OPEN_SUB_WEB_VIEW = "openSubWebView";
    public static final String REGISTER_MSG_RECV_FUNC = "registerMsgRecvFunc";
    public static final String CLOSE_SUB_WEB_VIEW = "closeSubWebView";
    public static final String SAVE_SNAPSHOT = "saveSnapshot";
    public static final String ON_PAGE_FINISHED = "onPageFinished";
    /**
     * The names from here to OPEN_SYSTEM_SETTING have no entries, except ON_GET_CLASS_INFO,
     * REGISTER_KEY_BOARD_EVENT_FUNC, GET_HOST_ADDRESS and ROTATE_DEVICE.
     */
    public static final String SUB_WEB_VIEW_REMOVE_SELF = "subWebViewRemoveSelf";
    public static final String CLOSE_SPLASH_VIEW = "closeSplashView";
    public static final String ON_GET_CLASS_INFO = "onGetClassInfo";
    public static final String CHECK_NETWORK_PERMISSION = "checkNetworkPermission";
    public static final String REGISTER_KEY_BOARD_EVENT_FUNC = "registerKeyBoardEventFunc";
    public static final String GET_HOST_ADDRESS = "getHostAddress";
    public static final String ROTATE_DEVICE = "rotateDevice";
    public static final String LOAD_CLASS_PAGE = "LoadClassPage";
    public static final String OPEN_SYSTEM_SETTING = "openSystemSetting";
    public static final String REGISTER_CUSTOM_RECV_CB = "registerCustomRecvCb";
    /**
     * These capitalized names, through NET_STATUS, get no put in the static block, so the table
     * holds no parameter class for them.
     */
    public static final String APP_ENTER_FOREGROUND = "AppEnterForeground";
    public static final String WEB_LOAD_URL = "WebLoadUrl";
    public static final String DEVICE_LOCK_SCREEN = "DeviceLockScreen";
    public static final String APP_TERMINATE = "AppTerminate";
    public static final String DEVICE_ROTATE = "DeviceRotate";
    public static final String APP_INTERRUPT = "AppInterrupt";
    public static final String EVENT_REPORT = "EventReport";
    public static final String NET_STATUS = "NetStatus";
    /**
     * Maps to OpenBrowerParams in the os group; the class name is used as it stands.
     */
    public static final String OPEN_OS_BROWSER = "openOSBrowser";

    /**
     * KVO 参数类型映射
     */
    public static Map<String, Class<?>> methodParamClasses = new HashMap<>();
    static {
        // Each put pairs a method name with its class; the order of puts matters only when two
        // puts use equal text, in which case the later one is kept.
        methodParamClasses.put(INIT_SDK, InitSdkParams.class);
        methodParamClasses.put(SET_LOG_PARAMS, LogParams.class);
        methodParamClasses.put(SWITCH_ROLE, SwitchRoleParams.class);
        methodParamClasses.put(SHOW_BUG_VIEW, ShowBugViewParams.class);
        methodParamClasses.put(SET_DEBUG_VIEW_MARGIN, DebugViewMarginParams.class);
        // Maps straight to the TRTC SDK definition class instead of a project params class, so
        // this entry's shape follows the SDK type.
        methodParamClasses.put(SET_VIDEO_ENCODER_PARAM, TRTCCloudDef.TRTCVideoEncParam.class);
        methodParamClasses.put(SET_AUDIO_QUALITY, AudioQualityParams.class);
        methodParamClasses.put(ENABLE_ENC_SMALL_VIDEO_STREAM, SmallVideoEncoderParam.class);
        methodParamClasses.put(SET_REMOTE_VIDEO_STREAM_TYPE, RemoteVideoStreamTypeParams.class);
        // Like the encoder entry, this uses the SDK's network QoS definition class directly.
        methodParamClasses.put(SET_NETWORK_QOS_PARAM, TRTCCloudDef.TRTCNetworkQosParam.class);
        methodParamClasses.put(ENTER_ROOM, EnterRoomParam.class);
        methodParamClasses.put(EXIT_ROOM, ExitRoomParam.class);
        methodParamClasses.put(START_LOCAL_PREVIEW, StartLocalPreviewParams.class);
        methodParamClasses.put(SET_LOCAL_PREVIEW_PARAMS, LocalPreviewParams.class);
        methodParamClasses.put(SWITCH_CAMERA, SwitchCameraParams.class);
        methodParamClasses.put(START_LOCAL_AUDIO, LocalAudioParams.class);
        // Local video mute, local audio mute, and the two mute-all-remote entries share
        // MuteAllStreamParams, giving all four the same parameter shape.
        methodParamClasses.put(MUTE_LOCAL_VIDEO, MuteAllStreamParams.class);
        methodParamClasses.put(MUTE_LOCAL_AUDIO, MuteAllStreamParams.class);
        methodParamClasses.put(START_REMOTE_VIEW, StartRemoteViewParams.class);
        methodParamClasses.put(SET_REMOTE_PREVIEW_PARAMS, RemotePreviewParams.class);
        // Reuses the start class, so a stop request is described by the same class used to start
        // the view.
        methodParamClasses.put(STOP_REMOTE_VIEW, StartRemoteViewParams.class);
        // Per-user video mute and per-user audio mute on the next entries share MuteStreamParams,
        // unlike the mute-all entries.
        methodParamClasses.put(MUTE_REMOTE_VIDEO_STREAM, MuteStreamParams.class);
        methodParamClasses.put(MUTE_ALL_REMOTE_VIDEO_STREAMS, MuteAllStreamParams.class);
        methodParamClasses.put(MUTE_REMOTE_AUDIO, MuteStreamParams.class);
        methodParamClasses.put(MUTE_ALL_REMOTE_AUDIO, MuteAllStreamParams.class);
        methodParamClasses.put(SET_REMOTE_AUDIO_VOLUME, RemoteAudioVolumeParams.class);
        // Starting and stopping a remote sub stream view share UserIDParam.
        methodParamClasses.put(START_REMOTE_SUB_STREAM_VIEW, UserIDParam.class);
        methodParamClasses.put(STOP_REMOTE_SUB_STREAM_VIEW, UserIDParam.class);
        // The sub stream preview settings reuse RemotePreviewParams, the same class as the main
        // remote preview settings.
        methodParamClasses.put(SET_REMOTE_SUB_STREAM_PREVIEW_PARAMS, RemotePreviewParams.class);
        // Playing music uses MusicParams, while stop, pause and resume below share a different
        // class, PlayMusicParams.
        methodParamClasses.put(PLAY_MUSIC, MusicParams.class);
        methodParamClasses.put(SET_MUSIC_INFO, MusicInfoParams.class);
        methodParamClasses.put(STOP_MUSIC, PlayMusicParams.class);
        methodParamClasses.put(PAUSE_MUSIC, PlayMusicParams.class);
        methodParamClasses.put(RESUME_MUSIC, PlayMusicParams.class);
        methodParamClasses.put(START_SPEED_TEST, SpeedTestParams.class);
        methodParamClasses.put(ENABLE_AUDIO_VOLUME_EVALUATION, AudioVolumeEvaluationParams.class);

        // ReportFunc sits in the params package itself rather than one of its module subpackages,
        // unlike most classes here.
        methodParamClasses.put(REGISTER_REPORT, ReportFunc.class);

        methodParamClasses.put(SET_AUDIO_ROUTE, AudioRouteParams.class);
        methodParamClasses.put(SET_AUDIO_VOLUME, AudioVolumeParams.class);
        methodParamClasses.put(GET_AUDIO_VOLUME, GetAudioVolumeParams.class);
        // Callback registration maps to RegisterCallbackParams, also from the params root package.
        methodParamClasses.put(REGISTER_CALL_BACKS, RegisterCallbackParams.class);
        methodParamClasses.put(CALL_EXPERIMENTAL_API, ExperimentalApiParam.class);
        methodParamClasses.put(START_SCREEN_CAPTURE, StartScreenCaptureParam.class);
        // Beauty settings map to SetBeautyParams; SET_BEAUTY is one of the few set names with a
        // Set-prefixed class.
        methodParamClasses.put(SET_BEAUTY, SetBeautyParams.class);


        // One of the few on-prefixed names with an entry; most on-prefixed event names have none.
        methodParamClasses.put(ON_INIT_USER_LAYOUT, InitUserLayoutParams.class);
        // Adding or updating a layout and removing one share UserLayoutParams.
        methodParamClasses.put(ADD_OR_UPDATE_USER_LAYOUT, UserLayoutParams.class);
        methodParamClasses.put(REMOVE_USER_LAYOUT, UserLayoutParams.class);
        methodParamClasses.put(ADD_USER_RENDER_ITEM, UserRenderParams.class);
        // This one entry also answers lookups made with PLAYER_REGISTER_RENDER, since both
        // constants have the same text.
        methodParamClasses.put(REGISTER_RENDER, RegistRenderParams.class);

        methodParamClasses.put(OPEN_WEB_VIEW, OpenWebViewParams.class);
        // Closing the main web view and closing a sub web view share CloseWebViewParams.
        methodParamClasses.put(CLOSE_WEB_VIEW, CloseWebViewParams.class);
        methodParamClasses.put(OPEN_SUB_WEB_VIEW, OpenSubWebViewParams.class);
        // Registration of the message receive function maps to RegistMsgRecvFuncParams.
        methodParamClasses.put(REGISTER_MSG_RECV_FUNC, RegistMsgRecvFuncParams.class);
        methodParamClasses.put(CLOSE_SUB_WEB_VIEW, CloseWebViewParams.class);

        methodParamClasses.put(OPEN_SYSTEM_ALERT, OpenSystemAlertParams.class);
        methodParamClasses.put(SAVE_FINISHED_RESULT, SaveFinishedResultParams.class);
        // Like ON_INIT_USER_LAYOUT, this on-prefixed name has an entry, PageFinishedParams.
        methodParamClasses.put(ON_PAGE_FINISHED, PageFinishedParams.class);
        // Maps ON_GET_CLASS_INFO to GetClassInfoParams.
        methodParamClasses.put(ON_GET_CLASS_INFO, GetClassInfoParams.class);
        methodParamClasses.put(GET_HOST_ADDRESS, HostParams.class);
        methodParamClasses.put(OPEN_OS_BROWSER, OpenBrowerParams.class);
        methodParamClasses.put(REGISTER_KEY_BOARD_EVENT_FUNC, RegistKeyBoardEventFuncParams.class);
        methodParamClasses.put(ROTATE_DEVICE, RotateDeviceParams.class);
        // Snapshot saving maps to SaveSnapshotParam, singular, used as it stands.
        methodParamClasses.put(SAVE_SNAPSHOT, SaveSnapshotParam.class);

        //player
        methodParamClasses.put(CREATE_AND_START_PLAY, PlayerParams.class);
        // Create-and-start and new player share PlayerParams, while stop-and-destroy and delete
        // share PlayerBaseParams.
        methodParamClasses.put(STOP_PLAY_AND_DESTORY, PlayerBaseParams.class);
        methodParamClasses.put(NEW_PLAYER, PlayerParams.class);
        methodParamClasses.put(DELETE_PLAYER, PlayerBaseParams.class);

        // Rotation and fill mode entries use their own player classes; fill mode is keyed by a
        // constant declared among the room names.
        methodParamClasses.put(SET_RENDER_ROTATION, PlayerRotationParams.class);
        methodParamClasses.put(SET_RENDER_FILL_MODE, PlayerModeParams.class);

        // Starting play on an existing player uses PlayerStartParams, distinct from PlayerParams
        // used by create-and-start.
        methodParamClasses.put(START_PLAY, PlayerStartParams.class);
        // Stop, the playing check, and the audio and video pause and resume entries all share
        // PlayerBaseParams.
        methodParamClasses.put(STOP_PLAY, PlayerBaseParams.class);
        methodParamClasses.put(IS_PLAYING, PlayerBaseParams.class);
        methodParamClasses.put(PAUSE_AUDIO, PlayerBaseParams.class);
        methodParamClasses.put(RESUME_AUDIO, PlayerBaseParams.class);
        methodParamClasses.put(PAUSE_VIDEO, PlayerBaseParams.class);
        methodParamClasses.put(RESUME_VIDEO, PlayerBaseParams.class);

        // Playout volume, cache, volume evaluation and property settings each map to their own
        // player class.
        methodParamClasses.put(SET_PLAYOUT_VOLUME, PlayerVolumeParams.class);
        methodParamClasses.put(SET_CACHE_PARAMS, PlayerCacheParams.class);
        methodParamClasses.put(ENABLE_VOLUME_EVALUATION, PlayerVolumeEvaluationParams.class);
        // The last player entry, mapping SET_PROPERTY to PlayerPropertyParams.
        methodParamClasses.put(SET_PROPERTY, PlayerPropertyParams.class);

        //custom msg
        methodParamClasses.put(REGISTER_CUSTOM_RECV_CB, CustomMsgParams.class);
    }
}
