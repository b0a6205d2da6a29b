/*
 * Keeps one V2TXLivePlayer per stream id and view type, stored under makeKey's streamId_viewType
 * string. Control methods look the player up by that pair and only log when it is missing or when
 * the SDK returns anything but V2TXLIVE_OK. init must run before newPlayer, which builds players
 * with the stored context. Each player's observer callbacks are tagged with its stream id and view
 * type and forwarded to the listener set in startPlay, and are dropped before that. The map is a
 * plain HashMap without synchronization.
 */
package com.tencent.tcic;

import android.content.Context;
import android.os.Bundle;

import com.tencent.live2.V2TXLiveCode;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.IQLiveEventListener;
import com.tencent.tcic.core.model.params.qlive.PlayerParams;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播播放器管理：按 streamId 与 viewType 保存播放器，播放器事件交给 IQLiveEventListener
 */
public class QLiveManager {
    private static final String TAG = "QLiveManager";

    private Context context;
    /**
     * Example: stream "abc" with view type 1 is stored under "abc_1"; newPlayer ignores a pair
     * already present.
     */
    private final Map<String, Player> players = new HashMap<>();

    /**
     * Each Player observes its own SDK player, so every callback already knows its stream and view
     * type.
     */
    private static class Player extends V2TXLivePlayerObserver {
        final String streamId;
        final int viewType;
        final V2TXLivePlayer livePlayer;
        /**
         * Null until startPlay sets it; while null, every callback drops its event.
         */
        IQLiveEventListener listener;

        Player(Context context, String streamId, int viewType) {
            this.streamId = streamId;
            this.viewType = viewType;
            this.livePlayer = new V2TXLivePlayer(context);
            livePlayer.setObserver(this);
        }

        @Override
        public void onError(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
            if (listener != null) {
                listener.onError(streamId, viewType, code, msg, toJson(extraInfo));
            }
        }

        @Override
        public void onWarning(V2TXLivePlayer player, int code, String msg, Bundle extraInfo) {
            if (listener != null) {
                listener.onWarning(streamId, viewType, code, msg, toJson(extraInfo));
            }
        }

        @Override
        public void onVideoPlayStatusUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayStatus status,
                                            V2TXLiveDef.V2TXLiveStatusChangeReason reason, Bundle extraInfo) {
            if (listener != null) {
                // Status and reason go out as enum ordinals, so listeners read ints that follow
                // the SDK enum order.
                listener.onVideoPlayStatusUpdate(streamId, viewType, status.ordinal(), reason.ordinal(), toJson(extraInfo));
            }
        }

