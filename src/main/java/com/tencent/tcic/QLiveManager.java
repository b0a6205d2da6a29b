package com.tencent.tcic;

import android.content.Context;

import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.IQLiveEventListener;
import com.tencent.tcic.core.model.params.qlive.PlayerParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播播放器管理：按 streamId 与 viewType 保存播放器状态。
 * 播放器本身（直播 SDK）的驱动在 qlive 的任务里补上。
 */
public class QLiveManager {
    private static final String TAG = "QLiveManager";

    private Context context;
    private final Map<String, Player> players = new HashMap<>();

    public static class Player {
        public String streamId;
        public int viewType;
        public String url;
        public boolean playing;
        public boolean audioPaused;
        public boolean videoPaused;
        public int volume = 100;
        public int fillMode;
        public int rotation;
        public int volumeInterval;
        public float cacheMinTime;
        public float cacheMaxTime;
        public final Map<String, String> properties = new HashMap<>();
        public IQLiveEventListener listener;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Player getPlayer(String streamId, int viewType) {
        return players.get(streamId + "_" + viewType);
    }

    public void newPlayer(String streamId, int viewType) {
        String key = streamId + "_" + viewType;
        if (!players.containsKey(key)) {
            Player player = new Player();
            player.streamId = streamId;
            player.viewType = viewType;
            players.put(key, player);
        }
    }

    public void createAndStartPlay(PlayerParams params, IQLiveEventListener listener) {
        newPlayer(params.getStreamId(), params.getViewType());
        startPlay(params.getUrl(), params.getViewType(), params.getStreamId(), listener);
    }

    public void startPlay(String url, int viewType, String streamId, IQLiveEventListener listener) {
        Player player = getPlayer(streamId, viewType);
        if (player == null) {
            Logger.e(TAG, "startPlay", streamId, -1, "player not found");
            return;
        }
        player.url = url;
        player.listener = listener;
        player.playing = true;
    }

    public void stopPlay(String streamId, int viewType) {
        Player player = getPlayer(streamId, viewType);
        if (player != null) {
            player.playing = false;
        }
    }

    public void deletePlayer(String streamId, int viewType) {
        stopPlay(streamId, viewType);
        players.remove(streamId + "_" + viewType);
    }

    public void pauseAudio(String streamId, int viewType) {
        Player player = getPlayer(streamId, viewType);
        if (player != null) {
            player.audioPaused = true;
        }
    }

    public void resumeAudio(String streamId, int viewType) {
        Player player = getPlayer(streamId, viewType);
        if (player != null) {
            player.audioPaused = false;
        }
    }

    public void pauseVideo(String streamId, int viewType) {
        Player player = getPlayer(streamId, viewType);
        if (player != null) {
            player.videoPaused = true;
        }
    }

    public void resumeVideo(String streamId, int viewType) {
        Player player = getPlayer(streamId, viewType);
        if (player != null) {
            player.videoPaused = false;
        }
    }

    public void setRenderFillMode(String streamId, int viewType, int mode) {
        Player player = getPlayer(streamId, viewType);
        if (player != null) {
            player.fillMode = mode;
        }
    }

    public void setRenderRotation(String streamId, int viewType, int rotation) {
        Player player = getPlayer(streamId, viewType);
        if (player != null) {
            player.rotation = rotation;
        }
    }

    public void setPlayoutVolume(String streamId, int viewType, int volume) {
        Player player = getPlayer(streamId, viewType);
        if (player != null) {
            player.volume = volume;
        }
    }

    public void setCacheParams(String streamId, int viewType, float minTime, float maxTime) {
        Player player = getPlayer(streamId, viewType);
        if (player != null) {
            player.cacheMinTime = minTime;
            player.cacheMaxTime = maxTime;
        }
    }

    public void setProperty(String streamId, int viewType, String key, String value) {
        Player player = getPlayer(streamId, viewType);
        if (player != null) {
            player.properties.put(key, value);
        }
    }

    public void enableVolumeEvaluation(String streamId, int viewType, int interval) {
        Player player = getPlayer(streamId, viewType);
        if (player != null) {
            player.volumeInterval = interval;
        }
    }

    public void release() {
        players.clear();
    }
}
