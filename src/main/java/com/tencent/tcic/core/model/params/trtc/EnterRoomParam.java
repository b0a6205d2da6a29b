/*
 * Mutable bundle used to join a room: app id, user id and signature, room id, role and scene, plus
 * two auto-receive switches. It does not extend BaseParams. Each field has its own getter and
 * setter, with no validation and no checks across fields.
 */
package com.tencent.tcic.core.model.params.trtc;

public class EnterRoomParam {

    /**
     * The integer fields default to 0 and the strings to null until their setters are called.
     */
    private int sdkAppId;
    private String userId;
    private String userSig;
    private int roomId;
    private int role;
    private int appScene;

    /**
     * Both auto-receive switches start true, so they read true unless a caller sets them to false.
     */
    private boolean autoRecvAudio = true;
    private boolean autoRecvVideo = true;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public boolean isAutoRecvAudio() {
        return autoRecvAudio;
    }

    public boolean isAutoRecvVideo() {
        return autoRecvVideo;
    }

    @Override
    public String toString() {
        return "EnterRoomParam{" +
                "sdkAppId=" + sdkAppId +
                ", userId='" + userId + '\'' +
                ", userSig='" + userSig + '\'' +
                ", roomId=" + roomId +
                ", role=" + role +
                ", appScene=" + appScene +
                ", autoRecvAudio=" + autoRecvAudio +
                ", autoRecvVideo=" + autoRecvVideo +
                '}';
    }

    public int getAppScene() {
        return appScene;
    }

    public int getRole() {
        return role;
    }

    public void setSdkAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setAppScene(int appScene) {
        this.appScene = appScene;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setAutoRecvAudio(boolean autoRecvAudio) {
        this.autoRecvAudio = autoRecvAudio;
    }

    public void setAutoRecvVideo(boolean autoRecvVideo) {
        this.autoRecvVideo = autoRecvVideo;
    }
}
