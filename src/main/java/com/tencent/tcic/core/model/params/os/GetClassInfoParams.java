/*
 * Plain holder for a web SDK version string, three int ids and a user id string. The int fields
 * stay 0 until they are set.
 */
package com.tencent.tcic.core.model.params.os;

/**
 * 获取房间号，用户 id 等信息的参数
 */

public class GetClassInfoParams {
    private String webSdkVersion;
    private int sdkAppId;
    private int enterId;
    private int roomId;
    private String userId;


    public int getEnterId() {
        return enterId;
    }

    public void setWebSdkVersion(String webSdkVersion) {
        this.webSdkVersion = webSdkVersion;
    }

    public String getUserId() {
        return userId;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    /**
     * Prints every field for logging. String fields appear inside quotes, so an unset one shows as
     * 'null'.
     */
    @Override
    public String toString() {
        return "GetClassInfoParams{" +
                "webSdkVersion='" + webSdkVersion + '\'' +
                ", sdkAppId=" + sdkAppId +
                ", enterId=" + enterId +
                ", roomId=" + roomId +
                ", userId='" + userId + '\'' +
                '}';
    }

    public String getWebSdkVersion() {
        return webSdkVersion;
    }

    public void setEnterId(int enterId) {
        this.enterId = enterId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setSdkAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
