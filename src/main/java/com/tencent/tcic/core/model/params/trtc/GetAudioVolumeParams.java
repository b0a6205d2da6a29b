/*
 * Two independent flags, capture and playout, both false until set. Nothing couples them, so any
 * of the four combinations is allowed.
 */
package com.tencent.tcic.core.model.params.trtc;

public class GetAudioVolumeParams {
    private boolean capture;
    private boolean playout;

    public boolean isCapture() {
        return capture;
    }

    public boolean isPlayout() {
        return playout;
    }

    public void setCapture(boolean capture) {
        this.capture = capture;
    }

    public void setPlayout(boolean playout) {
        this.playout = playout;
    }
}
