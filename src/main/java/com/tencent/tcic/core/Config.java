/*
 * Mutable holder of one classroom session's settings. The sdkAppId, user signature, nickname, user
 * agent, roles, background and page-finished flags and the registered callback params live in its
 * own fields. Class id, device type, environment, school id, splash resource, token, page URL and
 * user id are read and written through the wrapped TCICClassConfig. Most setters return this so
 * calls can be chained; the void ones do not. The static BUSINESS and SDK_APP_ID constants are
 * what Logger.initLogger puts into its logger config, separate from the per-instance sdkAppId.
 */
package com.tencent.tcic.core;

import android.util.Log;

import com.tencent.tcic.TCICClassConfig;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.params.RegisterCallbackParams;
import com.tencent.tcic.core.model.params.ui.RegistRenderParams;

public class Config {
    public static final String BUSINESS = "tcic_sdk";
    public static final int SDK_APP_ID = 1400313729;
    private static final String TAG = "Config";

    private boolean background;
    /**
     * Backing store for every delegated getter and setter. The constructor creates an empty one,
     * and after setClassConfig swaps it, those accessors read and write the new object.
     */
    private TCICClassConfig classConfig;

    //上课角色类型
    private int fromRole;
    /**
     * Stays 0 until setGlobalRandom is called, and reset leaves it unchanged.
     */
    private long globalRandom;
    private String nickName;
    private RegistRenderParams qliveRenderCallback;
    private RegisterCallbackParams registerCallbackParams;
    private RegistRenderParams renderCallback;

    private InteractiveAction reportAction;

    /**
     * Per-session app id that starts at 0 and is cleared back to 0 by reset; it is unrelated to
     * the static SDK_APP_ID.
     */
    private int sdkAppId;

    /**
     * Set together with fromRole through role(); both stay 0 until role() is called.
     */
    private int toRole;

    private String userAgent;
    private String userSig;

    /**
     * Set through setPageFinished and cleared by reset.
     */
    private boolean pageFinished = false;

    public Config() {
        globalRandom = 0;
        sdkAppId = 0;
        userSig = "";
        userAgent = "";
        classConfig = new TCICClassConfig();
        background = false;
    }

    public TCICClassConfig getClassConfig() {
        return classConfig;
    }

    public long getClassId() {
        return this.classConfig.getClassId();
    }

    public String getDeviceType() {
        return this.classConfig.getDeviceType();
    }

    public String getEnv() {
        return this.classConfig.getCoreEnv();
    }

    public int getFromRole() {
        return this.fromRole;
    }

    public long getGlobalRandom() {
        return globalRandom;
    }

    public String getNickName() {
        return nickName;
    }

    public RegistRenderParams getQliveRenderCallback() {
        return qliveRenderCallback;
    }

    public RegisterCallbackParams getRegisterCallbackParams() {
        return registerCallbackParams;
    }

    public RegistRenderParams getRenderCallback() {
        return renderCallback;
    }

    public InteractiveAction getReportAction() {
        return reportAction;
    }

    public int getSchoolId() {
        return this.classConfig.getSchoolId();
    }

    public int getSdkAppId() {
        return this.sdkAppId;
    }

    public int getSplashResId() {
        return this.classConfig.getSplashViewResId();
    }

    public int getToRole() {
        return this.toRole;
    }

    public String getToken() {
        return this.classConfig.getToken();
    }

    public String getUrl() {
        return this.classConfig.getHtmlUrl();
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getUserId() {
        return this.classConfig.getUserId();
    }

    public String getUserSig() {
        return userSig;
    }

    public boolean isBackground() {
        return background;
    }

    public boolean isPageFinished() {
        return pageFinished;
    }

    /**
     * Clears only the app id, the signature and the page-finished flag. The class config,
     * nickname, roles, user agent, global random, background flag and registered callbacks all
     * survive, so a reused Config carries them into the next session.
     */
    public void reset() {
        sdkAppId = 0;
        userSig = "";
        pageFinished = false;
    }

    /**
     * Sets both roles in one call and returns this for chaining.
     */
    public Config role(int fromRole, int toRole) {
        this.fromRole = fromRole;
        this.toRole = toRole;
        return this;
    }

    public Config setBackground(boolean background) {
        this.background = background;
        return this;
    }

    /**
     * Stores the given object itself, so later delegated setters write into the caller's instance.
     * A null argument makes every delegated accessor throw NullPointerException.
     */
    public void setClassConfig(TCICClassConfig config) {
        classConfig = config;

    }

    public Config setClassId(long classId) {
        this.classConfig.setClassId(classId);
        return this;
    }

    public Config setDeviceType(String deviceType) {
        this.classConfig.setDeviceType(deviceType);
        return this;
    }

    public Config setEnv(String env) {
        this.classConfig.setCoreEnv(env);
        return this;
    }

    public Config setGlobalRandom(long globalRandom) {
        this.globalRandom = globalRandom;
        // Writes the value to Android logcat under the Config tag, outside the shared Logger.
        Log.i(TAG, "setGlobalRandom: " + globalRandom);
        return this;
    }

    public Config setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public void setPageFinished(boolean pageFinished) {
        this.pageFinished = pageFinished;
    }

    public void setQliveRenderCallback(RegistRenderParams qliveRenderCallback) {

        this.qliveRenderCallback = qliveRenderCallback;

    }

    public void setRegisterCallbackParams(RegisterCallbackParams registerCallbackParams) {
        this.registerCallbackParams = registerCallbackParams;
    }

    public void setRenderCallback(RegistRenderParams renderCallback) {
        this.renderCallback = renderCallback;
    }

    public Config setReportAction(InteractiveAction reportAction) {
        this.reportAction = reportAction;
        return this;
    }

    public Config setSchoolId(int schoolId) {
        this.classConfig.setSchoolId(schoolId);
        return this;
    }

    public Config setSdkAppId(int sdkAppId) {
        this.sdkAppId = sdkAppId;
        return this;
    }

    public Config setSplashResId(int splashResId) {
        this.classConfig.setSplashViewResId(splashResId);
        return this;
    }

    public Config setToken(String token) {
        this.classConfig.setToken(token);
        return this;
    }

    public Config setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        // Also records the value through the shared Logger at level 4 with error code -1, so
        // Logger.initLogger must have run before this setter is called.
        Logger.e(TAG, "userAgent", userAgent);
        return this;
    }

    public Config setUserId(String userId) {
        this.classConfig.setUserId(userId);
        return this;
    }

    public Config setUserSig(String userSig) {
        this.userSig = userSig;
        return this;
    }

    public String toString() {
        // The wrapped class config appears under the key initConfig. The callback params, report
        // action and page-finished flag are left out.
        return "Config{sdkAppId=" + this.sdkAppId + ", initConfig=" + this.classConfig.toString() + ", userSig='" + this.userSig + '\'' + ", globalRandom=" + this.globalRandom + ", nickName='" + this.nickName + '\'' + ", background=" + this.background + ", fromRole=" + this.fromRole + ", toRole=" + this.toRole + ", userAgent='" + this.userAgent + '\'' + '}';
    }
}
