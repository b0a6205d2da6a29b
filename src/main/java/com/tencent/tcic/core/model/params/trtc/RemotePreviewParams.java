/*
 * Holds the settings for showing one remote user's video: userId, mirrorType, mode, streamType and
 * rotation. Each value is stored and read through a plain accessor, and nothing is checked, so any
 * int is accepted as given. It extends BaseParams, and toString prints all five fields.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;
import com.tencent.tcic.util.Utils;

public class RemotePreviewParams extends BaseParams {

    private String userId;

    private int mirrorType;

    private int mode;

    private int streamType;

    private int rotation;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getMirrorType() {
        return mirrorType;
    }

    public int getMode() {
        return mode;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Combines userId and streamType through Utils.getTag, whose format is defined there; a null
     * userId is passed through as is.
     */
    public String getTag() {
        return Utils.getTag(userId, streamType);
    }

    @Override
    public String toString() {
        return "RemotePreviewParams{" +
                "userId='" + userId + '\'' +
                ", mode=" + mode +
                ", rotation=" + rotation +
                ", mirrorType=" + mirrorType +
                ", streamType=" + streamType +
                '}';
    }

    public void setMirrorType(int mirrorType) {
        this.mirrorType = mirrorType;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
