/*
 * Names a remote user and a streamType to start viewing; a plain holder that, unlike its siblings,
 * does not extend BaseParams.
 */
package com.tencent.tcic.core.model.params.trtc;

public class StartRemoteViewParams {

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String userId;

    private int streamType;

    /**
     * With no declared superclass, super() runs Object's constructor; streamType is set to 0
     * explicitly, the same value an int field already defaults to.
     */
    public StartRemoteViewParams() {
        super();
        streamType = 0;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "StartRemoteViewParams{" +
                "userId='" + userId + '\'' +
                ", streamType=" + streamType +
                '}';
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
}
