/*
 * Gets an X5 browser core ready. It checks whether a core is already installed; otherwise it tries
 * a static preinstall found by reflection, or downloads a core file, verifies it by md5 and
 * installs it from local storage. Progress moves through the volatile state field, and results
 * reach listeners through installCallbacks on mainHandler, which setHandler must supply before any
 * path posts to it. initStaticX5Core is a separate route: it installs a bundled core and requests
 * a license on a new thread, then preinitializes QbSdk and reports through sdkManageCallback.
 */
package com.tencent.tcic;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.IAuthRequestCallback;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsFramework;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.tcic.common.callback.ProgressCallback;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.tbs.listener.TbsInstallListener;
import com.tencent.tcic.util.ReflectionUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.UUID;

/**
 * 管理TBS的安装，获取，更新等
 */
public class TbsSdkManager {

    public int connectTimeout;
    public int readTimeout;

    //流程状态：1初始化，2下载中，3下载失败，4下载成功，5安装中，6安装完成
    public volatile int state;
    public final Context context;
    public int coreVersion;
    /**处理逻辑到主线程的回调*/
    public Handler mainHandler;
    public String coreUrl;
    public String md5Url;
    public String localPath;
    public TbsInstallListener installListener;
    /**
     * The shared downloader; both the md5 checks and the download go through it.
     */
    public final TbsCoreDownloader coreDownloader;
    public TBSSdkManageCallback sdkManageCallback;
    /**
     * A fresh UUID for each manager, included in this manager's log lines.
     */
    public final String traceId;
    /**
     * Every listener receives events through this fan-out. The builder's listener is registered in
     * it at construction.
     */
    public final TbsInstallCallbacks installCallbacks;
    public QbSdk.PreInitCallback preInitCallback;

    public TbsSdkManager(Builder builder) {
        this.context = builder.context;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.coreUrl = builder.coreUrl;
        this.md5Url = builder.md5Url;
        this.localPath = builder.localPath;
        this.installListener = builder.installListener;
        // Stays at the none state until initX5Core runs.
        this.state = TCICConstants.X5CORE_STATUS_NONE;
        this.coreDownloader = TbsCoreDownloader.INSTANCE;
        traceId = UUID.randomUUID().toString();
        installCallbacks = new TbsInstallCallbacks();
        installCallbacks.addManagerListener(installListener);

        // Forwards QbSdk init results to sdkManageCallback. That field stays null until
        // initStaticX5Core sets it, so earlier results are only logged.
        preInitCallback = new QbSdk.PreInitCallback() {

            public void onCoreInitFinished() {
                Logger.i("TBS_LOAD", "onCoreInitFinished", "");
                if (sdkManageCallback != null) {
                    sdkManageCallback.onCoreInitFinished();
                }
            }

            public void onViewInitFinished(boolean initState) {
                Logger.i("TBS_LOAD", "onViewInitFinished", String.valueOf(initState));
                if (sdkManageCallback != null) {
                    sdkManageCallback.onViewInitFinished(initState);
                }
            }
        };

        QbSdk.setTbsLogClient(new TCICTbsLogClient(context));
    }

    public int getState() {
        return state;
    }

    /**
     * 初始化腾讯TBS X5 内核
     */
    public final void initX5Core() {
        Logger.i("TBS_LOAD", "initX5Core", traceId, "coreUrl: " + coreUrl + " md5Url: " + md5Url + " localPath: " + localPath);
        //初始化开始
        state = TCICConstants.X5CORE_STATUS_INIT;
        // An existing install skips every other step. Here only installListener is told, directly
        // on the calling thread, rather than the listeners held in installCallbacks.
        if (isInstalled()) {
            //使用已有安装包
            state = TCICConstants.X5CORE_STATUS_INSTALL_SUCCESS;
            if (this.installListener != null) {
                this.installListener.onInstallFinish();
            }
        } else {
            // 方案1，查找静态集成接口：

            Method method = ReflectionUtil.getMethod("com.tencent.smtt.sdk.QbSdk", "preinstallStaticTbs", new Class[]{Context.class});
            // A null method means QbSdk has no preinstallStaticTbs(Context), so the core must come
            // from a file: a file whose md5 matches is installed, and anything else is downloaded
            // first.
            if (method == null) {
                // 方案2，swicher中无对应接口，触发动态安装
                Logger.i("TBS_LOAD", "initX5Core", "动态集成");
                // hasCoreFile makes a blocking HTTP request for the md5, so this step waits on the
                // network on whichever thread called initX5Core.
                if (!hasCoreFile()) {
                    downloadCore();
                } else {
                    installLocalCore();
                }
            } else {
                // 方案2，swicher中已有对应接口，手动触发预安装
                Logger.i("TBS_LOAD", "initX5Core", "静态集成");
                // The reflective preinstall runs on a worker thread; its failures come back
                // through invokePreinstall.
                TCICManager.getInstance().runOnWorkerThread(() -> {
                    invokePreinstall(method);
                });
            }

        }
    }

