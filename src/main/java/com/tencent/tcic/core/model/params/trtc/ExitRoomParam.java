/*
 * Mutable holder of a user id and an integer reason for leaving a room. The reason is 0 and userId
 * null until set, and toString renders both, e.g. ExitRoomParam{userId='null', reason=0}.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class ExitRoomParam extends BaseParams {
    private String userId;
    private int reason;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "ExitRoomParam{" +
                "userId='" + userId + '\'' +
                ", reason=" + reason +
                '}';
    }

    public void setReason(int reason) {
        this.reason = reason;
    }
}
