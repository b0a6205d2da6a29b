/*
 * Holds two strings, a web SDK version and the name of a force-update function, with accessors and
 * a toString that prints both for logging.
 */
package com.tencent.tcic.core.model.params.os;

public class PageFinishedParams {
    private String webSdkVersion;

    /**
     * Kept only as a function name, and nothing in this class calls it.
     */
    private String forceUpdateFunc;

    public String getForceUpdateFunc() {
        return forceUpdateFunc;
    }

    public String getWebSdkVersion() {
        return webSdkVersion;
    }

    @Override
    public String toString() {
        return "PageFinishedParams{" +
                "webSdkVersion='" + webSdkVersion + '\'' +
                "forceUpdateFunc='" + forceUpdateFunc + '\'' +
                '}';
    }

    public void setForceUpdateFunc(String forceUpdateFunc) {
        this.forceUpdateFunc = forceUpdateFunc;
    }

    public void setWebSdkVersion(String webSdkVersion) {
        this.webSdkVersion = webSdkVersion;
    }
}