        @Override
        public void onAudioPlayStatusUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayStatus status,
                                            V2TXLiveDef.V2TXLiveStatusChangeReason reason, Bundle extraInfo) {
            if (listener != null) {
                listener.onAudioPlayStatusUpdate(streamId, viewType, status.ordinal(), reason.ordinal(), toJson(extraInfo));
            }
        }

        @Override
        public void onStatisticsUpdate(V2TXLivePlayer player, V2TXLiveDef.V2TXLivePlayerStatistics statistics) {
            if (listener != null) {
                listener.onStatisticsUpdate(streamId, viewType, statistics);
            }
        }

        @Override
        public void onPlayoutVolumeUpdate(V2TXLivePlayer player, int volume) {
            if (listener != null) {
                listener.onPlayoutVolumeUpdate(streamId, viewType, volume);
            }
        }
    }

    /**
     * JSONObject.wrap converts arrays, collections and maps to JSON types and returns null for
     * values it cannot wrap, and put with null drops the key, so such entries are left out; put
     * throws for non-finite numbers, and that key is logged with code -2 and skipped. A null
     * Bundle yields "{}".
     */
    private static String toJson(Bundle bundle) {
        JSONObject object = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    object.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (Exception e) {
                    Logger.e(TAG, "toJson", key, -2, e.toString());
                }
            }
        }
        return object.toString();
    }

    private static String makeKey(String streamId, int viewType) {
        return streamId + "_" + viewType;
    }

    /**
     * Must run before newPlayer, which builds players with this context.
     */
    public void init(Context context) {
        this.context = context;
    }

    private V2TXLivePlayer findPlayer(String streamId, int viewType, String action) {
        // Logs with code -1 and returns null when no player exists; every caller checks for null,
        // so an unknown pair is just logged.
        Player player = players.get(makeKey(streamId, viewType));
        if (player == null) {
            Logger.e(TAG, action, makeKey(streamId, viewType), -1, "player not found");
            return null;
        }
        return player.livePlayer;
    }

    private static void check(String action, String streamId, int code) {
        if (code != V2TXLiveCode.V2TXLIVE_OK) {
            Logger.e(TAG, action, streamId, code, "live player refused");
        }
    }

    /**
     * 创建播放器，渲染到该流的原生视图（已 initSDK 时），并通知页面添加渲染
     */
    public void newPlayer(String streamId, int viewType) {
        String key = makeKey(streamId, viewType);
        // A second call for the same pair returns here, keeping the existing player, view and
        // listener and sending no second add-render notice.
        if (players.containsKey(key)) {
            return;
        }
        Player player = new Player(context, streamId, viewType);
        players.put(key, player);
        // With no UI manager, or a view that is not a TXCloudVideoView, the player gets no render
        // view but is still stored and the add-render callback still fires.
        BaseVideoLayout renderManager = TCICManager.getInstance().getUiManager();
        Object view = renderManager == null ? null : renderManager.createVideoView(streamId, viewType);
        if (view instanceof TXCloudVideoView) {
            player.livePlayer.setRenderView((TXCloudVideoView) view);
        }
        TCICManager.getInstance().onAddRenderCallback(streamId, viewType);
    }

    /**
     * 创建播放器，设置页面给出的参数后开始播放
     */
    public void createAndStartPlay(PlayerParams params, IQLiveEventListener listener) {
        String streamId = params.getStreamId();
        int viewType = params.getViewType();
        newPlayer(streamId, viewType);
        // -1 marks a setting as not given, so the SDK default stays; cache times are set when
        // either bound is given, and a -1 for the other is passed as is.
        if (params.getMode() != -1) {
            setRenderFillMode(streamId, viewType, params.getMode());
        }
        if (params.getRotation() != -1) {
            setRenderRotation(streamId, viewType, params.getRotation());
        }
        if (params.getVolume() != -1) {
            setPlayoutVolume(streamId, viewType, params.getVolume());
        }
        if (params.getMinTime() != -1 || params.getMaxTime() != -1) {
            setCacheParams(streamId, viewType, params.getMinTime(), params.getMaxTime());
        }
        if (params.getInterval() != -1) {
            enableVolumeEvaluation(streamId, viewType, params.getInterval());
        }
        // startPlay takes url, viewType, streamId, unlike the streamId, viewType order used
        // elsewhere.
        startPlay(params.getUrl(), viewType, streamId, listener);
    }

    public void startPlay(String url, int viewType, String streamId, IQLiveEventListener listener) {
        Player player = players.get(makeKey(streamId, viewType));
        if (player == null) {
            Logger.e(TAG, "startPlay", makeKey(streamId, viewType), -1, "player not found");
            return;
        }
        // Replaces any earlier listener, and is set before startLivePlay so callbacks from this
        // start can reach it.
        player.listener = listener;
        check("startPlay", streamId, player.livePlayer.startLivePlay(url));
    }

    public void stopPlay(String streamId, int viewType) {
        V2TXLivePlayer player = findPlayer(streamId, viewType, "stopPlay");
        if (player != null) {
            // The player and its listener stay in the map, so startPlay can restart it;
            // deletePlayer removes it.
            player.stopPlay();
        }
    }

    /**
     * 停止播放、删除播放器，并通知页面移除渲染
     */
    public void deletePlayer(String streamId, int viewType) {
        // Removed before stopping, so a missing key logs with code -1 and changes nothing; the
        // observer stays attached.
        Player player = players.remove(makeKey(streamId, viewType));
        if (player == null) {
            Logger.e(TAG, "deletePlayer", makeKey(streamId, viewType), -1, "player not found");
            return;
        }
        player.livePlayer.stopPlay();
        TCICManager.getInstance().onRemoveRenderCallback(streamId, viewType);
    }

    public void pauseAudio(String streamId, int viewType) {
        V2TXLivePlayer player = findPlayer(streamId, viewType, "pauseAudio");
        if (player != null) {
            check("pauseAudio", streamId, player.pauseAudio());
        }
    }

    public void resumeAudio(String streamId, int viewType) {
        V2TXLivePlayer player = findPlayer(streamId, viewType, "resumeAudio");
        if (player != null) {
            check("resumeAudio", streamId, player.resumeAudio());
        }
    }

    public void pauseVideo(String streamId, int viewType) {
        V2TXLivePlayer player = findPlayer(streamId, viewType, "pauseVideo");
        if (player != null) {
            check("pauseVideo", streamId, player.pauseVideo());
        }
    }

    public void resumeVideo(String streamId, int viewType) {
        V2TXLivePlayer player = findPlayer(streamId, viewType, "resumeVideo");
        if (player != null) {
            check("resumeVideo", streamId, player.resumeVideo());
        }
    }

    /**
     * mode：0 填充，1 适应，2 拉伸
     */
    public void setRenderFillMode(String streamId, int viewType, int mode) {
        V2TXLivePlayer player = findPlayer(streamId, viewType, "setRenderFillMode");
        if (player != null) {
            V2TXLiveDef.V2TXLiveFillMode[] modes = V2TXLiveDef.V2TXLiveFillMode.values();
            // mode indexes the SDK enum's values(), for example 1 selects values()[1]; a negative
            // or too large mode passes null to the SDK.
            check("setRenderFillMode", streamId, player.setRenderFillMode(mode >= 0 && mode < modes.length ? modes[mode] : null));
        }
    }

    /**
     * rotation：0 到 3，依次为 0、90、180、270 度
     */
    public void setRenderRotation(String streamId, int viewType, int rotation) {
        V2TXLivePlayer player = findPlayer(streamId, viewType, "setRenderRotation");
        if (player != null) {
            V2TXLiveDef.V2TXLiveRotation[] rotations = V2TXLiveDef.V2TXLiveRotation.values();
            // Same scheme: rotation 3 selects values()[3], and a negative or too large value
            // passes null.
            check("setRenderRotation", streamId, player.setRenderRotation(rotation >= 0 && rotation < rotations.length ? rotations[rotation] : null));
        }
    }

    public void setPlayoutVolume(String streamId, int viewType, int volume) {
        V2TXLivePlayer player = findPlayer(streamId, viewType, "setPlayoutVolume");
        if (player != null) {
            check("setPlayoutVolume", streamId, player.setPlayoutVolume(volume));
        }
    }

    public void setCacheParams(String streamId, int viewType, float minTime, float maxTime) {
        V2TXLivePlayer player = findPlayer(streamId, viewType, "setCacheParams");
        if (player != null) {
            check("setCacheParams", streamId, player.setCacheParams(minTime, maxTime));
        }
    }

    public void setProperty(String streamId, int viewType, String key, String value) {
        V2TXLivePlayer player = findPlayer(streamId, viewType, "setProperty");
        if (player != null) {
            check("setProperty", streamId, player.setProperty(key, value));
        }
    }

    public void enableVolumeEvaluation(String streamId, int viewType, int interval) {
        V2TXLivePlayer player = findPlayer(streamId, viewType, "enableVolumeEvaluation");
        if (player != null) {
            // interval goes to the SDK unchanged; volume readings then reach the listener through
            // onPlayoutVolumeUpdate.
            check("enableVolumeEvaluation", streamId, player.enableVolumeEvaluation(interval));
        }
    }

    /**
     * 离开课堂时停止并删除所有播放器
     */
    public void release() {
        // The observer is detached before stopping, so the stop forwards no events; unlike
        // deletePlayer, no remove-render notice is sent.
        for (Player player : players.values()) {
            player.livePlayer.setObserver(null);
            player.livePlayer.stopPlay();
        }
        // An empty map lets newPlayer create fresh players for the same pairs later.
        players.clear();
    }
}
