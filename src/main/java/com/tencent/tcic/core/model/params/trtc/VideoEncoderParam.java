/*
 * Holds video encoder settings as four ints: resolution, resolution mode, frame rate and bitrate,
 * set and read with no range checks. Unlike the screen-capture and small-stream variants, it has
 * no minimum bitrate and no flags.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class VideoEncoderParam extends BaseParams {

    private int videoResolution;
    private int resMode;
    private int videoFps;

    // 期望的码率
    private int videoBitrate;

    public int getResMode() {
        return resMode;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getVideoResolution() {
        return videoResolution;
    }

    public int getVideoFps() {
        return videoFps;
    }

    /**
     * Leaves all four values at 0 until they are set.
     */
    public VideoEncoderParam() {
        super();
    }

    public void setResMode(int resMode) {
        this.resMode = resMode;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setVideoResolution(int videoResolution) {
        this.videoResolution = videoResolution;
    }

    public void setVideoFps(int videoFps) {
        this.videoFps = videoFps;
    }

}
