/*
 * Carries the parameters for entering a class, travels between components as a Parcelable, and
 * turns its identity fields into the query string the page receives. Values are set through
 * setters or the nested Builder. The Parcel constructor and writeToParcel must read and write the
 * fields in the same order and with the same types, because Parcel data carries no field names.
 * getHtmlParams is the only member that combines fields.
 */
package com.tencent.tcic;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 进入课堂的参数，经 Intent/Bundle 传给 TCICClassActivity 与 TCICClassFragment
 */
public class TCICClassConfig implements Parcelable {
    private int schoolId;
    private long classId;
    private String userId;
    private String token;
    private String scene;
    private int classType;
    private String coreEnv = "";
    private String coreVersion = TCICConstants.CORE_VERSION;
    private String htmlUrl;
    private String cacheConfigUrl;
    private int defaultDeviceOrientation;
    /**
     * Read from TCICInitProvider when the object is created, so a config built before that value
     * is set keeps the earlier value unless setDeviceType is called.
     */
    private String deviceType = TCICInitProvider.deviceType;
    private int splashViewResId = -1;
    private boolean preferPortrait;
    private boolean sameLayerRender;
    /**
     * Starts as an empty map, so getHtmlParams and writeToParcel can iterate it when no custom
     * params were given.
     */
    private Map<String, String> customParams = new HashMap<>();

    public TCICClassConfig() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Adding or moving a field on one
     * side only shifts every later read and yields wrong values.
     */
    protected TCICClassConfig(Parcel in) {
        schoolId = in.readInt();
        classId = in.readLong();
        userId = in.readString();
        token = in.readString();
        scene = in.readString();
        classType = in.readInt();
        coreEnv = in.readString();
        coreVersion = in.readString();
        htmlUrl = in.readString();
        cacheConfigUrl = in.readString();
        defaultDeviceOrientation = in.readInt();
        deviceType = in.readString();
        splashViewResId = in.readInt();
        // Booleans travel as ints, so any nonzero value reads back as true.
        preferPortrait = in.readInt() != 0;
        sameLayerRender = in.readInt() != 0;
        // Fills the map created by the field initializer rather than replacing it.
        in.readMap(customParams, String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(schoolId);
        dest.writeLong(classId);
        dest.writeString(userId);
        dest.writeString(token);
        dest.writeString(scene);
        dest.writeInt(classType);
        dest.writeString(coreEnv);
        dest.writeString(coreVersion);
        dest.writeString(htmlUrl);
        dest.writeString(cacheConfigUrl);
        dest.writeInt(defaultDeviceOrientation);
        dest.writeString(deviceType);
        dest.writeInt(splashViewResId);
        dest.writeInt(preferPortrait ? 1 : 0);
        dest.writeInt(sameLayerRender ? 1 : 0);
        dest.writeMap(customParams);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract requires this; the platform uses it to rebuild configs from Intent
     * and Bundle extras.
     */
    public static final Creator<TCICClassConfig> CREATOR = new Creator<TCICClassConfig>() {
        @Override
        public TCICClassConfig createFromParcel(Parcel in) {
            return new TCICClassConfig(in);
        }

        @Override
        public TCICClassConfig[] newArray(int size) {
            return new TCICClassConfig[size];
        }
    };

    /**
     * 页面 window.manualJoinClass 的参数：课堂、用户、token、场景与自定义参数，query 串形式
     */
    public String getHtmlParams() {
        // Example: schoolId 3, classId 42, a null userId, token "t", a null scene and no custom
        // params give schoolid=3&classid=42&userid=&token=t.
        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("schoolid", String.valueOf(schoolId))
                .appendQueryParameter("classid", String.valueOf(classId))
                .appendQueryParameter("userid", userId == null ? "" : userId)
                .appendQueryParameter("token", token == null ? "" : token);
        // A null scene is left out entirely, while a null userId or token is still sent as an
        // empty value.
        if (scene != null) {
            builder.appendQueryParameter("scene", scene);
        }
        // Custom entries follow the fixed keys in the map's iteration order. A custom key equal to
        // a fixed one appears twice in the query.
        for (Map.Entry<String, String> entry : customParams.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // Returns only the query part of the built Uri, already percent-encoded and without a
        // leading '?'.
        return builder.build().getEncodedQuery();
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * Keeps the given map itself, so later changes the caller makes to it show up in getHtmlParams
     * and in parceling.
     */
    public void setCustomParams(Map<String, String> customParams) {
        this.customParams = customParams;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public String getCoreEnv() {
        return coreEnv;
    }

    public void setCoreEnv(String coreEnv) {
        this.coreEnv = coreEnv;
    }

    public String getCoreVersion() {
        return coreVersion;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public String getCacheConfigUrl() {
        return cacheConfigUrl;
    }

    public int getDefaultDeviceOrientation() {
        return defaultDeviceOrientation;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getSplashViewResId() {
        return splashViewResId;
    }

    public void setSplashViewResId(int splashViewResId) {
        this.splashViewResId = splashViewResId;
    }

    public boolean isPreferPortrait() {
        return preferPortrait;
    }

    public boolean isSameLayerRender() {
        return sameLayerRender;
    }

    @Override
    public String toString() {
        // Token, scene, URLs, device fields and custom params are not included in this text.
        return "TCICClassConfig{schoolId=" + schoolId + ", classId=" + classId + ", userId='" + userId + '\''
                + ", classType=" + classType + ", coreEnv='" + coreEnv + '\'' + ", coreVersion='" + coreVersion + '\''
                + ", preferPortrait=" + preferPortrait + ", sameLayerRender=" + sameLayerRender + '}';
    }

    /**
     * Fills a single config instance field by field. Only five fields can be set this way; the
     * rest need the outer setters or keep their defaults.
     */
    public static class Builder {
        private final TCICClassConfig config = new TCICClassConfig();

        public Builder schoolId(int schoolId) {
            config.schoolId = schoolId;
            return this;
        }

        public Builder classId(long classId) {
            config.classId = classId;
            return this;
        }

        public Builder userId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder token(String token) {
            config.token = token;
            return this;
        }

        public Builder preferPortrait(boolean preferPortrait) {
            config.preferPortrait = preferPortrait;
            return this;
        }

        /**
         * Returns the same instance on every call, so builder calls made after build also change
         * configs already returned.
         */
        public TCICClassConfig build() {
            return config;
        }
    }
}
