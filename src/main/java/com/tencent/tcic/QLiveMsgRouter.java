/*
 * Routes live-player actions from the web page to the player manager and sends player events back
 * to the page as JavaScript calls. handleAction reads the action name from the head, casts the
 * params to the type that action expects, calls the matching QLiveManager method and then posts a
 * success callback. Players created through createAndStartPlay or newPlayer are recorded in
 * playerParamsMap. postQLiveCallback forwards an event only when its player id is a key in that
 * map and the stored params name a JavaScript callback for that event. The router passes itself as
 * the event listener to createAndStartPlay and startPlay, so events from those players come back
 * through the on* methods.
 */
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

public class QLiveMsgRouter extends TCICMsgRouter implements IQLiveEventListener {

    public static final String TAG = "TCICQliveMsgRouter";

    public QLiveMsgRouter(IEvaluateJsListener evaluateJsListener) {
        super(evaluateJsListener);
    }


    /**
     * Both routers run super.handleAction first for every action and only then match the name
     * here.
     */
    @Override
    public void handleAction(InteractiveAction action) {
        super.handleAction(action);
        String api = action.getHead().getAction();
        // The manager is looked up once for each action, including registerRender, which does not
        // use it.
        QLiveManager qLiveManager = TCICManager.getInstance().getQLiveManager();

        // A null action name throws NullPointerException here. An unknown name falls to default
        // and gets no callback.
        switch (api) {
            case "createAndStartPlay":
                // If the params are not the expected type, the ClassCastException is thrown before
                // the map or the player changes.
                PlayerParams createAndStartPlayParams = (PlayerParams) action.getParams();
                // The entry is keyed by stream ID and stored before the player is created, so its
                // events can find their callbacks. A repeated stream ID replaces the earlier
                // params.
                playerParamsMap.put(createAndStartPlayParams.getStreamId(), createAndStartPlayParams);
                qLiveManager.createAndStartPlay(createAndStartPlayParams, this);
                // Code 0 with an empty message and no data is posted once the manager call
                // returns. If that call throws, no callback is posted for the action.
                postCallback(action, 0, "", null);
                break;

            case "enableVolumeEvaluation":
                PlayerVolumeEvaluationParams evaluationParams = (PlayerVolumeEvaluationParams) action.getParams();
                qLiveManager.enableVolumeEvaluation(evaluationParams.getUserId(), evaluationParams.getViewType(), evaluationParams.getInterval());
                postCallback(action, 0, "", null);
                break;
            case "newPlayer":
                PlayerParams newPlayerParams = (PlayerParams) action.getParams();
                playerParamsMap.put(newPlayerParams.getStreamId(), newPlayerParams);
                // Unlike createAndStartPlay and startPlay, this call does not pass the router as
                // listener.
                qLiveManager.newPlayer(newPlayerParams.getStreamId(), newPlayerParams.getViewType());
                postCallback(action, 0, "", null);
                break;
            case "setCacheParams":
                PlayerCacheParams cacheParams = (PlayerCacheParams) action.getParams();
                // The minimum and maximum cache times are passed on unchecked; any range rule is
                // left to the manager.
                qLiveManager.setCacheParams(cacheParams.getUserId(), cacheParams.getViewType(), cacheParams.getMinTime(), cacheParams.getMaxTime());
                postCallback(action, 0, "", null);
                break;

            case "registerRender":
                RegistRenderParams registRenderParams = (RegistRenderParams) action.getParams();
                // This fills the live-player render slot in the config, separate from the slot
                // UIMsgRouter sets with setRenderCallback.
                TCICManager.getInstance().getConfig().setQliveRenderCallback(registRenderParams);
                postCallback(action, 0, "", null);
                break;

            // The four pause and resume cases each take the player's user ID and view type and
            // differ only in the manager method they call.
            case "pauseAudio":
                PlayerBaseParams pauseParams = (PlayerBaseParams) action.getParams();
                qLiveManager.pauseAudio(pauseParams.getUserId(), pauseParams.getViewType());
                postCallback(action, 0, "", null);
                break;
            case "pauseVideo":
                PlayerBaseParams pauseVideoParams = (PlayerBaseParams) action.getParams();
                qLiveManager.pauseVideo(pauseVideoParams.getUserId(), pauseVideoParams.getViewType());
                postCallback(action, 0, "", null);
                break;
            case "resumeAudio":
                PlayerBaseParams resumeParams = (PlayerBaseParams) action.getParams();
                qLiveManager.resumeAudio(resumeParams.getUserId(), resumeParams.getViewType());
                postCallback(action, 0, "", null);
                break;
            case "resumeVideo":
                PlayerBaseParams resumeVideoParams = (PlayerBaseParams) action.getParams();
                qLiveManager.resumeVideo(resumeVideoParams.getUserId(), resumeVideoParams.getViewType());
                postCallback(action, 0, "", null);
                break;
            case "setRenderFillMode":
                PlayerModeParams playerModeParams = (PlayerModeParams) action.getParams();
                // The mode, volume, property and rotation values in these cases reach the manager
                // without validation.
                qLiveManager.setRenderFillMode(playerModeParams.getUserId(), playerModeParams.getViewType(), playerModeParams.getMode());
                postCallback(action, 0, "", null);
                break;
            case "setPlayoutVolume":
                PlayerVolumeParams playerVolumeParams = (PlayerVolumeParams) action.getParams();
                qLiveManager.setPlayoutVolume(playerVolumeParams.getUserId(), playerVolumeParams.getViewType(), playerVolumeParams.getVolume());
                postCallback(action, 0, "", null);
                break;
            case "setProperty":
                PlayerPropertyParams propertyParams = (PlayerPropertyParams) action.getParams();
                qLiveManager.setProperty(propertyParams.getUserId(), propertyParams.getViewType(), propertyParams.getKey(), propertyParams.getValue());
                postCallback(action, 0, "", null);
                break;
            case "setRenderRotation":
                PlayerRotationParams  rotationParams = (PlayerRotationParams)action.getParams();
                qLiveManager.setRenderRotation(rotationParams.getUserId(), rotationParams.getViewType(), rotationParams.getRotation());
                postCallback(action, 0, "", null);
                break;
            // Both action names delete the player in the same way.
            case "deletePlayer":
            case "stopPlayAndDestory":
                PlayerBaseParams baseParams = (PlayerBaseParams)action.getParams();
                // Once the entry is removed, postQLiveCallback drops any later event for this ID.
                playerParamsMap.remove(baseParams.getUserId());
                qLiveManager.deletePlayer(baseParams.getUserId(), baseParams.getViewType());
                postCallback(action, 0, "", null);
                break;
            case "startPlay":
                PlayerStartParams startPlayParams = (PlayerStartParams) action.getParams();
                // startPlay adds nothing to playerParamsMap, so its events reach the page only if
                // params for the same ID were recorded earlier.
                qLiveManager.startPlay(startPlayParams.getUrl(), startPlayParams.getViewType(), startPlayParams.getUserId(), this);
                postCallback(action, 0, "", null);
                break;

            case "stopPlay":
                PlayerBaseParams stopParams = (PlayerBaseParams) action.getParams();
                // Unlike deletePlayer, stopPlay keeps the map entry, so events raised after a stop
                // are still forwarded.
                qLiveManager.stopPlay(stopParams.getUserId(), stopParams.getViewType());
                postCallback(action, 0, "", null);
                break;

            default:
                break;
        }


    }

