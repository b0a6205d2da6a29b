/*
 * Callbacks for finished courseware or file downloads with their error details, and for completed
 * resource updates with the resulting version.
 */
package com.tencent.tiw.cache;

public interface TIWCacheListener {

    void onTIWCacheCoursewareDownloaded(String url, int errorCode, String errorInfo);

    void onTIWCacheFileDownloaded(String url, int errorCode, String errorInfo);

    void onTIWCacheUpdateResourceCompleted(int curVersion);
}
