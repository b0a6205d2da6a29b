/*
 * Holds an int sdkAppId and userId and userSig strings through plain accessors; unlike most
 * classes here it does not extend BaseParams.
 */
package com.tencent.tcic.core.model.params.trtc;

public class SpeedTestParams {

    public int getSdkAppId() {
        return sdkAppId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setSdkAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private int sdkAppId;

    private String userId;

    private String userSig;

}
