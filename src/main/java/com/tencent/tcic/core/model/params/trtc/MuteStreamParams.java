/*
 * Mutable pair of a user id and a mute flag, which are null and false until set. toString renders
 * both, e.g. MuteStreamParams{userId='null', mute=false}.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class MuteStreamParams extends BaseParams {
    private String userId;
    private boolean mute;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isMute() {
        return mute;
    }

    @Override
    public String toString() {
        return "MuteStreamParams{" +
                "userId='" + userId + '\'' +
                ", mute=" + mute +
                '}';
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
