/*
 * Mutable pair of capture and playout volumes, read and written independently.
 */
package com.tencent.tcic.core.model.params.trtc;

public class AudioVolumeParams {
    /**
     * Both volumes start at -1 rather than 0, so a value that was never set can be told apart from
     * an explicit 0.
     */
    private int captureVolume = -1;
    private int playoutVolume = -1;

    public int getCaptureVolume() {
        return captureVolume;
    }

    public int getPlayoutVolume() {
        return playoutVolume;
    }

    public void setCaptureVolume(int captureVolume) {
        this.captureVolume = captureVolume;
    }

    public void setPlayoutVolume(int playoutVolume) {
        this.playoutVolume = playoutVolume;
    }
}
