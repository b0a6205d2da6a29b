/*
 * Read-only holder of a user ID and a stream type, with no parsing of its own beyond the base
 * class.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class RemoteVideoStreamTypeParams extends BaseParams {
    private String userId;

    private int streamType;

    public String getUserId() {
        return userId;
    }

    public int getStreamType() {
        return streamType;
    }
}
