/*
 * Collects screen-capture encoding settings: resolution and resolution mode, frame rate, a target
 * bitrate with a separate minimum bitrate, and an enableAdjustRes flag. Values are stored exactly
 * as set, so nothing here keeps the minimum at or below the target; setting minVideoBitrate 1500
 * and videoBitrate 1200 returns both unchanged. toString lists all six fields.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class StartScreenCaptureParam extends BaseParams {

    private int videoResolution;
    private int resMode;
    private int videoFps;

    // 期望的码率
    private int videoBitrate;
    // 允许的最小码率
    private int minVideoBitrate;

    /**
     * Defaults to false until setEnableAdjustRes(true) is called.
     */
    private boolean enableAdjustRes;

    public int getMinVideoBitrate() {
        return minVideoBitrate;
    }

    public int getResMode() {
        return resMode;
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

    /**
     * Leaves every int at 0 and the flag false, so any field not set reads as a zero bitrate,
     * frame rate or resolution value.
     */
    public StartScreenCaptureParam() {
        super();
    }

    public void setMinVideoBitrate(int minVideoBitrate) {
        this.minVideoBitrate = minVideoBitrate;
    }

    public void setResMode(int resMode) {
        this.resMode = resMode;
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

    public void setEnableAdjustRes(boolean enableAdjustRes) {
        this.enableAdjustRes = enableAdjustRes;
    }

    public boolean isEnableAdjustRes() {
        return enableAdjustRes;
    }

    @Override
    public String toString() {
        return "StartScreenCaptureParam{" +
                "videoResolution=" + videoResolution +
                ", resMode=" + resMode +
                ", videoFps=" + videoFps +
                ", videoBitrate=" + videoBitrate +
                ", minVideoBitrate=" + minVideoBitrate +
                ", enableAdjustRes=" + enableAdjustRes +
                '}';
    }
}
