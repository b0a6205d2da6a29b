/*
 * Holds one process-wide set of local device flags behind the eagerly created INSTANCE. Callers
 * read and flip the camera, video and audio flags through its getters and setters, and reset puts
 * back the starting values.
 */
package com.tencent.tcic;

/**
 * 本地设备状态：摄像头前后置、视频与音频是否开启
 */
public class RoomConfig {
    private static final RoomConfig INSTANCE = new RoomConfig();

    private boolean frontCamera = true;
    private boolean videoEnabled = false;
    private boolean audioEnabled = false;

    public static RoomConfig getInstance() {
        return INSTANCE;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    /**
     * 退房后恢复默认状态
     */
    public void reset() {
        // These three assignments must match the field initializers above, so a reset object looks
        // exactly like a fresh one.
        frontCamera = true;
        videoEnabled = false;
        audioEnabled = false;
    }
}
