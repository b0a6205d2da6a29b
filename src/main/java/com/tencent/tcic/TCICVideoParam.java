/*
 * Carries the video session settings: app and room ids, user id and signature strings, role,
 * camera and mic flags, resolution, fps, bitrate, orientation, scene, receive flags and two
 * listeners. Values are collected in the mutable Builder. They are copied once into a new
 * TCICVideoParam when build() hands the Builder to the only constructor. After that the param can
 * still be adjusted through its chaining setters. The Builder's static accessors serve only that
 * constructor's reads.
 */
package com.tencent.tcic;

import com.tencent.tcic.core.trtc.ITCICEventListener;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

public class TCICVideoParam {
    /**
     * Ids and credentials have no setters on this class, so after build they change only by
     * writing these public fields.
     */
    public int sdkAppId;
    public int roomId;
    public String userId;
    public String userSig;
    public String privateMapKey;
    public int role;
    /**
     * These initializers never take effect, because the only constructor overwrites every field
     * from the Builder. Defaults must be changed in Builder instead.
     */
    public boolean autoCamera = false;
    public boolean autoMic = false;
    public boolean vertical = true;
    public int resolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
    public int fps = 15;
    public int bitrate = 850;
    public int appScene;
    public boolean autoRecvAudio = true;
    public boolean autoRecvVideo = true;
    /**
     * Both listeners are copied by reference, so every param built from one Builder shares the
     * same listener objects.
     */
    public TRTCCloudListener trtcCloudListener;
    public ITCICEventListener eventListener;

    /**
     * Copies all seventeen fields: seven by direct assignment and ten through this class's
     * setters, whose returned this is ignored. The two receive flags are read straight off the
     * Builder's fields because it has no static accessors for them. A null builder throws
     * NullPointerException on the first read.
     */
    public TCICVideoParam(Builder builder) {
        sdkAppId = Builder.getSdkAppId(builder);
        roomId = Builder.getRoomId(builder);
        userId = Builder.getUserId(builder);
        userSig = Builder.getUserSig(builder);
        privateMapKey = Builder.getPrivateMapKey(builder);
        // The setters only assign, so the order of these copies does not matter.
        setRole(Builder.getRole(builder));
        setAutoCamera(Builder.isAutoCamera(builder));
        setAutoMic(Builder.isAutoMic(builder));
        setResolution(Builder.getResolution(builder));
        setFps(Builder.getFps(builder));
        setBitrate(Builder.getBitrate(builder));
        trtcCloudListener = Builder.getTrtcCloudListener(builder);
        eventListener = Builder.getEventListener(builder);
        setVertical(Builder.isVertical(builder));
        setAppScene(Builder.getAppScene(builder));
        setAutoRecvAudio(builder.autoRecvAudio);
        setAutoRecvVideo(builder.autoRecvVideo);
    }

    /**
     * Each setter returns this for chaining and may still be called after build().
     */
    public TCICVideoParam setAutoCamera(boolean autoCamera) {
        this.autoCamera = autoCamera;
        return this;
    }

    public TCICVideoParam setAutoMic(boolean autoMic) {
        this.autoMic = autoMic;
        return this;
    }

    public TCICVideoParam setResolution(int resolution) {
        this.resolution = resolution;
        return this;
    }

    /**
     * Getters return the stored values as they are. A field never set on the Builder comes back as
     * 0, false or null.
     */
    public TRTCCloudListener getTrtcCloudListener() {
        return trtcCloudListener;
    }

    public String getPrivateMapKey() {
        return privateMapKey;
    }

