/* Stand-in for the real-time video SDK (a device and a server): answers through the listener it is given; not the real SDK (see README). */
package com.tencent.trtc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * One user's link to a room. The server is a process-wide registry of rooms: a second instance
 * ({@link #createSubCloud()}) that enters the same room is a remote user to the first, and what each
 * one publishes (camera, microphone, screen) reaches the other's listener. Anchors are seen by the
 * room; audience members are seen only in the call scenes. Events come on the main thread. There is
 * no camera, microphone or codec: the camera and microphone answer from the app's permissions, frame
 * sizes and bitrates come from the encoder settings, volumes from the volume settings, and no frames
 * reach render listeners.
 */
public class TRTCCloud {
    private static final String TAG = "TRTCCloud";
    /** Error codes of this stand-in: invalid enter parameters, devices without permission, a role switch outside a room. */
    public static final int ERR_INVALID_SDK_APPID = -3317;
    public static final int ERR_INVALID_ROOM_ID = -3318;
    public static final int ERR_INVALID_USER_ID = -3319;
    public static final int ERR_INVALID_USER_SIG = -3320;
    public static final int ERR_CAMERA_NOT_AUTHORIZED = -1314;
    public static final int ERR_MIC_NOT_AUTHORIZED = -1317;
    public static final int ERR_SCREEN_CAPTURE_START_FAIL = -1308;
    public static final int ERR_NOT_IN_ROOM = -3301;
    /** Interval of the statistics and network-quality events while in a room. */
    public static final int STATISTICS_INTERVAL_MS = 2000;

    private static final Map<String, List<TRTCCloud>> ROOMS = new HashMap<>();
    private static final boolean[] UNSEEN = new boolean[4];
    private static TRTCCloud shared;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private final TXAudioEffectManager audioEffectManager = new TXAudioEffectManager();
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams params;
    private String room;
    private int scene;
    private boolean previewing, capturing, videoMuted, audioMuted, sharing, speedTesting, vad;
    private TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
    private TRTCCloudDef.TRTCVideoEncParam shareEncParam;
    private int audioQuality = TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT;
    private int captureVolume = 100, playoutVolume = 100, audioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
    private int volumeInterval;
    private boolean muteAllAudio, muteAllVideo;
    private final Set<String> mutedAudio = new HashSet<>(), mutedVideo = new HashSet<>(), remoteViews = new HashSet<>();
    private final Map<String, Integer> remoteVolumes = new HashMap<>();
    private long sendBytes, receiveBytes;

    private TRTCCloud(Context context) {
        this.context = context;
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (shared == null) {
            shared = new TRTCCloud(context.getApplicationContext());
        }
        return shared;
    }

    public static synchronized void destroySharedInstance() {
        if (shared != null) {
            shared.leave();
            shared.listener = null;
            shared.main.removeCallbacksAndMessages(null);
            shared = null;
        }
    }

    /** Another user of this process, with its own listener and room. */
    public TRTCCloud createSubCloud() {
        return new TRTCCloud(context);
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }

    // ---- room ----

    /** Room 0 and an empty room id name no room; sdkAppId, userId and userSig must be given. */
    public void enterRoom(TRTCCloudDef.TRTCParams p, int appScene) {
        long start = SystemClock.elapsedRealtime();
        String key = p.roomId != 0 ? String.valueOf(p.roomId) : (p.strRoomId == null ? "" : p.strRoomId);
        int err = p.sdkAppId == 0 ? ERR_INVALID_SDK_APPID : key.isEmpty() || "0".equals(key) ? ERR_INVALID_ROOM_ID
                : TextUtils.isEmpty(p.userId) ? ERR_INVALID_USER_ID : TextUtils.isEmpty(p.userSig) ? ERR_INVALID_USER_SIG : 0;
        if (err != 0) {
            String msg = "enterRoom: invalid " + (err == ERR_INVALID_SDK_APPID ? "sdkAppId" : err == ERR_INVALID_ROOM_ID
                    ? "room id" : err == ERR_INVALID_USER_ID ? "userId" : "userSig");
            post(l -> l.onError(err, msg, null));
            post(l -> l.onEnterRoom(err));
            return;
        }
        leave();
        post(l -> l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start)));
        synchronized (ROOMS) {
            change(() -> {
                params = p;
                room = key;
                scene = appScene;
                List<TRTCCloud> members = ROOMS.get(key);
                if (members == null) {
                    ROOMS.put(key, members = new ArrayList<>());
                }
                members.add(this);
            });
            for (TRTCCloud peer : peers()) {
                remoteChanged(peer, peer.params.userId, UNSEEN, peer.seen());
            }
        }
        main.postDelayed(statisticsTick, STATISTICS_INTERVAL_MS);
    }

    public void exitRoom() {
        leave();
        post(l -> l.onExitRoom(0));
    }

    public void switchRole(int role) {
        if (params == null || (role != TRTCCloudDef.TRTCRoleAnchor && role != TRTCCloudDef.TRTCRoleAudience)) {
            String msg = params == null ? "switchRole: not in a room" : "switchRole: invalid role " + role;
            post(l -> l.onSwitchRole(ERR_NOT_IN_ROOM, msg));
            return;
        }
        post(l -> l.onSwitchRole(0, ""));
        change(() -> params.role = role);
    }

    // ---- local camera, microphone, screen ----

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        if (previewing) {
            return;
        }
        if (!granted(Manifest.permission.CAMERA)) {
            post(l -> l.onError(ERR_CAMERA_NOT_AUTHORIZED, "startLocalPreview: camera permission not granted", null));
            return;
        }
        deviceManager.switchCamera(frontCamera);
        int[] size = size(encParam);
        post(TRTCCloudListener::onCameraDidReady);
        post(l -> l.onFirstVideoFrame("", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, size[0], size[1]));
        change(() -> previewing = true);
    }

    public void stopLocalPreview() {
        change(() -> previewing = false);
    }

    public void startLocalAudio(int quality) {
        if (capturing) {
            return;
        }
        if (!granted(Manifest.permission.RECORD_AUDIO)) {
            post(l -> l.onError(ERR_MIC_NOT_AUTHORIZED, "startLocalAudio: microphone permission not granted", null));
            return;
        }
        audioQuality = quality;
        post(TRTCCloudListener::onMicDidReady);
        change(() -> capturing = true);
    }

    public void stopLocalAudio() {
        change(() -> capturing = false);
    }

    public void muteLocalVideo(boolean mute) {
        change(() -> videoMuted = mute);
    }

    public void muteLocalAudio(boolean mute) {
        change(() -> audioMuted = mute);
    }

    /** Shares on the sub stream only; any other stream type fails with {@link #ERR_SCREEN_CAPTURE_START_FAIL}. */
    public void startScreenCapture(int streamType, TRTCCloudDef.TRTCVideoEncParam param, TRTCCloudDef.TRTCScreenShareParams shareParams) {
        if (streamType != TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
            post(l -> l.onError(ERR_SCREEN_CAPTURE_START_FAIL, "startScreenCapture: stream type " + streamType, null));
            return;
        }
        shareEncParam = param == null ? new TRTCCloudDef.TRTCVideoEncParam() : param;
        post(TRTCCloudListener::onScreenCaptureStarted);
        change(() -> sharing = true);
    }

    public void pauseScreenCapture() {
        if (sharing) {
            post(TRTCCloudListener::onScreenCapturePaused);
        }
    }

    public void resumeScreenCapture() {
        if (sharing) {
            post(TRTCCloudListener::onScreenCaptureResumed);
        }
    }

    public void stopScreenCapture() {
        if (sharing) {
            post(l -> l.onScreenCaptureStopped(0));
            change(() -> sharing = false);
        }
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        encParam = param;
    }

    // ---- remote streams ----

    /** The first frame is reported once the user publishes the stream. */
    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.add(userId + "/" + streamType);
        for (TRTCCloud peer : peers()) {
            if (peer.params.userId.equals(userId) && peer.seen()[streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB ? 3 : 1]) {
                firstFrame(peer, streamType);
            }
        }
    }

    public void stopRemoteView(String userId, int streamType) {
        remoteViews.remove(userId + "/" + streamType);
    }

    public void stopAllRemoteView() {
        remoteViews.clear();
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        if (mute) mutedAudio.add(userId); else mutedAudio.remove(userId);
    }

    public void muteAllRemoteAudio(boolean mute) {
        muteAllAudio = mute;
    }

    public void muteRemoteVideoStream(String userId, boolean mute) {
        if (mute) mutedVideo.add(userId); else mutedVideo.remove(userId);
    }

    public void muteAllRemoteVideoStreams(boolean mute) {
        muteAllVideo = mute;
    }

    public void setRemoteAudioVolume(String userId, int volume) {
        remoteVolumes.put(userId, volume);
    }

    // ---- audio ----

    public void setAudioCaptureVolume(int volume) {
        captureVolume = volume;
    }

    public int getAudioCaptureVolume() {
        return captureVolume;
    }

    public void setAudioPlayoutVolume(int volume) {
        playoutVolume = volume;
    }

    public int getAudioPlayoutVolume() {
        return playoutVolume;
    }

    public void setAudioQuality(int quality) {
        audioQuality = quality;
    }

    /** Hands the route on to the platform's speakerphone switch. */
    public void setAudioRoute(int route) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .setSpeakerphoneOn(route == TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        int old = audioRoute;
        audioRoute = route;
        if (old != route) {
            post(l -> l.onAudioRouteChanged(route, old));
        }
    }

    /** Volumes every {@code interval} ms: this user's capture volume, and each heard remote user's at the set volumes; 0 stops. */
    public void enableAudioVolumeEvaluation(int interval) {
        volumeInterval = interval;
        main.removeCallbacks(volumeTick);
        if (interval > 0) {
            main.postDelayed(volumeTick, interval);
        }
    }

    public void enableAudioVolumeEvaluation(boolean enable, TRTCCloudDef.TRTCAudioVolumeEvaluateParams p) {
        vad = enable && p.enableVadDetection;
        enableAudioVolumeEvaluation(enable ? p.interval : 0);
    }

    // ---- tests and debugging ----

    /** Measures the link to the room registry, which is in this process. */
    public void startSpeedTest(int sdkAppId, String userId, String userSig) {
        TRTCCloudDef.TRTCSpeedTestResult result = new TRTCCloudDef.TRTCSpeedTestResult();
        result.success = sdkAppId != 0 && !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userSig);
        result.errMsg = result.success ? "" : "invalid sdkAppId, userId or userSig";
        result.ip = "127.0.0.1";
        result.quality = result.success ? TRTCCloudDef.TRTC_QUALITY_Excellent : 0;
        speedTesting = true;
        main.post(() -> {
            if (speedTesting && listener != null) {
                speedTesting = false;
                listener.onSpeedTest(result, 1, 1);
            }
        });
    }

    public void stopSpeedTest() {
        speedTesting = false;
    }

    /** Knows no experimental API: logs the call and answers null. */
    public String callExperimentalAPI(String json) {
        Log.i(TAG, "callExperimentalAPI (not supported): " + json);
        return null;
    }

    /** No video is drawn or encoded here: the rendering, encoding and stream settings below change nothing. */
    public void showDebugView(int showType) { }
    public int enableEncSmallVideoStream(boolean enable, TRTCCloudDef.TRTCVideoEncParam param) { return 0; }
    public int setRemoteVideoStreamType(String userId, int streamType) { return 0; }
    public void setDebugViewMargin(String userId, TRTCViewMargin margin) { }
    public void setLocalViewFillMode(int mode) { }
    public void setLocalViewMirror(int mirrorType) { }
    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams p) { }
    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams p) { }
    public void setVideoEncoderRotation(int rotation) { }
    public void setVideoEncoderMirror(boolean mirror) { }
    public void setGSensorMode(int mode) { }
    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam p) { }
    public int setPriorRemoteVideoStreamType(int streamType) { return 0; }
    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) { }
    public void setSystemVolumeType(int type) { }
    public int setLocalVideoRenderListener(int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener l) { return 0; }
    public int setRemoteVideoRenderListener(String userId, int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoRenderListener l) { return 0; }

    public static class TRTCViewMargin {
        public float leftMargin, rightMargin, topMargin, bottomMargin;

        public TRTCViewMargin(float leftMargin, float rightMargin, float topMargin, float bottomMargin) {
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            this.topMargin = topMargin;
            this.bottomMargin = bottomMargin;
        }
    }

    // ---- the room registry ----

    private void post(Consumer<TRTCCloudListener> event) {
        main.post(() -> {
            TRTCCloudListener l = listener;
            if (l != null) {
                event.accept(l);
            }
        });
    }

    private boolean granted(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private List<TRTCCloud> peers() {
        synchronized (ROOMS) {
            List<TRTCCloud> peers = new ArrayList<>();
            List<TRTCCloud> members = room == null ? null : ROOMS.get(room);
            if (members != null) {
                for (TRTCCloud m : members) {
                    if (m != this) peers.add(m);
                }
            }
            return peers;
        }
    }

    /** What the room sees of this user: present, camera, microphone, screen. */
    private boolean[] seen() {
        boolean present = params != null && (params.role == TRTCCloudDef.TRTCRoleAnchor
                || scene == TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL || scene == TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
        return new boolean[]{present, present && previewing && !videoMuted, present && capturing && !audioMuted, present && sharing};
    }

    /** Runs a change of this user and tells this user and the room what it changed. */
    private void change(Runnable change) {
        synchronized (ROOMS) {
            boolean[] before = seen();
            String userId = params != null ? params.userId : null;
            Set<TRTCCloud> room = new LinkedHashSet<>(peers());
            change.run();
            room.addAll(peers());
            boolean[] after = seen();
            if (userId == null) {
                userId = params.userId;
            }
            if (after[1] && !before[1]) post(l -> l.onSendFirstLocalVideoFrame(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG));
            if (after[3] && !before[3]) post(l -> l.onSendFirstLocalVideoFrame(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB));
            if (after[2] && !before[2]) post(TRTCCloudListener::onSendFirstLocalAudioFrame);
            for (TRTCCloud peer : room) {
                peer.remoteChanged(this, userId, before, after);
            }
        }
    }

    private void leave() {
        synchronized (ROOMS) {
            if (params == null) {
                return;
            }
            main.removeCallbacks(statisticsTick);
            change(() -> {
                List<TRTCCloud> members = ROOMS.get(room);
                members.remove(this);
                if (members.isEmpty()) {
                    ROOMS.remove(room);
                }
                room = null;
                params = null;
            });
        }
    }

    private void remoteChanged(TRTCCloud sender, String userId, boolean[] before, boolean[] after) {
        if (after[0] && !before[0]) post(l -> l.onRemoteUserEnterRoom(userId));
        if (after[1] != before[1]) {
            post(l -> l.onUserVideoAvailable(userId, after[1]));
            if (after[1] && remoteViews.contains(userId + "/" + TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG)) {
                firstFrame(sender, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            }
        }
        if (after[3] != before[3]) {
            post(l -> l.onUserSubStreamAvailable(userId, after[3]));
            if (after[3] && remoteViews.contains(userId + "/" + TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB)) {
                firstFrame(sender, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
            }
        }
        if (after[2] != before[2]) {
            post(l -> l.onUserAudioAvailable(userId, after[2]));
            if (after[2] && !muteAllAudio && !mutedAudio.contains(userId)) post(l -> l.onFirstAudioFrame(userId));
        }
        if (before[0] && !after[0]) post(l -> l.onRemoteUserLeaveRoom(userId, 0));
    }

    private void firstFrame(TRTCCloud sender, int streamType) {
        String userId = sender.params.userId;
        int[] size = size(sender.encoding(streamType));
        post(l -> l.onFirstVideoFrame(userId, streamType, size[0], size[1]));
    }

    private TRTCCloudDef.TRTCVideoEncParam encoding(int streamType) {
        return streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB ? shareEncParam : encParam;
    }

    /** Width and height of an encoder setting; resolutions other than 960x540, 1280x720 and 1920x1080 count as 640x360. */
    private static int[] size(TRTCCloudDef.TRTCVideoEncParam p) {
        int w = 640, h = 360;
        if (p.videoResolution == TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540) { w = 960; h = 540; }
        if (p.videoResolution == TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720) { w = 1280; h = 720; }
        if (p.videoResolution == TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1920_1080) { w = 1920; h = 1080; }
        return p.videoResolutionMode == TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT ? new int[]{h, w} : new int[]{w, h};
    }

    /** Sample rate and bitrate (kbps) of an audio quality. */
    private static int[] audioRate(int quality) {
        return quality == TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH ? new int[]{16000, 16}
                : quality == TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC ? new int[]{48000, 128} : new int[]{48000, 50};
    }

    private boolean hears(String userId) {
        return !muteAllAudio && !mutedAudio.contains(userId);
    }

    private boolean watches(String userId) {
        return !muteAllVideo && !mutedVideo.contains(userId);
    }

    private final Runnable volumeTick = new Runnable() {
        @Override
        public void run() {
            ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes = new ArrayList<>();
            int total = 0;
            if (capturing) {
                volumes.add(volume("", audioMuted ? 0 : captureVolume));
            }
            for (TRTCCloud peer : peers()) {
                String userId = peer.params.userId;
                if (peer.seen()[2] && hears(userId)) {
                    Integer remote = remoteVolumes.get(userId);
                    volumes.add(volume(userId, peer.captureVolume * (remote == null ? 100 : remote) / 100 * playoutVolume / 100));
                }
            }
            for (TRTCCloudDef.TRTCVolumeInfo v : volumes) {
                total = Math.max(total, v.volume);
            }
            int totalVolume = total;
            if (params != null || capturing) {
                post(l -> l.onUserVoiceVolume(volumes, totalVolume));
            }
            main.postDelayed(this, volumeInterval);
        }

        private TRTCCloudDef.TRTCVolumeInfo volume(String userId, int level) {
            TRTCCloudDef.TRTCVolumeInfo info = new TRTCCloudDef.TRTCVolumeInfo();
            info.userId = userId;
            info.volume = level;
            info.vad = vad && level > 0 ? 1 : 0;
            return info;
        }
    };

    private final Runnable statisticsTick = new Runnable() {
        @Override
        public void run() {
            if (params == null) {
                return;
            }
            TRTCStatistics s = new TRTCStatistics();
            boolean[] me = seen();
            if (me[1] || me[2]) s.localArray.add(local(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, me[1] ? encParam : null, me[2]));
            if (me[3]) s.localArray.add(local(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, shareEncParam, false));
            TRTCCloudDef.TRTCQuality localQuality = quality(params.userId);
            ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality = new ArrayList<>();
            for (TRTCCloud peer : peers()) {
                String userId = peer.params.userId;
                boolean[] seen = peer.seen();
                if (!seen[0]) continue;
                remoteQuality.add(quality(userId));
                boolean video = seen[1] && watches(userId), audio = seen[2] && hears(userId);
                if (video || audio) s.remoteArray.add(remote(peer, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, video, audio));
                if (seen[3] && watches(userId)) s.remoteArray.add(remote(peer, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, true, false));
            }
            for (TRTCStatistics.TRTCLocalStatistics l : s.localArray) {
                sendBytes += (l.videoBitrate + l.audioBitrate) * 1000L / 8 * STATISTICS_INTERVAL_MS / 1000;
            }
            for (TRTCStatistics.TRTCRemoteStatistics r : s.remoteArray) {
                receiveBytes += (r.videoBitrate + r.audioBitrate) * 1000L / 8 * STATISTICS_INTERVAL_MS / 1000;
            }
            s.sendBytes = sendBytes;
            s.receiveBytes = receiveBytes;
            post(l -> l.onNetworkQuality(localQuality, remoteQuality));
            post(l -> l.onStatistics(s));
            main.postDelayed(this, STATISTICS_INTERVAL_MS);
        }

        private TRTCCloudDef.TRTCQuality quality(String userId) {
            TRTCCloudDef.TRTCQuality q = new TRTCCloudDef.TRTCQuality();
            q.userId = userId;
            q.quality = TRTCCloudDef.TRTC_QUALITY_Excellent;
            return q;
        }

        private TRTCStatistics.TRTCLocalStatistics local(int streamType, TRTCCloudDef.TRTCVideoEncParam video, boolean audio) {
            TRTCStatistics.TRTCLocalStatistics l = new TRTCStatistics.TRTCLocalStatistics();
            l.streamType = streamType;
            if (video != null) {
                int[] size = size(video);
                l.width = size[0];
                l.height = size[1];
                l.frameRate = video.videoFps;
                l.videoBitrate = video.videoBitrate;
            }
            if (audio) {
                l.audioSampleRate = audioRate(audioQuality)[0];
                l.audioBitrate = audioRate(audioQuality)[1];
            }
            return l;
        }

        private TRTCStatistics.TRTCRemoteStatistics remote(TRTCCloud peer, int streamType, boolean video, boolean audio) {
            TRTCStatistics.TRTCLocalStatistics l = local(streamType, video ? peer.encoding(streamType) : null, false);
            TRTCStatistics.TRTCRemoteStatistics r = new TRTCStatistics.TRTCRemoteStatistics();
            r.userId = peer.params.userId;
            r.streamType = streamType;
            r.width = l.width;
            r.height = l.height;
            r.frameRate = l.frameRate;
            r.videoBitrate = l.videoBitrate;
            if (audio) {
                r.audioSampleRate = audioRate(peer.audioQuality)[0];
                r.audioBitrate = audioRate(peer.audioQuality)[1];
            }
            return r;
        }
    };
}
