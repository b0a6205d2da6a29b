package com.tencent.tcic;

import android.util.Log;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.IEvaluateJsListener;
import com.tencent.tcic.core.IQLiveEventListener;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.QLiveCbHead;
import com.tencent.tcic.core.model.jscallback.QLiveCallback;
import com.tencent.tcic.core.model.params.qlive.PlayerBaseParams;
import com.tencent.tcic.core.model.params.qlive.PlayerCacheParams;
import com.tencent.tcic.core.model.params.qlive.PlayerModeParams;
import com.tencent.tcic.core.model.params.qlive.PlayerParams;
import com.tencent.tcic.core.model.params.qlive.PlayerPropertyParams;
import com.tencent.tcic.core.model.params.qlive.PlayerRotationParams;
import com.tencent.tcic.core.model.params.qlive.PlayerStartParams;
import com.tencent.tcic.core.model.params.qlive.PlayerVolumeEvaluationParams;
import com.tencent.tcic.core.model.params.qlive.PlayerVolumeParams;
import com.tencent.tcic.core.model.params.ui.RegistRenderParams;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QLiveMsgRouter extends tcic000O00000o implements IQLiveEventListener {

    public static final String TAG = "TCICQliveMsgRouter";

    public QLiveMsgRouter(IEvaluateJsListener evaluateJsListener) {
        super(evaluateJsListener);
    }


    @Override
    public void tcic0000O000000o(InteractiveAction action) {
        super.tcic0000O000000o(action);
        String api = action.tcic0000O000000o().tcic0000O000000o();
        tcic00O00O00Oo qLiveManager = TCICManager.getInstance().getQLiveManager();

        switch (api) {
            case "createAndStartPlay":
                PlayerParams createAndStartPlayParams = (PlayerParams) action.tcic000O00000oo();
                playerParamsMap.put(createAndStartPlayParams.tcic000O0000O0o(), createAndStartPlayParams);
                qLiveManager.tcic0000O000000o(createAndStartPlayParams, this);
                tcic0000O000000o(action, 0, "", null);
                break;

            case "enableVolumeEvaluation":
                PlayerVolumeEvaluationParams evaluationParams = (PlayerVolumeEvaluationParams) action.tcic000O00000oo();
                qLiveManager.tcic0000O000000o(evaluationParams.tcic000O00000Oo(), evaluationParams.getViewType(), evaluationParams.tcic0000O000000o());
                tcic0000O000000o(action, 0, "", null);
                break;
            case "newPlayer":
                PlayerParams newPlayerParams = (PlayerParams) action.tcic000O00000oo();
                qLiveManager.tcic0000O000000o(newPlayerParams.tcic000O0000O0o(), newPlayerParams.getViewType());
                tcic0000O000000o(action, 0, "", null);
                break;
            case "setCacheParams":
                PlayerCacheParams cacheParams = (PlayerCacheParams) action.tcic000O00000oo();
                qLiveManager.tcic0000O000000o(cacheParams.tcic000O00000o0(), cacheParams.getViewType(), cacheParams.tcic000O00000Oo(), cacheParams.tcic0000O000000o());
                tcic0000O000000o(action, 0, "", null);
                break;

            case "registerRender":
                RegistRenderParams registRenderParams = (RegistRenderParams) action.tcic000O00000oo();
                TCICManager.getInstance().getConfig().setQliveRenderCallback(registRenderParams);
                tcic0000O000000o(action, 0, "", null);
                break;

            case "pauseAudio":
                PlayerParams pauseParams = (PlayerParams) action.tcic000O00000oo();
                qLiveManager.tcic000O00000oO(pauseParams.tcic000O0000O0o(), pauseParams.getViewType());
                tcic0000O000000o(action, 0, "", null);
                break;
            case "pauseVideo":
                PlayerParams pauseVideoParams = (PlayerParams) action.tcic000O00000oo();
                qLiveManager.tcic000O00000oo(pauseVideoParams.tcic000O0000O0o(), pauseVideoParams.getViewType());
                tcic0000O000000o(action, 0, "", null);
                break;
            case "resumeAudio":
                PlayerParams resumeParams = (PlayerParams) action.tcic000O00000oo();
                qLiveManager.tcic000O0000O0o(resumeParams.tcic000O0000O0o(), resumeParams.getViewType());
                tcic0000O000000o(action, 0, "", null);
                break;
            case "resumeVideo":
                PlayerParams resumeVideoParams = (PlayerParams) action.tcic000O00000oo();
                qLiveManager.tcic000O0000OOo(resumeVideoParams.tcic000O0000O0o(), resumeVideoParams.getViewType());
                tcic0000O000000o(action, 0, "", null);
                break;
            case "setRenderFillMode":
                PlayerModeParams playerModeParams = (PlayerModeParams) action.tcic000O00000oo();
                qLiveManager.tcic000O00000o0(playerModeParams.tcic000O00000Oo(), playerModeParams.getViewType(), playerModeParams.tcic0000O000000o());
                tcic0000O000000o(action, 0, "", null);
                break;
            case "setPlayoutVolume":
                PlayerVolumeParams playerVolumeParams = (PlayerVolumeParams) action.tcic000O00000oo();
                qLiveManager.tcic000O00000Oo(playerVolumeParams.tcic0000O000000o(), playerVolumeParams.getViewType(), playerVolumeParams.tcic000O00000Oo());
                tcic0000O000000o(action, 0, "", null);
                break;
            case "setProperty":
                PlayerPropertyParams propertyParams = (PlayerPropertyParams) action.tcic000O00000oo();
                qLiveManager.tcic0000O000000o(propertyParams.tcic0000O000000o(), propertyParams.getViewType(), propertyParams.getKey(), propertyParams.tcic000O00000Oo());
                tcic0000O000000o(action, 0, "", null);
                break;
            case "setRenderRotation":
                PlayerRotationParams  rotationParams = (PlayerRotationParams)action.tcic000O00000oo();
                qLiveManager.tcic000O00000o(rotationParams.tcic000O00000Oo(), rotationParams.getViewType(), rotationParams.tcic0000O000000o());
                tcic0000O000000o(action, 0, "", null);
                break;
            case "deletePlayer":
            case "stopPlayAndDestory":
                PlayerBaseParams baseParams = (PlayerBaseParams)action.tcic000O00000oo();
                playerParamsMap.remove(baseParams.tcic0000O000000o());
                qLiveManager.tcic000O00000Oo(baseParams.tcic0000O000000o(), baseParams.getViewType());
                tcic0000O000000o(action, 0, "", null);
                break;
            case "startPlay":
                PlayerStartParams startPlayParams = (PlayerStartParams) action.tcic000O00000oo();
                qLiveManager.tcic0000O000000o(startPlayParams.tcic0000O000000o(), startPlayParams.getViewType(), startPlayParams.tcic000O00000Oo(), this);
                tcic0000O000000o(action, 0, "", null);
                break;

            case "stopPlay":
                PlayerParams stopParams = (PlayerParams) action.tcic000O00000oo();
                qLiveManager.tcic000O0000Oo0(stopParams.tcic000O0000O0o(), stopParams.getViewType());
                tcic0000O000000o(action, 0, "", null);
                break;

            default:
                break;
        }


    }

    @Override
    public void onError(String playerId, int viewType, int errorCode, String errorMsg, String extraInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", playerId);
            jsonObject.put("viewType", viewType);
            jsonObject.put("code", errorCode);
            jsonObject.put("msg", errorMsg);
            jsonObject.put("extraInfo", extraInfo);
            postQLiveCallback(playerId, "onError", jsonObject);
        } catch (JSONException e) {
            Log.e(TAG, "onError: ", e);
        }
    }

    @Override
    public void onWarning(String playerId, int viewType, int warningCode, String warningMsg, String extraInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", playerId);
            jsonObject.put("viewType", viewType);
            jsonObject.put("code", warningCode);
            jsonObject.put("msg", warningMsg);
            jsonObject.put("extraInfo", extraInfo);
            postQLiveCallback(playerId, "onWarning", jsonObject);
        } catch (JSONException e) {
            Log.e(TAG, "onWarning: ", e);
        }
    }

    @Override
    public void onVideoPlayStatusUpdate(String playerId, int viewType, int status, int reason, String extraInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", playerId);
            jsonObject.put("viewType", viewType);
            jsonObject.put("status", status);
            jsonObject.put("reason", reason);
            jsonObject.put("extraInfo", extraInfo);
            postQLiveCallback(playerId, "onVideoPlayStatusUpdate", jsonObject);
        } catch (JSONException e) {
            Log.e(TAG, "onVideoPlayStatusUpdate: ", e);
        }
    }

    @Override
    public void onAudioPlayStatusUpdate(String playerId, int viewType, int status, int reason, String extraInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", playerId);
            jsonObject.put("viewType", viewType);
            jsonObject.put("status", status);
            jsonObject.put("reason", reason);
            jsonObject.put("extraInfo", extraInfo);
            postQLiveCallback(playerId, "onAudioPlayStatusUpdate", jsonObject);
        } catch (JSONException e) {
            Log.e(TAG, "onAudioPlayStatusUpdate: ", e);
        }
    }

    @Override
    public void onStatisticsUpdate(String userId, int viewType, V2TXLiveDef.V2TXLivePlayerStatistics statistics) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("viewType", viewType);
            JSONObject statisticsObject = new JSONObject();
            statisticsObject.put("appCpu", statistics.appCpu);
            statisticsObject.put("systemCpu", statistics.systemCpu);
            statisticsObject.put("width", statistics.width);
            statisticsObject.put("height", statistics.height);
            statisticsObject.put("fps", statistics.fps);
            statisticsObject.put("videoBitrate", statistics.videoBitrate);
            statisticsObject.put("audioBitrate", statistics.audioBitrate);

            jsonObject.put("statistics", statisticsObject);
            postQLiveCallback(userId, "onStatisticsUpdate", jsonObject);
        } catch (JSONException e) {
            Log.e(TAG, "onStatisticsUpdate: ", e);
        }
    }

    @Override
    public void onPlayoutVolumeUpdate(String userId, int viewType, int volume) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("viewType", viewType);
            jsonObject.put("volume", volume);
            postQLiveCallback(userId, "onPlayoutVolumeUpdate", jsonObject);
        } catch (JSONException e) {
            Log.e(TAG, "onPlayoutVolumeUpdate: ", e);
        }
    }


    public final void postQLiveCallback(String userId, String methodName, JSONObject jsonObject) {
        String description = methodName;
        if (jsonObject != null) {
            description = methodName + ", " + jsonObject.toString();
        }
        if (tcic0000O000000o == null) {
            Logger.e(TAG, "postQLiveCallback", description, -1, "evaluateJs null");
            return;
        }
        PlayerParams params = playerParamsMap.get(userId);
        if (params == null) {
            Logger.e(TAG, methodName, description, -1, "h5 not call registerCallback");
            return;
        }

        QLiveCbHead head = new QLiveCbHead(methodName);
        QLiveCallback qLiveCallback = new QLiveCallback(head, jsonObject);

        try {
            String jsonStr = qLiveCallback.tcic0000O000000o().toString();
            // 查看当前callbackName是否被注册过
            if (params.tcic0000O000000o() != null && params.tcic0000O000000o().containsKey(methodName)) {
                String jsCallback = params.tcic0000O000000o().get(methodName);
                String execString = jsCallback + "(" + jsonStr + ")";
                if (tcic0000O000000o != null) {
                    //调用h5的回调方法
                    tcic0000O000000o.evaluateJs(execString);
                }
            } else {
                Logger.w(TAG, methodName, description, -1, "js callback method: " + methodName + " not registed");
            }
        } catch (Exception e) {
            Logger.e(TAG, methodName, description, -2, "Exception happened when postTrtcCallback", e);
        }
    }

    public HashMap<String, PlayerParams> playerParamsMap = new HashMap<>();

}