    public int getRole() {
        return role;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Holds a TRTCCloudDef resolution constant, by default TRTC_VIDEO_RESOLUTION_640_360.
     */
    public int getResolution() {
        return resolution;
    }

    public String getUserSig() {
        return userSig;
    }

    public boolean isAutoCamera() {
        return autoCamera;
    }

    public boolean isAutoRecvAudio() {
        return autoRecvAudio;
    }

    public boolean isAutoMic() {
        return autoMic;
    }

    public boolean isAutoRecvVideo() {
        return autoRecvVideo;
    }

    public boolean isVertical() {
        return vertical;
    }

    public int getAppScene() {
        return appScene;
    }

    /**
     * Returned exactly as stored; this class applies no clamping to bitrate or fps.
     */
    public int getBitrate() {
        return bitrate;
    }

    public int getFps() {
        return fps;
    }

    public TCICVideoParam setFps(int fps) {
        this.fps = fps;
        return this;
    }

    public TCICVideoParam setVertical(boolean vertical) {
        this.vertical = vertical;
        return this;
    }

    public TCICVideoParam setAppScene(int appScene) {
        this.appScene = appScene;
        return this;
    }

    public TCICVideoParam setBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public TCICVideoParam setAutoRecvVideo(boolean autoRecvVideo) {
        this.autoRecvVideo = autoRecvVideo;
        return this;
    }

    public TCICVideoParam setAutoRecvAudio(boolean autoRecvAudio) {
        this.autoRecvAudio = autoRecvAudio;
        return this;
    }

    public TCICVideoParam setRole(int role) {
        this.role = role;
        return this;
    }

    /**
     * Lists every field except the two listeners. String fields are quoted, so a null shows as
     * 'null' between quotes.
     */
    @Override
    public String toString() {
        return "TCICVideoParam{" +
                "sdkAppId=" + sdkAppId +
                ", roomId=" + roomId +
                ", userId='" + userId + '\'' +
                ", userSig='" + userSig + '\'' +
                ", privateMapKey='" + privateMapKey + '\'' +
                ", role=" + role +
                ", autoCamera=" + autoCamera +
                ", autoMic=" + autoMic +
                ", vertical=" + vertical +
                ", resolution=" + resolution +
                ", fps=" + fps +
                ", bitrate=" + bitrate +
                ", appScene=" + appScene +
                ", autoRecvAudio=" + autoRecvAudio +
                ", autoRecvVideo=" + autoRecvVideo +
                '}';
    }

    /**
     * Mutable collector whose field initializers are the real defaults of a built param. For
     * example, new Builder().setRoomId(1234).build() gives roomId 1234; sdkAppId, role and
     * appScene 0; fps 15; bitrate 850; the TRTC_VIDEO_RESOLUTION_640_360 constant; vertical true;
     * both receive flags true; camera and mic false; and null strings and listeners.
     */
    public static final class Builder {
        public int sdkAppId;
        public int roomId;
        public String userId;
        public String userSig;
        public String privateMapKey;
        public int role;
        public boolean autoCamera;
        public boolean autoMic;
        public int resolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
        public TRTCCloudListener trtcCloudListener;
        public int fps = 15;
        public int bitrate = 850;
        public boolean vertical = true;
        /**
         * No initializer, so 0 unless setAppScene is called; role behaves the same way.
         */
        public int appScene;
        public ITCICEventListener eventListener;
        public boolean autoRecvAudio = true;
        public boolean autoRecvVideo = true;

        public Builder setPrivateMapKey(String privateMapKey) {
            this.privateMapKey = privateMapKey;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setResolution(int resolution) {
            this.resolution = resolution;
            return this;
        }

        public Builder setUserSig(String userSig) {
            this.userSig = userSig;
            return this;
        }

        public Builder setRole(int role) {
            this.role = role;
            return this;
        }

        public Builder setRoomId(int roomId) {
            this.roomId = roomId;
            return this;
        }

        public Builder setSdkAppId(int sdkAppId) {
            this.sdkAppId = sdkAppId;
            return this;
        }

        public Builder setAutoCamera(boolean autoCamera) {
            this.autoCamera = autoCamera;
            return this;
        }

        public Builder setAutoMic(boolean autoMic) {
            this.autoMic = autoMic;
            return this;
        }

        public Builder setAutoRecvVideo(boolean autoRecvVideo) {
            this.autoRecvVideo = autoRecvVideo;
            return this;
        }

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public Builder setVertical(boolean vertical) {
            this.vertical = vertical;
            return this;
        }

        public Builder setTrtcCloudListener(TRTCCloudListener trtcCloudListener) {
            this.trtcCloudListener = trtcCloudListener;
            return this;
        }

        public Builder setBitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Builder setAutoRecvAudio(boolean autoRecvAudio) {
            this.autoRecvAudio = autoRecvAudio;
            return this;
        }

        public Builder setEventListener(ITCICEventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        public Builder setAppScene(int appScene) {
            this.appScene = appScene;
            return this;
        }

        /**
         * Builds a fresh param on every call. Values are copied at that moment, so later Builder
         * setters do not change params already built; only the listener objects stay shared.
         */
        public TCICVideoParam build() {
            return new TCICVideoParam(this);
        }

        /**
         * These static accessors exist for the outer constructor's reads. None exist for
         * autoRecvAudio or autoRecvVideo.
         */
        public static int getSdkAppId(Builder builder) {
            return builder.sdkAppId;
        }

        public static int getRoomId(Builder builder) {
            return builder.roomId;
        }

        public static TRTCCloudListener getTrtcCloudListener(Builder builder) {
            return builder.trtcCloudListener;
        }

        public static int getBitrate(Builder builder) {
            return builder.bitrate;
        }

        public static ITCICEventListener getEventListener(Builder builder) {
            return builder.eventListener;
        }

        public static boolean isVertical(Builder builder) {
            return builder.vertical;
        }

        public static int getAppScene(Builder builder) {
            return builder.appScene;
        }

        public static String getUserId(Builder builder) {
            return builder.userId;
        }

        public static String getPrivateMapKey(Builder builder) {
            return builder.privateMapKey;
        }

        public static String getUserSig(Builder builder) {
            return builder.userSig;
        }

        public static int getRole(Builder builder) {
            return builder.role;
        }

        public static boolean isAutoCamera(Builder builder) {
            return builder.autoCamera;
        }

        public static int getResolution(Builder builder) {
            return builder.resolution;
        }

        public static boolean isAutoMic(Builder builder) {
            return builder.autoMic;
        }

        public static int getFps(Builder builder) {
            return builder.fps;
        }
    }
}
