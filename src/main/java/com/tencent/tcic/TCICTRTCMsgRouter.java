/*
 * Connects a web page's classroom actions to the TRTCCloud instance held by the video manager, and
 * reports the SDK's listener events back to that page. handleAction picks a method by action name;
 * that method casts the action's params to the type it expects and calls TRTCCloud or the video
 * manager, and some reply at once through postCallback. Four static fields keep the enter-room,
 * exit-room and screen-capture actions so that listener methods can answer them when the matching
 * SDK event arrives. Event delivery and report both depend on shared Config state:
 * registerCallBacks must arrive before any event can reach the page, and registerReport before
 * report sends anything. The listener built in the constructor is only handed to the SDK inside
 * enterRoom, through TCICVideoParam.
 */
package com.tencent.tcic;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.Config;
import com.tencent.tcic.core.IEvaluateJsListener;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.TRTCCbHead;
import com.tencent.tcic.core.model.jscallback.ReportJsCallback;
import com.tencent.tcic.core.model.jscallback.TrtcCallback;
import com.tencent.tcic.core.model.params.RegisterCallbackParams;
import com.tencent.tcic.core.model.params.ReportFunc;
import com.tencent.tcic.core.model.params.ReportParams;
import com.tencent.tcic.core.model.params.trtc.AudioQualityParams;
import com.tencent.tcic.core.model.params.trtc.AudioRouteParams;
import com.tencent.tcic.core.model.params.trtc.AudioVolumeEvaluationParams;
import com.tencent.tcic.core.model.params.trtc.AudioVolumeParams;
import com.tencent.tcic.core.model.params.trtc.DebugViewMarginParams;
import com.tencent.tcic.core.model.params.trtc.EnterRoomParam;
import com.tencent.tcic.core.model.params.trtc.ExperimentalApiParam;
import com.tencent.tcic.core.model.params.trtc.GetAudioVolumeParams;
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
import com.tencent.tcic.core.model.params.ui.UserIDParam;
import com.tencent.tcic.core.trtc.ITCICEventListener;
import com.tencent.tcic.core.trtc.ScreenCaptureService;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Routes named actions from the JS page to TRTCCloud, and turns TRTCCloudListener events back into
 * JS calls of the form "name(json)". An event that answers a stored action goes through
 * postCallback(action, code, msg, json). An event with no pending action goes through
 * postTrtcCallback, which only fires if the page registered a callback name for it. In Logger
 * calls, -1 marks a missing listener, action or registration, and -2 marks an exception.
 */
public class TCICTRTCMsgRouter extends TCICMsgRouter implements ITCICEventListener {
    public static final String TAG = "TCICTRTCMsgRouter";
    /**
     * Fetched once from the TCICManager singleton in the constructor; each TRTCCloud call in this
     * class goes through its getTrtcCloud(), so the router depends on that manager owning a live
     * SDK instance.
     */
    public final TCICTRTCVideoManager               videoManager;
    /**
     * Set together with screenCaptureAction when a startScreenCapture action is dispatched;
     * onScreenCaptureStarted answers it with code 0. Being static, it is shared by every router
     * instance and keeps the last stored action until it is overwritten.
     */
    public static       InteractiveAction    screenCaptureStartAction;
    /**
     * Holds the same startScreenCapture action as screenCaptureStartAction, but is used for the
     * failure side: onScreenCaptureStopped and onError with ERR_SCREEN_CAPTURE_START_FAIL answer
     * it with code -1 and reason -1.
     */
    public static       InteractiveAction    screenCaptureAction;
    /**
     * Assigned in the exitRoom branch of handleAction after videoManager.exitRoom() has been
     * called; onExitRoom answers it with code 0 and the SDK's reason.
     */
    public static       InteractiveAction    exitRoomAction;
    /**
     * Assigned in handleAction before enterRoom runs, so onEnterRoom can answer it; onSwitchRole
     * also reads the appScene from its params when it is non-null.
     */
    public static       InteractiveAction    enterRoomAction;
    /**
     * Created by initListener in the constructor and passed into TCICVideoParam by enterRoom;
     * until an enterRoom action is handled, the SDK has no reference to these handlers.
     */
    public              TRTCCloudListener    trtcListener;

    /**
     * The JS evaluator is stored by the base class as evaluateJsListener; the listener is built
     * here so that trtcListener is already non-null when the first enterRoom action is handled.
     */
    public TCICTRTCMsgRouter(IEvaluateJsListener jsListener) {
        super(jsListener);
        videoManager = TCICManager.getInstance().getVideoManager();
        initListener();
    }

    /**
     * Sends a key to the page's report function. It requires an earlier registerReport action,
     * whose stored action supplies both the JS function name and the callback wrapper; without one
     * the call is logged with -1 and nothing is sent.
     */
    @Override
    public void report(String key) {
        Config config = TCICManager.getInstance().getConfig();
        InteractiveAction reportAction = config.getReportAction();
        if (reportAction == null) {
            Logger.e(TAG, "report", key, -1, "reportAction null");
            return;
        }
        // The report function name comes from the stored action. The payload is serialized by Gson
        // from the user id, the class id as a string, and the key, then wrapped as
        // "funcName(json)".
        ReportFunc func = (ReportFunc) reportAction.getParams();
        String s = new Gson().toJson(new ReportParams(config.getUserId(), String.valueOf(config.getClassId()), key));
        ReportJsCallback jsCallback = new ReportJsCallback(reportAction, s);
        // If building the wrapper JSON fails, the report is logged with -2 and no JS is evaluated.
        try {
            String jsonParams = jsCallback.toJson()
                    .toString();
            String format = String.format("%s(%s)", func.getReportfunc(), jsonParams);
            // A null evaluator is logged with the fully formatted call string, so the lost report
            // can still be read from the log.
            if (null != evaluateJsListener) {
                evaluateJsListener.evaluateJs(format);
            } else {
                Logger.e(TAG, "report", format, -1, "evaluateJs null");
            }
        } catch (JSONException e) {
            Logger.e(TAG, "report", key, -2, "JSONException happened when postCallback", e);
        }
    }

    /**
     * Each volume is applied only when it is 0 or more, so the page can send a negative value to
     * leave that side unchanged. Example: captureVolume 80 with playoutVolume -1 calls
     * setAudioCaptureVolume(80) and leaves the playout volume as it was.
     */
    public final void handleSetAudioVolume(InteractiveAction action) {
        AudioVolumeParams params = (AudioVolumeParams) action.getParams();
        if (params.getCaptureVolume() >= 0) {
            videoManager.getTrtcCloud()
                    .setAudioCaptureVolume(params.getCaptureVolume());
        }
        if (params.getPlayoutVolume() >= 0) {
            videoManager.getTrtcCloud()
                    .setAudioPlayoutVolume(params.getPlayoutVolume());
        }
    }

