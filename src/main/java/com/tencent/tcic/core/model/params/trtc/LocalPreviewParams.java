/*
 * Mutable local preview settings: mode, rotation, encoder rotation, mirror, encoder mirror and
 * sensor mode, each with a plain getter and setter.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class LocalPreviewParams extends BaseParams {
    /**
     * The five int settings start at -1, so a value that was never set can be told apart from a
     * real 0.
     */
    private int mode = -1;
    private int rotation = -1;
    private int encoderRotation = -1;
    private int mirror = -1;
    /**
     * encoderMirror is a boolean and cannot hold -1, so it has no unset state and defaults to
     * true. mirror, by contrast, is an int.
     */
    private boolean encoderMirror = true;
    private int sensorMode = -1;

    public int getEncoderRotation() {
        return encoderRotation;
    }

    public int getMirror() {
        return mirror;
    }

    public int getRotation() {
        return rotation;
    }

    public int getMode() {
        return mode;
    }

    public int getSensorMode() {
        return sensorMode;
    }

    public boolean isEncoderMirror() {
        return encoderMirror;
    }

    @Override
    public String toString() {
        return "LocalPreviewParams{" +
                "mode=" + mode +
                ", rotation=" + rotation +
                ", encoderRotation=" + encoderRotation +
                ", mirror=" + mirror +
                ", encoderMirror=" + encoderMirror +
                ", sensorMode=" + sensorMode +
                '}';
    }

    public void setEncoderRotation(int encoderRotation) {
        this.encoderRotation = encoderRotation;
    }

    public void setMirror(int mirror) {
        this.mirror = mirror;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSensorMode(int sensorMode) {
        this.sensorMode = sensorMode;
    }

    public void setEncoderMirror(boolean encoderMirror) {
        this.encoderMirror = encoderMirror;
    }
}
