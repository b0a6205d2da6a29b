/*
 * Owns the cache engine and the logger behind one process-wide instance and carries out the
 * facade's calls. setConfig copies the bundled config and resource assets into app storage, hands
 * the settings to the cache, and then configures the logger from the cache's log directory and the
 * same ids. Each logged operation pairs logStart and logEnded under one request id, and logEnded
 * chooses the severity level.
 */
package com.tencent.tiw.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tiw.cache.cache.CacheManager;
import com.tencent.tiw.cache.util.Util;
import com.tencent.tiw.logger.TIWLogParam;
import com.tencent.tiw.logger.TIWLogger;
import com.tencent.tiw.logger.TIWLoggerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class TIWCacheManagerImpl {

    private static volatile TIWCacheManagerImpl instance;
    private CacheManager cache;
    private Context context;
    private TIWLogger logger;

    /**
     * The logger receives the context as passed, while the stored field and Util receive the
     * application context.
     */
    public TIWCacheManagerImpl(Context context) {
        this.logger = new TIWLogger(context);
        this.cache = new CacheManager();
        this.context = context.getApplicationContext();
        Util.init(this.context);
        configBugly();
    }

    /**
     * Writes the SDK version string under a fixed key in a private preferences file; apply saves
     * it asynchronously.
     */
    private void configBugly() {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("YOUR_BUGLY_APP_ID", "1.0.0.85");
        edit.apply();
    }

    /**
     * Copies the asset named by the last path segment of module into directory, replacing any
     * earlier file. For example, "conf/res.zip" into "/files" opens asset "res.zip" and returns
     * "/files/res.zip"; a module with no separator is used whole. The path is returned even when
     * the copy fails.
     */
    private String copyAssetToDevice(String module, String directory) {
        String devicePath = "";
        logStart(TIWLoggerAction.CopyAsset);
        // reported as true until the asset itself is being copied
        boolean exist = true;
        int errorCode = 0;
        String errorDesc = "";
        try {
            String fileName = module.substring(module.lastIndexOf(File.separator) + 1);
            devicePath = directory + File.separator + fileName;
            File deviceFile = new File(devicePath);
            if (deviceFile.exists()) {
                deviceFile.delete();
            }
            // Reaching this line means any old file is gone, so exist now logs false; a failure
            // before this point logs exist=true.
            exist = false;
            try (InputStream inputStream = this.context.getAssets().open(fileName);
                 FileOutputStream outputStream = new FileOutputStream(deviceFile)) {
                // Copies in 1 KiB chunks until read returns -1, and try-with-resources closes both
                // streams even on error.
                byte[] data = new byte[1024];
                while (true) {
                    int readLen = inputStream.read(data);
                    if (readLen == -1) {
                        break;
                    }
                    outputStream.write(data, 0, readLen);
                }
                outputStream.flush();
            }
        } catch (Exception ex) {
            errorCode = -1;
            errorDesc = ex.getMessage();
            // Deletes a partly written file so that a truncated copy is not left behind.
            new File(devicePath).delete();
        } catch (Throwable throwable) {
            // other errors are logged below without an error code
        }
        logEnded(TIWLoggerAction.CopyAsset, TIWLoggerAction.Module, TIWLoggerAction.CopyAsset, String.format("exist=%s, asset=%s, path=%s", exist ? "true" : "false", module, devicePath), "", errorCode, errorDesc);
        return devicePath;
    }

    public static void destroyInstance() {
        instance = null;
    }

    /**
     * Same double-checked pattern as the facade: only the first caller's context is used.
     */
    public static TIWCacheManagerImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (TIWCacheManagerImpl.class) {
                if (instance == null) {
                    instance = new TIWCacheManagerImpl(context);
                }
            }
        }
        return instance;
    }

    public static String getVersion() {
        return "1.0.0.85";
    }

    public void enableCache(boolean enabled) {
        this.cache.enableCache(enabled);
    }

    public void enableConsole(boolean console) {
        this.logger.enableConsole(console);
    }

    public String getResourcePath(String path) {
        return this.cache.getResourcePath(path);
    }

    /**
     * Sets level 4 for any non-zero error code, 1 for the successful "net", "GetResourcePath" and
     * "getWebResourceResponse" actions, and 2 for other successes. action must be non-null,
     * because equals is called on it.
     */
    public void logEnded(String requestId, String serviceType, String action, String url, String resUrl, int errorCode, String errorMsg) {
        TIWLogParam logParam = new TIWLogParam();
        logParam.module = serviceType;
        logParam.actionName = action;
        logParam.actionParam = url;
        logParam.actionExt = resUrl;
        logParam.errorCode = errorCode;
        logParam.errorDesc = errorMsg;
        if (errorCode != 0) {
            logParam.level = 4;
        } else if (action.equals(TIWLoggerAction.ProxyNet) || action.equals("GetResourcePath") || action.equals("getWebResourceResponse")) {
            logParam.level = 1;
        } else {
            logParam.level = 2;
        }
        this.logger.logEnded(requestId, logParam);
    }

    public void logStart(String requestId) {
        this.logger.logStart(requestId);
    }

    public boolean preloadCourseware(String url, int type) {
        return this.cache.preloadCourseware(url, type, "");
    }

    public boolean preloadFile(String url, int type) {
        return this.cache.preloadFile(url, type, "");
    }

    public void refreshServerConfig() {
        this.cache.refreshServerConfig();
    }

    /**
     * Changes the caller's config object: when both configPath and resourcePath are non-empty,
     * each is replaced by the path of its copy in the app files directory. If either is empty,
     * neither is copied.
     */
    public void setConfig(TIWCacheConfig setting) {
        logStart(TIWLoggerAction.SetConfig);
        if (setting.configPath.length() != 0 && setting.resourcePath.length() != 0) {
            String deviceDir = this.context.getFilesDir().toString();
            String configPath = copyAssetToDevice(setting.configPath, deviceDir);
            String resPath = copyAssetToDevice(setting.resourcePath, deviceDir);
            setting.configPath = configPath;
            setting.resourcePath = resPath;
        }
        this.cache.setConfig(setting);
        // The logger is configured only after the cache holds the settings, and its file directory
        // comes from the cache's getLogDir.
        TIWLoggerConfig loggerConfig = new TIWLoggerConfig();
        loggerConfig.nativeSdkVersion = getVersion();
        loggerConfig.fileDir = this.cache.getLogDir();
        loggerConfig.sdkAppId = setting.sdkAppId;
        loggerConfig.enterId = setting.schoolId;
        loggerConfig.userId = setting.userId;
        loggerConfig.business = TIWLoggerAction.Business;
        this.logger.setConfig(loggerConfig);
        logEnded(TIWLoggerAction.SetConfig, TIWLoggerAction.Module, TIWLoggerAction.SetConfig, setting.description(), "", 0, "");
    }

    public void setListener(TIWCacheListener listener) {
        this.cache.setListener(listener);
    }
}