    /**
     * Copies the interval and the VAD, pitch and spectrum flags from the action into the SDK's
     * evaluate params, while isEnable() becomes the separate first argument that switches volume
     * reporting on or off. The reports come back through onUserVoiceVolume, which also carries the
     * vad, pitch and spectrum fields set here.
     */
    public final void enableAudioVolumeEvaluation(InteractiveAction action) {
        int interval = ((AudioVolumeEvaluationParams) action.getParams
                ()).getInterval();
        boolean enableVAD =
                ((AudioVolumeEvaluationParams) action.getParams()).
                        isEnableVadDetection();
        boolean enablePitch =
                ((AudioVolumeEvaluationParams) action.getParams()).
                        isEnablePitchCalculation();
        boolean enableSpec =
                ((AudioVolumeEvaluationParams) action.getParams()).
                        isEnableSpectrumCalculation();
        boolean report =
                ((AudioVolumeEvaluationParams) action.getParams()).
                        isEnable();
        TRTCCloudDef.TRTCAudioVolumeEvaluateParams params = new TRTCCloudDef.TRTCAudioVolumeEvaluateParams();
        params.interval = interval;
        params.enableVadDetection = enableVAD;
        params.enablePitchCalculation = enablePitch;
        params.enableSpectrumCalculation = enableSpec;
        videoManager.getTrtcCloud()
                .enableAudioVolumeEvaluation(report, params);
    }

    /**
     * Takes no parameters; the matching startSpeedTest reads its credentials from the action.
     */
    public final void stopSpeedTest() {
        videoManager.getTrtcCloud()
                .stopSpeedTest();
    }

    /**
     * Builds the TRTCCloudListener that turns SDK events into page calls. Many handlers put the
     * local userId from Config into a new JSONObject and pass it to postTrtcCallback under the
     * event's own name; onEnterRoom and onExitRoom answer stored actions instead, and the
     * screen-capture start and stop handlers do both. Each handler catches its own exceptions and
     * logs them, so a JSON failure drops that one event and never propagates into the SDK.
     */
    public final void initListener() {
        trtcListener = new TRTCCloudListener() {
            @Override
            public void onAudioRouteChanged(int route, int fromRoute) {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    ret.put("route", route);
                    ret.put("fromRoute", fromRoute);
                    postTrtcCallback("onAudioRouteChanged", ret);
                } catch (JSONException e) {
                    Log.e(TAG, "onAudioRouteChanged: ", e);
                }
            }

            @Override
            public void onCameraDidReady() {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    postTrtcCallback("onCameraDidReady", ret);
                } catch (JSONException e) {
                    Log.e(TAG, "onCameraDidReady: ", e);
                }
            }

