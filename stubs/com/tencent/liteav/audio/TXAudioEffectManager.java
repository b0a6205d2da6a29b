/* Stand-in for the real-time video SDK (a device and a server): answers through the listener it is given; not the real SDK (see README). */
package com.tencent.liteav.audio;

import android.media.MediaPlayer;
import android.util.Log;
import android.util.SparseArray;

/** Background music: each piece plays locally through the platform's MediaPlayer. */
public class TXAudioEffectManager {
    private static final String TAG = "TXAudioEffectManager";
    private final SparseArray<MediaPlayer> players = new SparseArray<>();
    private final SparseArray<Integer> playoutVolumes = new SparseArray<>();
    private int allVolume = 100;

    public static class AudioMusicParam {
        public int id;
        public String path;
        public int loopCount;
        public boolean publish;

        public AudioMusicParam(int id, String path) {
            this.id = id;
            this.path = path;
        }
    }

    /** Starts (or restarts) piece {@code param.id}; false when the platform can't open its path. */
    public boolean startPlayMusic(AudioMusicParam param) {
        stopPlayMusic(param.id);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(param.path);
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "startPlayMusic " + param.id + " " + param.path + ": " + e);
            player.release();
            return false;
        }
        players.put(param.id, player);
        applyVolume(param.id);
        return true;
    }

    public void stopPlayMusic(int id) {
        MediaPlayer player = players.get(id);
        if (player != null) {
            players.remove(id);
            player.release();
        }
    }

    public void pausePlayMusic(int id) {
        MediaPlayer player = players.get(id);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resumePlayMusic(int id) {
        MediaPlayer player = players.get(id);
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void seekMusicToPosInMS(int id, int pts) {
        MediaPlayer player = players.get(id);
        if (player != null) {
            player.seekTo(pts);
        }
    }

    public void setAllMusicVolume(int volume) {
        allVolume = volume;
        for (int i = 0; i < players.size(); i++) {
            applyVolume(players.keyAt(i));
        }
    }

    public void setMusicPlayoutVolume(int id, int volume) {
        playoutVolumes.put(id, volume);
        applyVolume(id);
    }

    /** Nothing to set: the music is heard locally, none of it is sent to the room. */
    public void setMusicPublishVolume(int id, int volume) {
    }

    private void applyVolume(int id) {
        MediaPlayer player = players.get(id);
        if (player != null) {
            float v = allVolume / 100f * playoutVolumes.get(id, 100) / 100f;
            player.setVolume(v, v);
        }
    }
}
