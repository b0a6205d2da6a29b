/*
 * Mutable pair of a user id and an integer volume, which read null and 0 until set. The setter
 * stores any int without checking it.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class RemoteAudioVolumeParams extends BaseParams {
    private String userId;
    private int volume;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
