/*
 * Mutable holder of one integer audio id, which is 0 until set.
 */
package com.tencent.tcic.core.model.params.trtc;

public class PlayMusicParams {
    private int audioId;

    public int getAudioId() {
        return audioId;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }
}
