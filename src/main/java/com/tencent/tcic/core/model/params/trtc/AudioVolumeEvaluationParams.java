/*
 * Mutable settings for audio volume evaluation: an interval plus four on/off switches, each with
 * its own getter and setter. Nothing checks one switch against another.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class AudioVolumeEvaluationParams extends BaseParams {
    /**
     * These defaults apply when no setter is called: interval 300, enable true, and the three
     * calculation switches false. The fields are package-private, so code in the same package can
     * change them without going through the setters.
     */
    int interval = 300;
    boolean enableVadDetection = false;
    boolean enablePitchCalculation = false;
    boolean enableSpectrumCalculation = false;
    boolean enable = true;

    public int getInterval() {
        return interval;
    }

    public void setEnablePitchCalculation(boolean enablePitchCalculation) {
        this.enablePitchCalculation = enablePitchCalculation;
    }

    public void setEnableVadDetection(boolean enableVadDetection) {
        this.enableVadDetection = enableVadDetection;
    }

    public boolean isEnablePitchCalculation() {
        return enablePitchCalculation;
    }

    public boolean isEnableVadDetection() {
        return enableVadDetection;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isEnableSpectrumCalculation() {
        return enableSpectrumCalculation;
    }

    public void setEnableSpectrumCalculation(boolean enableSpectrumCalculation) {
        this.enableSpectrumCalculation = enableSpectrumCalculation;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
