/*
 * Public entry point that forwards each call to the TIWCacheManagerImpl singleton, adding input
 * checks only in the two preload methods. One shared instance is kept, and constructing it also
 * creates the implementation singleton. Each forwarding method looks that singleton up again
 * through getInstance rather than holding a reference.
 */
package com.tencent.tiw.cache;

import android.content.Context;

public class TIWCacheManager {

    private static volatile TIWCacheManager instance;
    private Context context;

    public TIWCacheManager(Context context) {
        this.context = context;
        TIWCacheManagerImpl.getInstance(context);
    }

    /**
     * Double-checked lazy creation: the context is used only on the first call, and later callers
     * get the existing instance whatever context they pass.
     */
    public static TIWCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TIWCacheManager.class) {
                if (instance == null) {
                    instance = new TIWCacheManager(context);
                }
            }
        }
        return instance;
    }

    public static String getVersion() {
        return TIWCacheManagerImpl.getVersion();
    }

    /**
     * Clears both singletons; a manager still held by a caller recreates the implementation on its
     * next call, because every method looks it up again.
     */
    public void destroyInstance() {
        instance = null;
        TIWCacheManagerImpl.destroyInstance();
    }

    public void enableCache(boolean enable) {
        TIWCacheManagerImpl.getInstance(this.context).enableCache(enable);
    }

    public void enableConsole(boolean console) {
        TIWCacheManagerImpl.getInstance(this.context).enableConsole(console);
    }

    public String getResourcePath(String path) {
        return TIWCacheManagerImpl.getInstance(this.context).getResourcePath(path);
    }

    public void logEnded(String requestId, String serviceType, String action, String url, String resUrl, int errorCode, String errorMsg) {
        TIWCacheManagerImpl.getInstance(this.context).logEnded(requestId, serviceType, action, url, resUrl, errorCode, errorMsg);
    }

    public void logStart(String requestId) {
        TIWCacheManagerImpl.getInstance(this.context).logStart(requestId);
    }

    public boolean preloadCourseware(String path, int type) {
        return path != null && path.length() > 0 && path.toLowerCase().indexOf(".zip") != -1 && TIWCacheManagerImpl.getInstance(this.context).preloadCourseware(path, type);
    }

    public boolean preloadFile(String url, int type) {
        return url != null && url.length() > 0 && TIWCacheManagerImpl.getInstance(this.context).preloadFile(url, type);
    }

    public void refreshServerConfig() {
        TIWCacheManagerImpl.getInstance(this.context).refreshServerConfig();
    }

    public void setConfig(TIWCacheConfig config) {
        TIWCacheManagerImpl.getInstance(this.context).setConfig(config);
    }

    public void setListener(TIWCacheListener listener) {
        TIWCacheManagerImpl.getInstance(this.context).setListener(listener);
    }
}
