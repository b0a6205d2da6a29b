/*
 * Mutable holder of one integer quality value, which is 0 until set.
 */
package com.tencent.tcic.core.model.params.trtc;

public class AudioQualityParams {
    private int quality;

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
