/*
 * Groups encoder settings: resolution, frame rate and bitrate as ints, a type and a resolution
 * mode, plus two flags, enable and enableAdjustRes. All fields are stored exactly as given with no
 * validation, so ints read 0 and both flags read false until they are set.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class SmallVideoEncoderParam extends BaseParams {

    private int videoResolution;
    private int videoFps;
    private int videoBitrate;
    private int type;

    private int resMode;
    /**
     * Defaults to false, so a new instance reports isEnable() false until setEnable(true) is
     * called; enableAdjustRes likewise stays false until its setter runs.
     */
    private boolean enable;
    private boolean enableAdjustRes;

    public int getResMode() {
        return resMode;
    }

    public void setEnableAdjustRes(boolean enableAdjustRes) {
        this.enableAdjustRes = enableAdjustRes;
    }

    public int getVideoFps() {
        return videoFps;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getVideoResolution() {
        return videoResolution;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isEnableAdjustRes() {
        return enableAdjustRes;
    }

    public void setResMode(int resMode) {
        this.resMode = resMode;
    }

    public int getType() {
        return type;
    }

    public SmallVideoEncoderParam() {
        super();
    }

    public void setVideoFps(int videoFps) {
        this.videoFps = videoFps;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setVideoResolution(int videoResolution) {
        this.videoResolution = videoResolution;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setType(int type) {
        this.type = type;
    }
}
