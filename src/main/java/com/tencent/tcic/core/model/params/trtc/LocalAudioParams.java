/*
 * Mutable holder of one audio quality value, which defaults to 2 when never set. The field is
 * package-private, so code in the same package can change it directly.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class LocalAudioParams extends BaseParams {
    int quality = 2;

    public int getQuality() {
        return quality;
    }

    @Override
    public String toString() {
        return "LocalAudioParams{" +
                "quality=" + quality +
                '}';
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
