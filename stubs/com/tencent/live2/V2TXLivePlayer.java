/* Stand-in for the live player SDK (a device and a server): answers through the observer it is given; not the real SDK (see README). */
package com.tencent.live2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.live2.V2TXLiveDef.V2TXLivePlayStatus;
import com.tencent.live2.V2TXLiveDef.V2TXLiveStatusChangeReason;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Arrays;

/**
 * A live stream player. No stream server is there: a URL of a live scheme (rtmp, http, https,
 * webrtc, trtc) with a host plays at once (loading, then playing); any other URL is refused with
 * an error. Nothing is decoded: the statistics carry the render view's size and no bitrates, and the
 * volume evaluation reports the set playout volume while the audio plays. Events come on the main
 * thread; each call answers with a {@link V2TXLiveCode}.
 */
public class V2TXLivePlayer {
    public static final int STATISTICS_INTERVAL_MS = 2000;
    private static final String[] SCHEMES = {"rtmp", "http", "https", "webrtc", "trtc"};

    private final Handler main = new Handler(Looper.getMainLooper());
    private V2TXLivePlayerObserver observer;
    private TXCloudVideoView view;
    private String url;
    private boolean playing, audioPaused, videoPaused;
    private int volume = 100, volumeInterval;

    public V2TXLivePlayer(Context context) {
    }

    public void setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer;
    }

    public int setRenderView(TXCloudVideoView view) {
        this.view = view;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    public int startLivePlay(String url) {
        Uri uri = url == null ? null : Uri.parse(url.trim());
        if (uri == null || TextUtils.isEmpty(uri.getHost()) || !Arrays.asList(SCHEMES).contains(uri.getScheme())) {
            String msg = "startLivePlay: unsupported url " + url;
            post(o -> o.onError(this, V2TXLiveCode.V2TXLIVE_ERROR_INVALID_PARAMETER, msg, extra(url)));
            return V2TXLiveCode.V2TXLIVE_ERROR_INVALID_PARAMETER;
        }
        stopPlay();
        this.url = url;
        playing = true;
        status(V2TXLivePlayStatus.V2TXLivePlayStatusLoading, V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonLocalStarted);
        status(V2TXLivePlayStatus.V2TXLivePlayStatusPlaying, V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonBufferingEnd);
        main.postDelayed(statisticsTick, STATISTICS_INTERVAL_MS);
        if (volumeInterval > 0) {
            main.postDelayed(volumeTick, volumeInterval);
        }
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    public int stopPlay() {
        if (playing) {
            status(V2TXLivePlayStatus.V2TXLivePlayStatusStopped, V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonLocalStopped);
            playing = false;
            main.removeCallbacks(statisticsTick);
            main.removeCallbacks(volumeTick);
        }
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    public int pauseAudio() {
        return pause(true, true);
    }

    public int resumeAudio() {
        return pause(true, false);
    }

    public int pauseVideo() {
        return pause(false, true);
    }

    public int resumeVideo() {
        return pause(false, false);
    }

    /** Nothing is drawn, so the fill mode has nothing to act on; null is refused. */
    public int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode) {
        return mode == null ? V2TXLiveCode.V2TXLIVE_ERROR_INVALID_PARAMETER : V2TXLiveCode.V2TXLIVE_OK;
    }

    /** Nothing is drawn, so the rotation has nothing to act on; null is refused. */
    public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        return rotation == null ? V2TXLiveCode.V2TXLIVE_ERROR_INVALID_PARAMETER : V2TXLiveCode.V2TXLIVE_OK;
    }

    /** 0..100. */
    public int setPlayoutVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return V2TXLiveCode.V2TXLIVE_ERROR_INVALID_PARAMETER;
        }
        this.volume = volume;
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    /** Nothing is buffered; a negative time or a minimum above the maximum is refused. */
    public int setCacheParams(float minTime, float maxTime) {
        return minTime < 0 || maxTime < minTime ? V2TXLiveCode.V2TXLIVE_ERROR_INVALID_PARAMETER : V2TXLiveCode.V2TXLIVE_OK;
    }

    /** No property changes anything here; an empty key is refused. */
    public int setProperty(String key, Object value) {
        return TextUtils.isEmpty(key) ? V2TXLiveCode.V2TXLIVE_ERROR_INVALID_PARAMETER : V2TXLiveCode.V2TXLIVE_OK;
    }

    /** Playout volume every {@code intervalMs} while playing; 0 stops it. */
    public int enableVolumeEvaluation(int intervalMs) {
        volumeInterval = Math.max(0, intervalMs);
        main.removeCallbacks(volumeTick);
        if (playing && volumeInterval > 0) {
            main.postDelayed(volumeTick, volumeInterval);
        }
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    private int pause(boolean audio, boolean pause) {
        boolean was = audio ? audioPaused : videoPaused;
        if (audio) audioPaused = pause; else videoPaused = pause;
        if (playing && was != pause) {
            V2TXLivePlayStatus status = pause ? V2TXLivePlayStatus.V2TXLivePlayStatusStopped : V2TXLivePlayStatus.V2TXLivePlayStatusPlaying;
            V2TXLiveStatusChangeReason reason = pause ? V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonLocalStopped
                    : V2TXLiveStatusChangeReason.V2TXLiveStatusChangeReasonLocalStarted;
            Bundle extra = extra(url);
            post(o -> {
                if (audio) o.onAudioPlayStatusUpdate(this, status, reason, extra);
                else o.onVideoPlayStatusUpdate(this, status, reason, extra);
            });
        }
        return V2TXLiveCode.V2TXLIVE_OK;
    }

    /** Reports a status of the video and audio that aren't paused (all of them when stopping). */
    private void status(V2TXLivePlayStatus status, V2TXLiveStatusChangeReason reason) {
        boolean stopping = status == V2TXLivePlayStatus.V2TXLivePlayStatusStopped;
        boolean video = stopping || !videoPaused, audio = stopping || !audioPaused;
        Bundle extra = extra(url);
        post(o -> {
            if (video) o.onVideoPlayStatusUpdate(this, status, reason, extra);
            if (audio) o.onAudioPlayStatusUpdate(this, status, reason, extra);
        });
    }

    private static Bundle extra(String url) {
        Bundle extra = new Bundle();
        extra.putString("url", url);
        return extra;
    }

    private void post(java.util.function.Consumer<V2TXLivePlayerObserver> event) {
        main.post(() -> {
            V2TXLivePlayerObserver o = observer;
            if (o != null) {
                event.accept(o);
            }
        });
    }

    private final Runnable volumeTick = new Runnable() {
        @Override
        public void run() {
            int level = audioPaused ? 0 : volume;
            post(o -> o.onPlayoutVolumeUpdate(V2TXLivePlayer.this, level));
            main.postDelayed(this, volumeInterval);
        }
    };

    private final Runnable statisticsTick = new Runnable() {
        @Override
        public void run() {
            V2TXLiveDef.V2TXLivePlayerStatistics s = new V2TXLiveDef.V2TXLivePlayerStatistics();
            if (view != null && !videoPaused) {
                s.width = view.getWidth();
                s.height = view.getHeight();
            }
            post(o -> o.onStatisticsUpdate(V2TXLivePlayer.this, s));
            main.postDelayed(this, STATISTICS_INTERVAL_MS);
        }
    };
}