            @Override
            public void onConnectionLost() {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    postTrtcCallback("onConnectionLost", ret);
                } catch (JSONException e) {
                    Log.e(TAG, "onConnectionLost: ", e);
                }
            }

            @Override
            public void onConnectionRecovery() {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    postTrtcCallback("onConnectionRecovery", ret);
                } catch (JSONException e) {
                    Log.e(TAG, "onConnectionRecovery: ", e);
                }
            }

            @Override
            public void onEnterRoom(long elapsed) {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    ret.put("elapsed", elapsed);
                    // Answers the action stored by the enterRoom branch of handleAction with code
                    // 0; it is passed as the static field stands, which is the most recent
                    // enterRoom action handled.
                    postCallback(enterRoomAction, 0, "", ret);
                    // 通知外部教室已经进入
                    Intent intent = new Intent("onClassEntered");
                    // Sent after the page callback, through LocalBroadcastManager, so only
                    // receivers registered in this app process for the action name onClassEntered
                    // receive it; the intent carries no extras.
                    LocalBroadcastManager.getInstance(TCICInitProvider.context).sendBroadcast(intent);
                } catch (JSONException e) {
                    Log.e(TAG, "onEnterRoom: ", e);
                }
            }

            @Override
            public void onError(int errCode, String errMsg, Bundle extraInfo) {
                // The SDK error code goes into Logger's code slot before forwarding, so the error
                // is recorded even when the page never registered onError.
                Logger.e(TAG, "onError", "", errCode, errMsg);
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("errCode", errCode);
                    ret.put("errMsg", errMsg);
                    postTrtcCallback("onError", ret);
                } catch (JSONException e) {
                    Log.e(TAG, "onEnterRoom: ", e);
                }
                // 屏幕分享启动失败时回复 startScreenCapture 调用
                if (errCode == TRTCCloud.ERR_SCREEN_CAPTURE_START_FAIL) {
                    try {
                        JSONObject ret = new JSONObject();
                        ret.put("userId", TCICManager.getInstance()
                                .getConfig().getUserId());
                        ret.put("reason", -1);
                        // Code -1 with reason -1 marks a failed start to the page;
                        // onScreenCaptureStopped answers the same action with the same pair.
                        postCallback(screenCaptureAction, -1, "", ret);
                    } catch (JSONException e) {
                        Log.e(TAG, "onScreenCaptureStarted: ", e);
                    }
                }
            }

            @Override
            public void onExitRoom(int reason) {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    ret.put("reason", reason);
                    postCallback(exitRoomAction, 0, "", ret);
                } catch (JSONException e) {
                    Log.e(TAG, "onExitRoom: ", e);
                }
            }

            @Override
            public void onFirstAudioFrame(String userId) {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    // userId is the local user from Config; the user the SDK reports on goes under
                    // remoteUserId, a split the remote-user handlers below keep too.
                    ret.put("remoteUserId", userId);
                    postTrtcCallback("onFirstAudioFrame", ret);
                } catch (JSONException e) {
                    Log.e(TAG, "onFirstAudioFrame: ", e);
                }
            }

            @Override
            public void onFirstVideoFrame(String userId, int streamType,
                                          int width, int height) {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    ret.put("remoteUserId", userId);
                    // streamType, width and height are the SDK's raw values, so the page receives
                    // the numeric stream type rather than the name given by streamTypeName.
                    ret.put("streamType", streamType);
                    ret.put("width", width);
                    ret.put("height", height);
                    postTrtcCallback("onFirstVideoFrame", ret);
                } catch (JSONException e) {
                    Log.e(TAG, "onFirstVideoFrame: ", e);
                }
            }

            @Override
            public void onMicDidReady() {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    postTrtcCallback("onMicDidReady", ret);
                } catch (JSONException e) {
                    Log.e(TAG, "onMicDidReady: ", e);
                }
            }

            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality,
                                         ArrayList<TRTCCloudDef.TRTCQuality>
                                                 arrayList) {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    // qualityToJson keeps only userId and quality for each entry; the remote list
                    // follows the SDK's order.
                    ret.put("localQuality", qualityToJson(trtcQuality));
                    JSONArray results = new JSONArray();
                    for (TRTCCloudDef.TRTCQuality singleQuality : arrayList) {
                        results.put(qualityToJson(singleQuality));
                    }
                    ret.put("remoteQuality", results);
                    postTrtcCallback("onNetworkQuality", ret);
                } catch (Exception e) {
                    Log.e(TAG, "onNetworkQuality: ", e);
                }
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    ret.put("remoteUserId", userId);
                    postTrtcCallback("onRemoteUserEnterRoom", ret);
                } catch (Exception e) {
                    Log.e(TAG, "onRemoteUserEnterRoom: ", e);
                }
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    ret.put("remoteUserId", userId);
                    // The SDK's leave reason is forwarded as its raw number.
                    ret.put("reason", reason);
                    postTrtcCallback("onRemoteUserLeaveRoom", ret);
                } catch (Exception e) {
                    Log.e(TAG, "onRemoteUserLeaveRoom: ", e);
                }
            }

            @Override
            public void onScreenCapturePaused() {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    // The pause and resume callbacks receive no reason from the SDK, so a fixed 0
                    // is sent to keep the payload shape the same as onScreenCaptureStopped.
                    ret.put("reason", 0);
                    postTrtcCallback("onScreenCapturePaused", ret);
                } catch (JSONException e) {
                    Log.e(TAG, "onScreenCapturePaused: ", e);
                }
            }

            @Override
            public void onScreenCaptureResumed() {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    ret.put("reason", 0);
                    postTrtcCallback("onScreenCaptureResumed", ret);
                } catch (JSONException e) {
                    Log.e(TAG, "onScreenCaptureResumed: ", e);
                }
            }

            @Override
            public void onScreenCaptureStarted() {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    ret.put("reason", 0);
                    // The event goes first to any registered onScreenCaptureStarted handler.
                    postTrtcCallback("onScreenCaptureStarted", ret);
                } catch (JSONException e) {
                    Log.e(TAG, "onScreenCaptureStarted: ", e);
                }
                // A second try block answers the stored startScreenCapture action with code 0,
                // kept apart so a failure in the event post cannot skip this reply.
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    ret.put("reason", 0);
                    postCallback(screenCaptureStartAction,
                            0, "", ret);
                } catch (JSONException e) {
                    Log.e(TAG, "onScreenCaptureStarted: ", e);
                }
            }

            @Override
            public void onScreenCaptureStopped(int reason) {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    ret.put("reason", reason);
                    // The SDK's own stop reason is forwarded to any registered handler first.
                    postTrtcCallback("onScreenCaptureStopped", ret);
                } catch (JSONException e) {
                    Log.e(TAG, "onScreenCaptureStopped: ", e);
                }
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    ret.put("reason", -1);
                    // The stored start action is then answered with code -1 and reason -1 whatever
                    // the SDK's reason was; for example, a stop with reason 0 still reaches the
                    // original startScreenCapture call as -1.
                    postCallback(screenCaptureAction, -1, "", ret);
                } catch (JSONException e) {
                    Log.e(TAG, "onScreenCaptureStopped: ", e);
                }
            }

            @Override
            public void onSendFirstLocalAudioFrame() {
                // This is the only event handler that also writes an info log line before
                // forwarding.
                Log.i(TAG, "onSendFirstLocalAudioFrame");
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    postTrtcCallback("onSendFirstLocalAudioFrame", ret);
                } catch (JSONException e) {
                    Log.e(TAG, "onSendFirstLocalAudioFrame: ", e);
                }
            }

            @Override
            public void onSendFirstLocalVideoFrame(int streamType) {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    ret.put("streamType", streamType);
                    // streamType tells the page which local stream, main or sub, sent its first
                    // frame.
                    postTrtcCallback("onSendFirstLocalVideoFrame", ret);
                } catch (JSONException e) {
                    Log.e(TAG, "onSendFirstLocalVideoFrame: ", e);
                }
            }

            @Override
            public void onStatistics(TRTCStatistics trtcStatistics) {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    // statisticsToJson converts the snapshot, filtering local entries by size; any
                    // exception from it is caught below and drops the whole event.
                    ret.put("statistics", statisticsToJson(trtcStatistics));
                    postTrtcCallback("onStatistics", ret);
                } catch (Exception e) {
                    Log.e(TAG, "onStatistics: ", e);
                }
            }

            @Override
            public void onSwitchRole(int errCode, String errMsg) {
                try {
                    JSONObject ret = new JSONObject();
                    // Config is read once here because userId, fromRole and toRole all come from
                    // it.
                    Config instance = TCICManager.getInstance().getConfig();
                    ret.put("userId", instance.getUserId());
                    // enterRoomAction is static and stays null until an enterRoom action is
                    // handled; in that case appScene is left out of the payload.
                    if (enterRoomAction != null) {
                        EnterRoomParam param = (EnterRoomParam)
                                enterRoomAction.getParams();
                        ret.put("appScene", param.getAppScene());
                    }
                    // fromRole and toRole are the values switchRole wrote into Config before
                    // calling the SDK, so they describe the requested change whether or not
                    // errCode reports success.
                    ret.put("fromRole", instance.getFromRole());
                    ret.put("toRole", instance.getToRole());
                    ret.put("errCode", errCode);
                    ret.put("errMsg", errMsg);
                    // The event name includes a trailing space, the same key that switchRole
                    // writes into the registered callbacks map; postTrtcCallback matches names
                    // exactly, so both strings must stay identical.
                    postTrtcCallback("onSwitchRole ", ret);
                } catch (Exception e) {
                    Log.e(TAG, "onSwitchRole: ", e);
                }
            }

            @Override
            public void onTryToReconnect() {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    postTrtcCallback("onTryToReconnect", ret);
                } catch (JSONException e) {
                    Log.e(TAG, "onTryToReconnect: ", e);
                }
            }

            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    // availableUserId carries the SDK's user while userId stays the local one;
                    // onUserSubStreamAvailable and onUserVideoAvailable use the same layout.
                    ret.put("availableUserId", userId);
                    ret.put("available", available);
                    postTrtcCallback("onUserAudioAvailable", ret);
                } catch (Exception e) {
                    Log.e(TAG, "onUserAudioAvailable: ", e);
                }
            }

            @Override
            public void onUserSubStreamAvailable(String userId, boolean available) {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    ret.put("availableUserId", userId);
                    ret.put("available", available);
                    postTrtcCallback("onUserSubStreamAvailable", ret);
                } catch (Exception e) {
                    // This handler logs through Logger with code -1 and the exception text, so the
                    // failure appears in the same log as the other router errors.
                    Logger.e(TAG, "onUserSubStreamAvailable: ", "", -1, e.toString());
                }
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("userId", TCICManager.getInstance().getConfig()
                            .getUserId());
                    ret.put("availableUserId", userId);
                    ret.put("available", available);
                    postTrtcCallback("onUserVideoAvailable", ret);
                } catch (Exception e) {
                    Log.e(TAG, "onUserVideoAvailable: ", e);
                }
            }

            @Override
            public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo>
                                                  arrayList, int totalVolume) {
                try {
                    // Unlike the other events, this payload has no local userId at the top level;
                    // each entry names its own user.
                    JSONObject ret = new JSONObject();
                    JSONArray results = new JSONArray();
                    // totalVolume is recomputed as the sum of the per-user volumes instead of
                    // using the SDK's totalVolume argument. Example: entries with volumes 30 and
                    // 45 give totalVolume 75 whatever the SDK passed.
                    int tempTotalVolume = 0;
                    TRTCCloudDef.TRTCVolumeInfo volumeInfo;
                    for (int i = 0; i < arrayList.size(); i++) {
                        volumeInfo = arrayList.get(i);
                        tempTotalVolume += volumeInfo.volume;
                        JSONObject ins = new JSONObject();
                        ins.put("userId", volumeInfo.userId);
                        ins.put("volume", volumeInfo.volume);
                        ins.put("vad", volumeInfo.vad);
                        ins.put("pitch", volumeInfo.pitch);
                        // spectrumData goes through the JSONArray array constructor; anything it
                        // throws is caught below and drops the whole event, not just this entry.
                        ins.put("spectrumData", new JSONArray(volumeInfo.spectrumData));
                        results.put(ins);
                    }
                    ret.put("totalVolume", tempTotalVolume);
                    ret.put("userVolumes", results);
                    postTrtcCallback("onUserVoiceVolume", ret);
                } catch (Exception e) {
                    Log.e(TAG, "onUserVoiceVolume: ", e);
                }
            }

            @Override
            public void onWarning(int warningCode, String warningMsg,
                                  Bundle extraInfo) {
                // Logged at warn level with the warning code before forwarding, the same pattern
                // onError uses at error level.
                Logger.w(TAG, "onWarning", "", warningCode, warningMsg);
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("warningCode", warningCode);
                    ret.put("warningMsg", warningMsg);
                    postTrtcCallback("onWarning", ret);
                } catch (JSONException e) {
                    Log.e(TAG, "onWarning: ", e);
                }
            }
        };
    }

    /**
     * Ends the ScreenCaptureService that startScreenCaptureService started, using the static
     * context held by TCICInitProvider; stopScreenCapture calls it after the SDK capture has
     * stopped and the page has been answered.
     */
    public final void stopScreenCaptureService() {
        Intent service = new Intent(TCICInitProvider.context, ScreenCaptureService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            TCICInitProvider.context.stopService(service);
        } else {
            TCICInitProvider.context.stopService(service);
        }
    }

    public final void startScreenCaptureService() {
        Intent service = new Intent(TCICInitProvider.context, ScreenCaptureService.class);
        // From Android 10 (Q) on the service is started with startForegroundService, which
        // requires the service itself to call startForeground shortly after; earlier versions use
        // plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            TCICInitProvider.context.startForegroundService(service);
        } else {
            TCICInitProvider.context.startService(service);
        }
    }

    /**
     * Each field is applied on its own and only when in range: position when 0 or more, and each
     * volume when between 0 and 100 inclusive. Example: position -1, volume 50, playoutVolume 120,
     * publishVolume 100 calls only setAllMusicVolume(50) and setMusicPublishVolume(audioId, 100).
     * setAllMusicVolume takes no audioId, unlike the other three calls.
     */
    public final void setMusicInfo(InteractiveAction action) {
        MusicInfoParams param = (MusicInfoParams) action.getParams();
        if (param.getPosition() >= 0) {
            videoManager.getTrtcCloud().getAudioEffectManager()
                    .seekMusicToPosInMS(param.getAudioId(), param.getPosition());
        }
        if (param.getVolume() >= 0 && param.getVolume() <= 100) {
            videoManager.getTrtcCloud().getAudioEffectManager()
                    .setAllMusicVolume(param.getVolume());
        }
        if (param.getPlayoutVolume() >= 0 && param.getPlayoutVolume() <= 100) {
            videoManager.getTrtcCloud().getAudioEffectManager()
                    .setMusicPlayoutVolume(param.getAudioId(),
                            param.getPlayoutVolume());
        }
        if (param.getPublishVolume() >= 0 && param.getPublishVolume() <= 100) {
            videoManager.getTrtcCloud().getAudioEffectManager()
                    .setMusicPublishVolume(param.getAudioId(),
                            param.getPublishVolume());
        }
    }

    /**
     * Builds the SDK music param from audioId and path only, so its other fields keep the SDK
     * defaults. The same audioId is how pauseMusic, resumeMusic, stopMusic and setMusicInfo
     * address this track later.
     */
    public final void playMusic(InteractiveAction action) {
        MusicParams param = (MusicParams) action.getParams();
        TXAudioEffectManager.AudioMusicParam p = new TXAudioEffectManager.AudioMusicParam(param.getAudioId(),
                param.getPath());
        videoManager.getTrtcCloud().getAudioEffectManager().startPlayMusic(p);
    }

    /**
     * The params object is cast straight to the SDK's TRTCVideoEncParam, so the action parser must
     * have produced that exact type for this action; any other type throws ClassCastException
     * here.
     */
    public final void setVideoEncoderParam(InteractiveAction action) {
        TRTCCloudDef.TRTCVideoEncParam param =
                (TRTCCloudDef.TRTCVideoEncParam) action.getParams();
        videoManager.getTrtcCloud().setVideoEncoderParam(param);
    }

    /**
     * Same as startRemoteView with the stream type fixed to sub, so the page sends only a user id.
     */
    public final void startRemoteSubStreamView(InteractiveAction action) {
        String userId = ((UserIDParam) action.getParams()).getUserId();
        videoManager.startRenderRemoteVideo(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
    }

    /**
     * The mute-all and local mute methods share MuteAllStreamParams and read only isMute from it.
     */
    public final void muteAllRemoteAudio(InteractiveAction action) {
        MuteAllStreamParams param = (MuteAllStreamParams) action.getParams();
        videoManager.getTrtcCloud()
                .muteAllRemoteAudio(param.isMute());
    }

    /**
     * Takes a user id and a mute flag; the SDK call is made for any user id, including an empty
     * one.
     */
    public final void muteRemoteVideoStream(InteractiveAction action) {
        MuteStreamParams param = (MuteStreamParams) action.getParams();
        videoManager.getTrtcCloud()
                .muteRemoteVideoStream(param.getUserId(), param.isMute());
    }

    public final void muteLocalAudio(InteractiveAction action) {
        MuteAllStreamParams param = (MuteAllStreamParams) action.getParams();
        videoManager.getTrtcCloud()
                .muteLocalAudio(param.isMute());
    }

    public final void muteAllRemoteVideoStreams(InteractiveAction action) {
        MuteAllStreamParams param = (MuteAllStreamParams) action.getParams();
        videoManager.getTrtcCloud()
                .muteAllRemoteVideoStreams(param.isMute());
    }

    public final void muteLocalVideo(InteractiveAction action) {
        MuteAllStreamParams param = (MuteAllStreamParams) action.getParams();
        videoManager.getTrtcCloud()
                .muteLocalVideo(param.isMute());
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so either returns before any SDK
     * call.
     */
    public final void muteRemoteAudio(InteractiveAction action) {
        MuteStreamParams param = (MuteStreamParams) action.getParams();
        if (TextUtils.isEmpty(param.getUserId())) return;
        videoManager.getTrtcCloud()
                .muteRemoteAudio(param.getUserId(), param.isMute());
    }

    public final void pauseMusic(InteractiveAction action) {
        PlayMusicParams param = (PlayMusicParams) action.getParams();
        videoManager.getTrtcCloud().getAudioEffectManager()
                .pausePlayMusic(param.getAudioId());
    }

    /**
     * Cast directly to the SDK's TRTCNetworkQosParam, with the same type requirement as
     * setVideoEncoderParam.
     */
    public final void setNetworkQosParam(InteractiveAction action) {
        TRTCCloudDef.TRTCNetworkQosParam param =
                (TRTCCloudDef.TRTCNetworkQosParam) action.getParams();
        videoManager.getTrtcCloud().setNetworkQosParam(param);
    }

    /**
     * Replies to the page with code 0 and reason 0 right after asking the SDK to pause; the later
     * onScreenCapturePaused event is posted separately through postTrtcCallback.
     */
    public final void pauseScreenCapture(InteractiveAction action) {
        videoManager.getTrtcCloud().pauseScreenCapture();
        try {
            JSONObject ret = new JSONObject();
            ret.put("reason", 0);
            postCallback(action, 0, "", ret);
        } catch (JSONException e) {
            // When building the reply fails, only a -2 log is written and the page gets no answer
            // to this action.
            Logger.e(TAG, action.getHead().getAction(), action.
                    getParamsString(), -2, "JSONException happened", e);
        }
    }

    public final void setRemotePreviewParams(InteractiveAction action) {
        RemotePreviewParams params = (RemotePreviewParams)
                action.getParams();
        // The parsed params go to the video manager unchanged, stream type included.
        videoManager.setRemoteStreamPreviewParams(params);
    }

    /**
     * The user id and volume are passed to the SDK without range checks, unlike setMusicInfo.
     */
    public final void setRemoteAudioVolume(InteractiveAction action) {
        RemoteAudioVolumeParams param = (RemoteAudioVolumeParams)
                action.getParams();
        videoManager.getTrtcCloud()
                .setRemoteAudioVolume(param.getUserId(), param.getVolume
                        ());
    }

    /**
     * Overwrites the stream type on the parsed params with sub before handing them on, so whatever
     * type the page sent is replaced.
     */
    public final void setRemoteSubStreamPreviewParams(InteractiveAction action) {
        RemotePreviewParams params = (RemotePreviewParams)
                action.getParams();
        params.setStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
        videoManager.setRemoteStreamPreviewParams(params);
    }

    /**
     * Sets which stream of a remote user is received; the values are passed unchanged.
     */
    public final void setRemoteVideoStreamType(InteractiveAction action) {
        RemoteVideoStreamTypeParams param = (RemoteVideoStreamTypeParams)
                action.getParams();
        videoManager.getTrtcCloud()
                .setRemoteVideoStreamType(param.getUserId(), param.
                        getStreamType());
    }

    /**
     * Replies with a fixed version string held in this method, not one obtained from the SDK.
     */
    public final void getSdkVersion(InteractiveAction action) {
        try {
            JSONObject ret = new JSONObject();

            ret.put("version", "12.1.0.14886");
            postCallback(action, 0, "", ret);
        } catch (JSONException e) {
            Logger.e(TAG, action.getHead().getAction(), action.
                    getParamsString(), -2, "JSONException happened", e);
        }
    }

    /**
     * Beauty settings are applied by the video manager, not directly on TRTCCloud.
     */
    public final void setBeauty(InteractiveAction action) {
        SetBeautyParams params = (SetBeautyParams) action.getParams();
        videoManager.setBeauty(params);
    }

    public final void showBugView(InteractiveAction action) {
        ShowBugViewParams param = (ShowBugViewParams) action.getParams();
        // getShowType is passed to showDebugView unchanged.
        videoManager.getTrtcCloud().showDebugView(param.getShowType());
    }

    /**
     * Starts the capture service first, then SDK capture on the sub stream. No reply is sent here:
     * handleAction stores this action after the call returns, and onScreenCaptureStarted,
     * onScreenCaptureStopped or onError answer it later.
     */
    public final void startScreenCapture(InteractiveAction action) {
        startScreenCaptureService();
        StartScreenCaptureParam param =
                (StartScreenCaptureParam) action.getParams();
        TRTCCloudDef.TRTCVideoEncParam videoEncParam = new TRTCCloudDef.TRTCVideoEncParam();
        /**
         * 视频编码参数
         * videoResolution ：分辨率
         * videoResolutionMode : 分辨率模式
         * videoFps ： 帧率
         * videoBitrate : 码率
         * enableAdjustRes ： 是否允许调整分辨率
         * minVideoBitrate : 最低码率
         */
        videoEncParam.videoResolution = param.getVideoResolution();
        videoEncParam.videoResolutionMode = param.getResMode();
        videoEncParam.videoFps = param.getVideoFps();
        videoEncParam.videoBitrate = param.getVideoBitrate();
        videoEncParam.enableAdjustRes = param.isEnableAdjustRes();
        videoEncParam.minVideoBitrate = param.getMinVideoBitrate();
        // Screen-share params are left at the SDK defaults.
        TRTCCloudDef.TRTCScreenShareParams screenShareParams = new TRTCCloudDef.TRTCScreenShareParams();
        // Capture is published on the sub stream type, the same type the remote sub-stream view
        // methods here render and stop.
        videoManager.getTrtcCloud()
                .startScreenCapture(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, videoEncParam, screenShareParams);
    }

    /**
     * Opens a view for the user id and stream type in the params; stopRemoteView reads the same
     * pair to close it.
     */
    public final void startRemoteView(InteractiveAction action) {
        StartRemoteViewParams params = (StartRemoteViewParams)
                action.getParams();
        String userId = params.getUserId();
        int streamType = params.getStreamType();
        videoManager.startRenderRemoteVideo(userId, streamType);
    }

    /**
     * The SDK app id, user id and signature come from the action itself, not from Config, so this
     * path does not depend on enterRoom having stored them.
     */
    public final void startSpeedTest(InteractiveAction action) {
        SpeedTestParams params = (SpeedTestParams) action.getParams();
        videoManager.getTrtcCloud()
                .startSpeedTest(params.getSdkAppId(), params
                        .getUserId(), params.getUserSig());
    }

    /**
     * Stops the track identified by audioId; pauseMusic and resumeMusic use the same params type.
     */
    public final void stopMusic(InteractiveAction action) {
        PlayMusicParams param = (PlayMusicParams) action.getParams();
        videoManager.getTrtcCloud().getAudioEffectManager()
                .stopPlayMusic(param.getAudioId());
    }

    /**
     * Order is: stop SDK capture, answer this action with code 0, then stop the service. The SDK's
     * onScreenCaptureStopped event separately answers the stored start action with -1.
     */
    public final void stopScreenCapture(InteractiveAction action) {
        videoManager.getTrtcCloud().stopScreenCapture();
        try {
            JSONObject ret = new JSONObject();
            ret.put("reason", 0);
            postCallback(action, 0, "", ret);
        } catch (JSONException e) {
            Logger.e(TAG, action.getHead().getAction(), action.getParamsString(), -2,
                    "JSONException happened", e);
        }
        stopScreenCaptureService();
    }

    /**
     * Mirror of startRemoteSubStreamView, stopping the sub stream for the given user.
     */
    public final void stopRemoteSubStreamView(InteractiveAction action) {
        String userId = ((UserIDParam) action.getParams()).getUserId();
        videoManager.stopRenderRemoteVideo(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
    }

    /**
     * Reads StartRemoteViewParams so the same user id and stream type pair used to start the view
     * identifies the view to stop.
     */
    public final void stopRemoteView(InteractiveAction action) {
        StartRemoteViewParams params = (StartRemoteViewParams)
                action.getParams();
        videoManager.stopRenderRemoteVideo(params.getUserId(), params.getStreamType());
    }

    /**
     * Writes this action's native callback name into the registered callbacks map under
     * "onSwitchRole " so the later onSwitchRole event reaches it, then records the role change in
     * Config and calls the SDK. The map comes from registerCallBacks params, so that action must
     * already have been handled.
     */
    public final void switchRole(InteractiveAction action) {
        SwitchRoleParams params = (SwitchRoleParams) action.getParams();
        TCICManager.getInstance().getConfig()
                .getRegisterCallbackParams()
                .getCallbacks()
                .put("onSwitchRole ",
                        action.getNativecb());
        // role is given the role currently stored as toRole together with the requested role;
        // onSwitchRole reads the Config's fromRole and toRole back after the SDK reports.
        TCICManager.getInstance().getConfig().role(TCICManager.getInstance().getConfig().getToRole(), params.getRole());
        videoManager.getTrtcCloud()
                .switchRole(params.getRole());
    }

    /**
     * Replies with the summary built by getTrtcInfoObject, which is an empty object when the video
     * manager has no statistics yet.
     */
    public final void getTrtcStats(InteractiveAction action) {
        try {
            postCallback(action, 0, "",
                    getTrtcInfoObject());
        } catch (JSONException e) {
            Logger.e(TAG, action.getHead().getAction(), action.
                    getParamsString(), -2, "JSONException happened", e);
        }
    }

    public final void isSupportScreenCapture(InteractiveAction action) {
        try {
            JSONObject ret = new JSONObject();
            // Replies with mode 2 and code 0 without querying the device or SDK.
            ret.put("mode", 2);
            postCallback(action, 0, "", ret);
        } catch (JSONException e) {
            Logger.e(TAG, action.getHead().getAction(), action.
                    getParamsString(), -2, "JSONException happened", e);
        }
    }

    public final void resumeMusic(InteractiveAction action) {
        PlayMusicParams param = (PlayMusicParams) action.getParams();
        videoManager.getTrtcCloud().getAudioEffectManager()
                .resumePlayMusic(param.getAudioId());
    }

    /**
     * Same reply shape as pauseScreenCapture; the onScreenCaptureResumed event follows separately.
     */
    public final void resumeScreenCapture(InteractiveAction action) {
        videoManager.getTrtcCloud().resumeScreenCapture();
        try {
            JSONObject ret = new JSONObject();
            ret.put("reason", 0);
            postCallback(action, 0, "", ret);
        } catch (JSONException e) {
            Logger.e(TAG, action.getHead().getAction(), action.
                    getParamsString(), -2, "JSONException happened", e);
        }
    }

    /**
     * Each of these static accessors returns the last action of its kind stored by handleAction,
     * or null if none has been stored.
     */
    public static InteractiveAction getEnterRoomAction() {
        return enterRoomAction;
    }

    public static InteractiveAction getScreenCaptureStartAction() {
        return screenCaptureStartAction;
    }

    public static InteractiveAction getExitRoomAction() {
        return exitRoomAction;
    }

    public static InteractiveAction getScreenCaptureAction() {
        return screenCaptureAction;
    }

    /**
     * Saves the SDK app id, room id, user id and signature to Config before entering, because the
     * listener handlers, report and getTrtcInfoObject read the user id from there. It then passes
     * this router as event listener and trtcListener as SDK listener to the video manager. No
     * reply is sent here; onEnterRoom answers the stored action.
     */
    public void enterRoom(InteractiveAction action) {
        EnterRoomParam enterRoomParam = (EnterRoomParam) action.getParams
                ();
        //保存进房信息到配置
        TCICManager.getInstance().getConfig()
                .setSdkAppId(enterRoomParam.getSdkAppId())
                .setClassId(enterRoomParam.getRoomId())
                .setUserId(enterRoomParam.getUserId())
                .setUserSig(enterRoomParam.getUserSig());
        //构造一个
        // TCICVideoParam 用于进入教室
        TCICVideoParam enterRoomConfig = new TCICVideoParam.Builder()
                .setSdkAppId(enterRoomParam.getSdkAppId())
                .setRoomId(enterRoomParam.getRoomId())
                .setUserId(enterRoomParam.getUserId())
                .setUserSig(enterRoomParam.getUserSig())
                .setPrivateMapKey("")
                .setVertical(false)
                .setEventListener(this)
                .setTrtcCloudListener(trtcListener)
                .setRole
                        (enterRoomParam.getRole())
                .setAppScene
                        (enterRoomParam.getAppScene())
                .setAutoRecvAudio
                        (enterRoomParam.isAutoRecvAudio())
                .setAutoRecvVideo
                        (enterRoomParam.isAutoRecvVideo())
                .build();
        Logger.i(TAG, "enterClassroom", enterRoomConfig.toString());
        // The video manager performs the actual room entry with the built parameters.
        videoManager.enterRoom(enterRoomConfig);
    }

    /**
     * 切换音频路由（即设置音频输出为扬声器或听筒）
     */
    public final void setAudioRoute(InteractiveAction action) {
        // getRoute is passed through unchanged; the SDK reports the resulting change back through
        // onAudioRouteChanged.
        AudioRouteParams params = (AudioRouteParams) action.getParams();
        videoManager.getTrtcCloud()
                .setAudioRoute(params.getRoute());
    }

    /**
     * 设置音质
     */
    public final void setAudioQuality(InteractiveAction action) {
        // getQuality is passed to the SDK without checks.
        AudioQualityParams params = (AudioQualityParams) action.getParams();
        videoManager.getTrtcCloud()
                .setAudioQuality(params.getQuality());
    }

    /**
     * 设置调试视图边距
     */
    public final void setDebugViewMargin(InteractiveAction action) {
        DebugViewMarginParams params = (DebugViewMarginParams) action.getParams();
        // TRTCViewMargin takes left, right, top and bottom in that order, which is the order the
        // params are read here.
        TRTCCloud.TRTCViewMargin margin = new TRTCCloud.TRTCViewMargin(params.getLeft(),
                params.getRight(), params.getTop(), params.getBottom());
        videoManager.getTrtcCloud()
                .setDebugViewMargin(params.getUserId(), margin);
    }

    /**
     * 调用实验性接口
     */
    public final void callExperimentalAPI(InteractiveAction action) {
        // The SDK's string response is sent back to the page under the key response with code 0.
        ExperimentalApiParam params = (ExperimentalApiParam) action.getParams();
        String response = videoManager.getTrtcCloud()
                .callExperimentalAPI(params.getApiParams());
        JSONObject res = new JSONObject();
        try {
            res.put("response", response);
            postCallback(action, 0, "", res);
        } catch (JSONException e) {
            Logger.e(TAG, action.getHead().getAction(), action.
                    getParamsString(), -2, "JSONException happened", e);
        }
    }

    /**
     * Reduces a quality entry to userId and quality only; both network quality lists use it.
     */
    public final JSONObject qualityToJson(TRTCCloudDef.TRTCQuality quality) throws JSONException {
        JSONObject quaItem = new JSONObject();
        quaItem.put("userId", quality.userId);
        quaItem.put("quality", quality.quality);
        return quaItem;
    }

    @Override
    public void handleAction(InteractiveAction action) {
        // The base class sees each action first, then the name decides which method runs; names
        // with no case fall to default and are only logged with -2.
        super.handleAction(action);
        String actionName = action.getHead().getAction();
        switch (actionName) {
            case "uninitSDK":
                videoManager.unInitSDK();
                break;
            case "enterRoom":
                // The action is saved before enterRoom runs so that onEnterRoom can find it even
                // if the SDK calls back before enterRoom returns.
                Log.i(TAG, "handleAction=>save action: " + action);
                enterRoomAction = action;
                enterRoom(action);
                break;
            case "switchCamera":
                switchCamera((SwitchCameraParams) action.getParams());
                break;
            case "switchRole":
                switchRole(action);
                break;
            case "getSDKVersion":
                getSdkVersion(action);
                break;
            case "setBeauty":
                setBeauty(action);
                break;
            case "pauseMusic":
                pauseMusic(action);
                break;
            case "stopMusic":
                stopMusic(action);
                break;
            case "resumeMusic":
                resumeMusic(action);
                break;
            case "setMusicInfo":
                setMusicInfo(action);
                break;
            case "enableAudioVolumeEvaluation":
                enableAudioVolumeEvaluation(action);
                break;
            case "stopRemoteView":
                stopRemoteView(action);
                break;
            case "startRemoteView":
                startRemoteView(action);
                break;
            case "startLocalAudio":
                // The params are cast here in the switch rather than inside the method, so
                // startLocalAudio receives the typed params.
                startLocalAudio((LocalAudioParams) action.getParams());
                break;
            case "startLocalPreview":
                // Starts the preview with the value from the action's parameters applied first
                // through RoomConfig, in that order.
                StartLocalPreviewParams startLocalPreviewParams = (StartLocalPreviewParams) action.getParams();
                RoomConfig.getInstance().setFrontCamera(startLocalPreviewParams.isFrontCamera());
                // The camera is turned on through the video manager after the front-camera choice
                // is stored.
                videoManager.enableCamera(true);
                break;
            case "exitRoom":
                videoManager.exitRoom();
                /*------------拦截， 设置退出教室action --------------*/
                exitRoomAction = action;
                break;
            case "setRemotePreviewParams":
                setRemotePreviewParams(action);
                break;
            case "setRemoteVideoStreamType":
                setRemoteVideoStreamType(action);
                break;
            case "getAudioVolume":
                getAudioVolume(action);
                break;
            case "setAudioVolume":
                handleSetAudioVolume(action);
                break;
            case "setLocalPreviewParams":
                setLocalPreviewParams((LocalPreviewParams) action
                        .getParams());
                break;
            case "setRemoteAudioVolume":
                setRemoteAudioVolume(action);
                break;
            case "stopLocalAudio":
                // Stopping audio and preview go straight to the video manager without any reply to
                // the page.
                videoManager.stopAudio();
                break;
            case "stopLocalPreview":
                videoManager.enableCamera(false);
                break;
            case "setLogParams":
                setLogParams(action);
                break;
            case "muteLocalAudio":
                muteLocalAudio(action);
                break;
            case "muteLocalVideo":
                muteLocalVideo(action);
                break;
            case "stopAllRemoteView":
                // Stops every remote view in the SDK and takes no params.
                stopAllRemoteView();
                break;
            case "stopSpeedTest":
                stopSpeedTest();
                break;
            case "getTRTCStats":
                getTrtcStats(action);
                break;
            case "enableEncSmallVideoStream":
                enableEncSmallVideoStream((SmallVideoEncoderParam) action.
                        getParams());
                break;
            case "setVideoEncoderParam":
                setVideoEncoderParam(action);
                break;
            case "startRemoteSubStreamView":
                startRemoteSubStreamView(action);
                break;
            case "stopRemoteSubStreamView":
                stopRemoteSubStreamView(action);
                break;
            case "muteAllRemoteAudio":
                muteAllRemoteAudio(action);
                break;
            case "muteRemoteVideoStream":
                muteRemoteVideoStream(action);
                break;
            case "muteAllRemoteVideoStreams":
                muteAllRemoteVideoStreams(action);
                break;
            case "muteRemoteAudio":
                muteRemoteAudio(action);
                break;
            case "showBugView":
                showBugView(action);
                break;
            case "setNetworkQosParam":
                setNetworkQosParam(action);
                break;
            case "setRemoteSubStreamPreviewParams":
                setRemoteSubStreamPreviewParams(action);
                break;
            case "startScreenCapture":
                // The action is stored only after startScreenCapture returns; both static fields
                // get the same action, one answered on success and the other on stop or failure.
                startScreenCapture(action);
                /*------------拦截， 设置action --------------*/
                screenCaptureStartAction = action;
                screenCaptureAction = action;
                break;
            case "startSpeedTest":
                startSpeedTest(action);
                break;
            case "pauseScreenCapture":
                pauseScreenCapture(action);
                break;
            case "resumeScreenCapture":
                resumeScreenCapture(action);
                break;
            case "stopScreenCapture":
                stopScreenCapture(action);
                break;
            case "isSupportScreenCapture":
                isSupportScreenCapture(action);
                break;
            case "playMusic":
                playMusic(action);
                break;
            case "setAudioRoute":
                setAudioRoute(action);
                break;
            case "setAudioQuality":
                setAudioQuality(action);
                break;
            case "setDebugViewMargin":
                setDebugViewMargin(action);
                break;
            case "callExperimentalAPI":
                callExperimentalAPI(action);
                break;
            case "initSDK":
                // initSDK and uninitSDK take no params and send no reply.
                videoManager.initSDK();
                break;
            case "registerReport":
                // Stores the whole action in Config; report later reads its params as ReportFunc
                // and uses it as the callback wrapper.
                TCICManager.getInstance().getConfig().setReportAction(action);
                break;
            case "registerCallBacks":
                // Replaces the event-to-JS-function map as a whole; until this arrives,
                // postTrtcCallback drops every event, and switchRole needs it for its callback
                // entry.
                TCICManager.getInstance().getConfig()
                        .setRegisterCallbackParams((RegisterCallbackParams) action.getParams());
                break;
            case "classHeartBeat":
                // Each heartbeat action is forwarded to the video manager's timer handling.
                videoManager.handleTimer();
                break;
            default:
                Logger.w(TAG, "handleAction", actionName, -2, "not support " +
                        "action");
        }
    }

    public final void setLogParams(InteractiveAction action) {
        LogParams params = (LogParams) action.getParams();
    }

    /**
     * Volumes are added only when requested, so a request with neither flag set gets an empty
     * object with code 0.
     */
    public final void getAudioVolume(InteractiveAction action) {
        GetAudioVolumeParams params = (GetAudioVolumeParams) action.
                getParams();
        JSONObject ret = new JSONObject();
        try {
            if (params.isCapture()) {
                ret.put("captureVolume", videoManager.getTrtcCloud()
                        .getAudioCaptureVolume());
            }
            if (params.isPlayout()) {
                ret.put("playoutVolume", videoManager.getTrtcCloud()
                        .getAudioPlayoutVolume());
            }
            postCallback(action, 0, "", ret);
        } catch (JSONException e) {
            Logger.e(TAG, action.getHead().getAction(), action.
                    getParamsString(), -2, "JSONException happened", e);
        }
    }

    /**
     * Returns an empty object, without RtcInfos, when no statistics are available. Otherwise lists
     * one entry per stream that carries audio or video, each with user id, resolution and stream
     * type name.
     */
    public final JSONObject getTrtcInfoObject() throws JSONException {
        TRTCStatistics statistics = videoManager.getStatistics();
        JSONObject infoItem = new JSONObject();
        if (null == statistics) {
            return infoItem;
        }
        JSONArray rtcInfos = new JSONArray();
        for (TRTCStatistics.TRTCLocalStatistics item : statistics.localArray) {
            JSONObject rtcInfoItem = new JSONObject();
            // A local stream with neither audio nor video bitrate is skipped entirely.
            if (item.audioBitrate == 0 && item.videoBitrate == 0) {
                continue;
            }
            String streamType = streamTypeName(item.streamType);
            String resolution = item.width + "x" + item.height;
            // A local stream with audio but no video is reported as audio with resolution 0x0.
            // Example: width 640, height 360, audioBitrate 48, videoBitrate 0 yields StreamType
            // audio and Resolution 0x0.
            if (item.audioBitrate != 0 && item.videoBitrate == 0) {
                streamType = "audio";
                resolution = "0x0";
            }
            // Local entries are labelled with the user id stored in Config.
            rtcInfoItem.put("UserId", TCICManager.getInstance().getConfig().getUserId());
            rtcInfoItem.put("Resolution", resolution);
            rtcInfoItem.put("StreamType", streamType);
            rtcInfos.put(rtcInfoItem);
        }
        for (TRTCStatistics.TRTCRemoteStatistics item : statistics.remoteArray) {
            JSONObject rtcInfoItem = new JSONObject();
            String resolution = item.width + "x" + item.height;
            int audioBitrate = item.audioBitrate;
            int videoBitrate = item.videoBitrate;
            String streamType = streamTypeName(item.streamType);
            // Same rules as the local loop in nested form: no video and no audio skips the entry,
            // audio only becomes audio/0x0. Example: a big stream with width 1280, height 720 and
            // videoBitrate 900 yields StreamType main and Resolution 1280x720.
            if (videoBitrate == 0) {
                if (audioBitrate != 0) {
                    streamType = "audio";
                    resolution = "0x0";
                } else {
                    Log.i(TAG, "getTRTCInfoObject: no stream available");
                    continue;
                }
            }
            // Remote entries use the user id the SDK reports for that stream.
            rtcInfoItem.put("UserId", item.userId);
            rtcInfoItem.put("Resolution", resolution);
            rtcInfoItem.put("StreamType", streamType);
            rtcInfos.put(rtcInfoItem);
        }
        infoItem.put("RtcInfos", rtcInfos);
        return infoItem;
    }

    public final void stopAllRemoteView() {
        videoManager.getTrtcCloud().stopAllRemoteView();
    }

    public final void switchCamera(SwitchCameraParams params) {
        // The front-camera flag is passed to the video manager, which performs the switch.
        videoManager.switchCamera(params.isFrontCamera
                ());
    }

    public final void startLocalAudio(LocalAudioParams params) {
        // The requested audio quality is handed to the video manager, which starts local capture
        // with it.
        videoManager.startAudio(params.getQuality());
    }

    /**
     * Builds the small-stream encoder settings without minVideoBitrate, switches the small stream
     * on or off, then sets the preferred remote stream type from the same params. Both SDK calls
     * run even when isEnable is false.
     */
    public final void enableEncSmallVideoStream(SmallVideoEncoderParam params) {
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = params.getVideoResolution();
        encParam.enableAdjustRes = params.isEnableAdjustRes();
        encParam.videoBitrate = params.getVideoBitrate();
        encParam.videoFps = params.getVideoFps();
        encParam.videoResolutionMode = params.getResMode();
        videoManager.getTrtcCloud().enableEncSmallVideoStream(params
                .isEnable(), encParam);
        videoManager.getTrtcCloud().setPriorRemoteVideoStreamType(params
                .getType());
    }

    /**
     * Top-level counters are copied as they are. Local entries with width and height both 0 are
     * skipped, a size-based filter unlike the bitrate filter in getTrtcInfoObject, while remote
     * entries are all kept and also carry userId and finalLoss.
     */
    public final JSONObject statisticsToJson(TRTCStatistics trtcStatistics) throws JSONException {
        JSONObject statistics = new JSONObject();
        statistics.put("appCpu", trtcStatistics.appCpu);
        statistics.put("systemCpu", trtcStatistics.systemCpu);
        statistics.put("rtt", trtcStatistics.rtt);
        statistics.put("upLoss", trtcStatistics.upLoss);
        statistics.put("downLoss", trtcStatistics.downLoss);
        statistics.put("sendBytes", trtcStatistics.sendBytes);
        statistics.put("receiveBytes", trtcStatistics.receiveBytes);
        JSONArray localStatistics = new JSONArray();
        for (TRTCStatistics.TRTCLocalStatistics item : trtcStatistics
                .localArray) {
            JSONObject localItem = new JSONObject();
            if (item.width == 0 && item.height == 0) {
                continue;
            }
            localItem.put("videoBitrate", item.videoBitrate);
            localItem.put("audioBitrate", item.audioBitrate);
            localItem.put("audioSampleRate", item.audioSampleRate);
            localItem.put("frameRate", item.frameRate);
            localItem.put("streamType", item.streamType);
            localItem.put("height", item.height);
            localItem.put("width", item.width);
            localStatistics.put(localItem);
        }
        statistics.put("localStatistics", localStatistics);
        JSONArray remoteStatistics = new JSONArray();
        for (TRTCStatistics.TRTCRemoteStatistics item :
                trtcStatistics.remoteArray) {
            JSONObject remoteItem = new JSONObject();
            remoteItem.put("videoBitrate", item.videoBitrate);
            remoteItem.put("audioBitrate", item.audioBitrate);
            remoteItem.put("audioSampleRate", item.audioSampleRate);
            remoteItem.put("frameRate", item.frameRate);
            remoteItem.put("userId", item.userId);
            remoteItem.put("streamType", item.streamType);
            remoteItem.put("height", item.height);
            remoteItem.put("width", item.width);
            remoteItem.put("finalLoss", item.finalLoss);
            remoteStatistics.put(remoteItem);
        }
        statistics.put("remoteStatistics", remoteStatistics);
        return statistics;
    }

    /**
     * The video manager applies the local preview params; nothing is sent back to the page.
     */
    public final void setLocalPreviewParams(LocalPreviewParams params) {
        videoManager.setLocalPreviewParams(params);
    }

    /**
     * Posts an SDK event to the JS function the page registered for it. It returns early, with a
     * -1 log, when there is no evaluator or registerCallBacks has not run. The name is matched
     * exactly against the registered map, and the mapped function is called as fn(json) with a
     * TrtcCallback built from the event name and payload. An unregistered name is logged at warn
     * level and dropped.
     */
    public final void postTrtcCallback(String method, JSONObject jsonObj) {
        String tag = method;
        if (jsonObj != null) {
            // tag joins the method name and payload for log lines only; it is never sent to the
            // page.
            tag = String.format("%s, %s", method, jsonObj.toString());
        }
        if (evaluateJsListener == null) {
            Logger.e(TAG, "postTrtcCallback", tag, -1, "evaluateJs null");
            return;
        }
        RegisterCallbackParams callbacks = TCICManager.getInstance().getConfig()
                .getRegisterCallbackParams();
        if (callbacks == null) {
            Logger.e(TAG, method, tag, -1, "h5 not call registerCallback");
            return;
        }
        TRTCCbHead head = new TRTCCbHead(method);
        TrtcCallback trtcCallback = new TrtcCallback(head, jsonObj);
        try {
            String jsonParams = trtcCallback.toJson()
                    .toString();
            // A null map and a missing key are handled alike: both reach the warn log and send
            // nothing.
            if (callbacks.getCallbacks() != null &&
                    callbacks.getCallbacks().containsKey(method)) {
                String callbackMethod = callbacks.getCallbacks().get(method);
                String format = String.format("%s(%s)", callbackMethod, jsonParams);
                if (null != evaluateJsListener) {
                    evaluateJsListener.evaluateJs(format);
                }
            } else {
                Logger.w(TAG, method, tag, -1, "js callback method: " + method
                        + " not registed");
            }
        } catch (Exception e) {
            // Any exception while serialising or evaluating is logged with -2, so one bad event
            // cannot break the listener that called this method.
            Logger.e(TAG, method, tag, -2, "Exception " +
                    "happened when postTrtcCallback", e);
        }
    }

    /**
     * SMALL maps to main_small, SUB to sub, and BIG or any other value to main; for example a
     * stream type this switch does not list is labelled main.
     */
    public final String streamTypeName(int streamType) {
        String typeName;
        switch (streamType) {
            case TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL:
                typeName = "main_small";
                break;
            case TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB:
                typeName = "sub";
                break;
            case TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG:
            default:
                typeName = "main";
        }
        return typeName;
    }
}
