/*
 * Plain holder of cache settings read by TIWCacheManagerImpl.setConfig, which replaces configPath
 * and resourcePath with on-device copies when both are set.
 */
package com.tencent.tiw.cache;

public class TIWCacheConfig {
    public int sdkAppId;
    public int schoolId;
    public String userId;
    public String resourceDir;
    public String configUrl;
    public String resourcePath;
    public String configPath;
    public String courseCacheDir;
    public String cacheFileDir;

    /**
     * Every string starts empty rather than null, because setConfig calls length() on configPath
     * and resourcePath.
     */
    public TIWCacheConfig() {
        this.sdkAppId = 0;
        this.schoolId = 0;
        this.userId = "";
        this.resourceDir = "";
        this.configUrl = "";
        this.resourcePath = "";
        this.configPath = "";
        this.courseCacheDir = "";
        this.cacheFileDir = "";
    }

    /**
     * Used as the log text for setConfig; courseCacheDir and cacheFileDir are left out of it.
     */
    public String description() {
        return String.format("sdkAppId=%d, schoolId=%d, userId=%s, resourceDir=%s, configUrl=%s, resourcePath=%s, configPath=%s", this.sdkAppId, this.schoolId, this.userId, this.resourceDir, this.configUrl, this.resourcePath, this.configPath);
    }
}