    public boolean hasCoreFile() {
        // Each failed check returns false. initX5Core turns that into a fresh download, and
        // downloadCore turns it into an md5 error.
        File coreFile = new File(localPath);
        //判断本地是否有tbs文件
        if (!coreFile.exists()) {
            Logger.e("TBS_LOAD", "hasCoreFile", "file not exists", -1, localPath);
            return false;
        }
        //判断md5是否一致
        String remoteMd5 = coreDownloader.getRemoteMd5(md5Url);
        String localMd5 = coreDownloader.getLocalMd5(localPath);
        // A failed fetch or hash gives null or empty text, which is treated the same as a
        // mismatch.
        if (TextUtils.isEmpty(remoteMd5) || TextUtils.isEmpty(localMd5)) {
            Logger.e("TBS_LOAD", "hasCoreFile", "false md5 is null", -1, localPath);
            return false;
        }
        // Compared without regard to case, so upper-case remote hex matches the lower-case local
        // hash.
        if (remoteMd5.equalsIgnoreCase(localMd5)) {
            Logger.i("TBS_LOAD", "hasCoreFile", "true", localPath);
            return true;
        } else {
            Logger.e("TBS_LOAD", "hasCoreFile", "false", -1, localPath);
            return false;
        }
    }

    public void installLocalCore() {
        // State becomes installing before the listener is set and the install starts.
        state = TCICConstants.X5CORE_STATUS_INSTALL;
        Logger.logStart("x5CoreInstall");
        QbSdk.setTbsListener(new TbsListener() {
            public void onDownloadFinish(int i) {

            }

            public void onInstallFinish(int i) {
                // The state check stops this callback from notifying again once the fallback
                // below, or an earlier callback, has marked success. The notification is posted so
                // installCallbacks listeners run on mainHandler's thread.
                if (state != TCICConstants.X5CORE_STATUS_INSTALL_SUCCESS) {
                    state = TCICConstants.X5CORE_STATUS_INSTALL_SUCCESS;
                    //通知安装完成
                    mainHandler.post(installCallbacks::onInstallFinish);
                    Logger.logEnd("x5CoreInstall", 2, "TBS_LOAD", "x5CoreInstall", "install success", "", 0, "", null);
                }
            }

            public void onDownloadProgress(int i) {

            }
        });
        QbSdk.installLocalTbsCore(context, 45512, localPath);

        //3秒后若仍未收到安装完成回调，则按实际安装状态兜底通知
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If no install callback has arrived after 3000 ms but QbSdk reports a version,
                // success is declared here. If neither holds, this method reports nothing further.
                if (state != TCICConstants.X5CORE_STATUS_INSTALL_SUCCESS && isInstalled()) {
                    state = TCICConstants.X5CORE_STATUS_INSTALL_SUCCESS;
                    //通知安装完成
                    mainHandler.post(installCallbacks::onInstallFinish);

                }
            }
        }, 3000);
    }


    /**
     * A nonzero regular version or a nonzero temp-directory version counts as installed; only both
     * being zero means not installed.
     */
    public boolean isInstalled() {
        //判断当前的版本，0代表未安装
        if (QbSdk.getTbsVersion(this.context) == 0 && QbSdk.getTmpDirTbsVersion(context) == 0) {
            Logger.e("TBS_LOAD", "installStatus", "not install", -1, traceId);
            return false;
        }
        Logger.i("TBS_LOAD", "installStatus", "install success ", traceId);
        return true;
    }

    /**
     * 检测是否存在预安装方法
     */
    public boolean hasStaticPreinstall() {
        // Matches by name only, with any parameters, whereas initX5Core looks up the (Context)
        // overload specifically.
        Method[] ms = QbSdk.class.getDeclaredMethods();
        for (int i = 0; i < ms.length; i++) {
            if (ms[i].getName().equals("preinstallStaticTbs")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must be called before initX5Core, installLocalCore, downloadCore or invokePreinstall post to
     * the handler, because they use it without a null check.
     */
    public void setHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    public void addInstallListener(TbsInstallListener  tbsInstallListener) {
        // Null is dropped here, and TbsInstallCallbacks also ignores duplicates.
        if (tbsInstallListener == null) {
            return;
        }
        installCallbacks.add(tbsInstallListener);
    }

    public void removeInstallListener(TbsInstallListener tbsInstallListener) {
        installCallbacks.remove(tbsInstallListener);
    }


    /**
     * 静态内核集成方案（含鉴权），初始化并获取tbs内核。
     */
    public void initStaticX5Core(String apkPath, TBSSdkManageCallback sdkManageCallback) {
        //tbs内核初始化设置
        HashMap<String, Object> map = new HashMap<String, Object>();
        //1、启用 speedy classloader
        map.put("use_speedy_classloader", true);
        //2、启用 dexloader service
        map.put("use_dexloader_service", true);
        //3、禁用 X5 内部对于 TelephonyManager.getNetworkOperator 的调用
        map.put("TelephonyManager_getNetworkOperator", "prohibit");
        // The settings go to QbSdk first, before setUp and the background install.
        QbSdk.initTbsSettings(map);

        // Stored before the thread starts, so preInitCallback can forward init results to it.
        this.sdkManageCallback = sdkManageCallback;

        //初始化证书申请的apkPath
        TbsFramework.setUp(context, apkPath);

        //在子线程安装静态X5内核并申请证书
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The install result is only logged on the license-success path. It neither
                // changes state nor decides whether preInit runs.
                final boolean installed = TbsFramework.installStaticX5();
                //申请证书
                TbsFramework.authenticateX5(true, new IAuthRequestCallback() {
                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        //申请证书失败，直接预初始化
                        QbSdk.preInit(context, true, preInitCallback);
                        Logger.e("TBS_LOAD", "initNewStaticX5Core", "errCode: " + errCode + ", errMsg: " + errMsg);
                    }

                    @Override
                    public void onResponse(String response) {
                        //申请证书成功
                        TbsFramework.setLicense(response);
                        // Both auth callbacks end in QbSdk.preInit, this one after handing the
                        // license to TbsFramework, so sdkManageCallback gets init results whether
                        // or not a license was obtained.
                        QbSdk.preInit(context, true, preInitCallback);
                        Logger.i("TBS_LOAD", "initNewStaticX5Core", String.valueOf(installed));
                    }
                });
            }
        }).start();
    }


    public void setCoreUrl(String coreUrl) {
        this.coreUrl = coreUrl;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    private void invokePreinstall(Method method) {
        try {
            // The method is static, hence the null receiver. The call runs on the worker thread
            // started in initX5Core.
            method.invoke(null, context);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Logger.e("TBS_LOAD", "initX5Core", "call preinstallStaticTbs failed: " + e.toString());
            e.printStackTrace();
            // On failure, sets the error state and reports code -1 with the exception text on
            // mainHandler.
            state = TCICConstants.X5CORE_STATUS_INSTALL_ERROR;
            mainHandler.post(() -> installCallbacks.onError(-1, e.toString()));
        }
    }

    public void updateX5Core(String url, String md5, String localPath) {
        Logger.i("TBS_LOAD", "updateX5Core", traceId, "coreUrl: " + url + " md5Url: " + md5 + " localPath: " + this.localPath);
        // The new URL, md5 URL and path replace the current ones for this download and for every
        // later download and md5 check.
        this.coreUrl = url;
        this.md5Url = md5;
        this.localPath = localPath;
        //下载Core Apk
        downloadCore();
    }

    /**
     * Starts the download. Every later step (md5 check, state change and install) happens in the
     * callback below.
     */
    public void downloadCore() {
        Logger.logStart("downloadCore");
        //开始下载
        state = TCICConstants.X5CORE_STATUS_DOWNLOADING;
        // State moves to downloading first. The true flag is passed to HttpHandler as its isUpdate
        // argument.
        coreDownloader.download(coreUrl, localPath, new ProgressCallback<String>() {
            @Override
            public void onProgress(int progress, int max) {
                // Progress, errors and completion are all posted to mainHandler, so these listener
                // calls do not run on the download callback's thread.
                mainHandler.post(() -> notifyProgress(progress, max));
            }


            @Override
            public void onError(String traceId, int error, String msg) {
                //下载失败
                state = TCICConstants.X5CORE_STATUS_DOWNLOAD_ERROR;
                Logger.logEnd("downloadCore", 4, "TBS_LOAD", "downloadCore", "coreUrl: " + coreUrl + " localPath: " + localPath, "download fail", error, msg, null);
                mainHandler.post(() -> notifyError(msg));
            }

            // The md5 check reads the localPath field rather than the path argument and fetches
            // the remote md5 again on this callback thread. A mismatch takes the same error route
            // as a failed download.
            @Override
            public void onSuccess(String path) {
                //校验下载文件的md5，不一致按下载失败处理
                if (!hasCoreFile()) {
                    state = TCICConstants.X5CORE_STATUS_DOWNLOAD_ERROR;
                    Logger.logEnd("downloadCore", 4, "TBS_LOAD", "downloadCore", "coreUrl: " + coreUrl + " localPath: " + localPath, "download fail", -1, "md5 mismatch", null);
                    mainHandler.post(() -> notifyError("md5 mismatch"));
                    return;
                }
                //下载成功
                state = TCICConstants.X5CORE_STATUS_DOWNLOAD_SUCCESS;
                Logger.logEnd("downloadCore", 2, "TBS_LOAD", "downloadCore", "coreUrl: " + coreUrl + " localPath: " + localPath, "download success", 0, "", null);
                // The finish is reported and installLocalCore started from the main thread, so
                // installation begins on mainHandler's thread.
                mainHandler.post(() -> notifyDownloadFinish());

            }

            private void notifyDownloadFinish() {
                // Listeners hear onDownloadFinish before installLocalCore switches state to
                // installing.
                installCallbacks.onDownloadFinish();
                //安装下载的CoreApk
                installLocalCore();
            }

            // Every download or md5 failure reaches listeners as code -1001, with the localized
            // download_failed text placed before the message; for example, "md5 mismatch" is
            // appended after it.
            private void notifyError(String msg) {
                //通知下载失败
                installCallbacks.onError(-1001, context.getString(R.string.download_failed) + msg);
            }

            private void notifyProgress(int progress, int max) {
                //回调进度给外面
                installCallbacks.onProgress(progress, max);
            }
        }, true);

    }

    public void setInstallListener(TbsInstallListener installListener) {
        // The new listener is also added to installCallbacks. A previous one stays registered
        // there, even though the field now points to the new one.
        this.installListener = installListener;
        installCallbacks.addManagerListener(installListener);
    }

    public void setMd5Url(String md5) {
        this.md5Url = md5;
    }

    public void setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
    }

    /**
     * Builder defaults: 3000 ms for every timeout, a built-in core URL and md5 URL, and a local
     * file named tbs_core.tbs in the app's internal files directory.
     */
    public static final class Builder {
        public Context context;
        /**
         * 超时时间
         */
        public int connectTimeout;
        public int readTimeout;
        public int writeTimeout;
        public String coreUrl;
        public String localPath;
        public String md5Url;
        public TbsInstallListener installListener;

        public Builder(Context context) {
            this.context = context;
            this.connectTimeout = 3000;
            this.readTimeout = 3000;
            this.writeTimeout = 3000;
            this.coreUrl = "https://tbs-core.example/tbs_core_045512_20201215181620_nolog_fs_obfs_armeabi_release.tbs";
            this.md5Url = "https://tbs-core.example/tbs_core_045512_20201215181620_nolog_fs_obfs_armeabi_release.txt";
            // File.separator joins the files directory and the file name, giving a path such as
            // <files dir>/tbs_core.tbs.
            this.localPath = context.getFilesDir().getPath() + File.separator + "tbs_core.tbs";
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setWriteTimeout(int writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public Builder setCoreUrl(String coreUrl) {
            this.coreUrl = coreUrl;
            return this;
        }

        public Builder setLocalPath(String localPath) {
            this.localPath = localPath;
            return this;
        }

        public Builder setMd5Url(String md5) {
            this.md5Url = md5;
            return this;
        }

        public Builder setInstallListener(TbsInstallListener installListener) {

            this.installListener = installListener;
            return this;
        }

        public TbsSdkManager build() {
            // Each build creates a new manager with its own traceId and installCallbacks.
            return new TbsSdkManager(this);
        }
    }
}