    /**
     * The page receives the player ID under the key userId. The error and warning payloads share
     * the fields code, msg and extraInfo, so one page handler can read either. A JSONException is
     * logged and the event is dropped.
     */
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

    /**
     * status and reason are sent as raw integers with no mapping. The audio handler below builds
     * the same payload under its own name.
     */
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

    /**
     * Only seven of the statistics fields are copied into a nested object. A null statistics
     * object throws NullPointerException, which the JSONException catch does not handle.
     */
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

    /**
     * The volume is sent as given, under its own callback name.
     */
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


    /**
     * Delivers one event to the page as a JavaScript call. It checks, in order, for the listener,
     * then the player's params, then a callback registered under methodName. A failure at the
     * first two checks is logged with code -1, and a missing callback is logged as a warning. Any
     * exception while building or running the call is caught and logged with code -2.
     */
    public final void postQLiveCallback(String userId, String methodName, JSONObject jsonObject) {
        // The description is only used in the log lines and includes the payload when there is
        // one.
        String description = methodName;
        if (jsonObject != null) {
            description = methodName + ", " + jsonObject.toString();
        }
        if (evaluateJsListener == null) {
            Logger.e(TAG, "postQLiveCallback", description, -1, "evaluateJs null");
            return;
        }
        // The lookup uses the ID the event carries, which must match the key the params were
        // stored under.
        PlayerParams params = playerParamsMap.get(userId);
        if (params == null) {
            Logger.e(TAG, methodName, description, -1, "h5 not call registerCallback");
            return;
        }

        // The head carries only the event name, and the payload is wrapped beside it in the JSON
        // the page receives.
        QLiveCbHead head = new QLiveCbHead(methodName);
        QLiveCallback qLiveCallback = new QLiveCallback(head, jsonObject);

        try {
            String jsonStr = qLiveCallback.toJson().toString();
            // 查看当前callbackName是否被注册过
            if (params.getCallbacks() != null && params.getCallbacks().containsKey(methodName)) {
                String jsCallback = params.getCallbacks().get(methodName);
                // For example, if "onError" maps to "handleErr", the page runs handleErr({...})
                // with the serialized callback object as the single argument.
                String execString = jsCallback + "(" + jsonStr + ")";
                if (evaluateJsListener != null) {
                    //调用h5的回调方法
                    evaluateJsListener.evaluateJs(execString);
                }
            } else {
                Logger.w(TAG, methodName, description, -1, "js callback method: " + methodName + " not registed");
            }
        } catch (Exception e) {
            Logger.e(TAG, methodName, description, -2, "Exception happened when postTrtcCallback", e);
        }
    }

    /**
     * Holds params by player ID and is written by handleAction and read by postQLiveCallback. A
     * plain HashMap gives no thread safety if events arrive on a thread other than the one
     * handling actions.
     */
    public HashMap<String, PlayerParams> playerParamsMap = new HashMap<>();

}
