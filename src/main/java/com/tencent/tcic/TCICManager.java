/*
 * Acts as the SDK's central singleton. init builds the video, QLive, permission and X5 core
 * managers together with two handlers: one on the main looper and one on a worker HandlerThread.
 * Most other methods forward to those managers or post runnables onto the handlers. The class also
 * keeps the classroom container set by the UI and turns render and cache-update events into
 * JavaScript calls of the form name({json}), evaluated there with callback names taken from Config
 * or from setCacheUpdateFunc. Methods that use videoManager or tbsSdkManage depend on fields that
 * init creates, so init must run before them.
 */
package com.tencent.tcic;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.Config;
import com.tencent.tcic.core.IActivityUtils;
import com.tencent.tcic.core.model.params.ui.RegistRenderParams;
import com.tencent.tcic.tbs.listener.TbsInstallListener;
import com.tencent.tcic.widgets.TCICClassroomContainer;
import com.tencent.tcic.widgets.TCICWebViewManager;
import com.tencent.tiw.cache.TIWCacheListener;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class TCICManager implements TIWCacheListener {
    private static final String TAG = "TCICManager";
    /**
     * Eager singleton built at class load; the private constructor leaves getInstance as the only
     * source of an instance.
     */
    private static final TCICManager INSTANCE = new TCICManager();

    private Context context;
    private TCICTRTCVideoManager videoManager;
    private TCICPermissionManager osManager;
    private QLiveManager qliveManager;
    private IActivityUtils activityUtils;
    private TCICClassroomContainer classroomContainer;
    /**
     * Name of the JavaScript function called when cached resources finish updating; while it is
     * empty, onTIWCacheUpdateResourceCompleted skips the JavaScript call.
     */
    private String cacheUpdateFunc = "";//缓存资源更新

    private Handler mainHandler;
    private Handler workerHandler;

    /**
     * Listeners are held weakly, so registering one does not keep it alive. Entries whose listener
     * has been collected stay in the list; add and remove simply skip them.
     */
    private List<WeakReference<TCICEventListener>> eventListeners =
            new ArrayList<>();

    private TbsSdkManager tbsSdkManage;

    private TCICManager() {
        
    }

    public static TCICManager getInstance() {
        return INSTANCE;
    }

    /**
     * Created once with the singleton and never replaced, so it survives repeated init calls;
     * reset clears the per-class state it holds.
     */
    private final Config config = new Config();

    /**
     * Each call replaces every manager and both handlers with new instances and stores context
     * last. The logger is initialized first so the managers built afterwards can log.
     */
    public void init(Context context) {
        Logger.initLogger(context);
        if (workerHandler != null) {
            // quitSafely lets messages that are already due run, drops those posted with a future
            // delay, and then ends the old thread.
            workerHandler.getLooper().quitSafely();
        }
        HandlerThread handlerThread = new HandlerThread("TCICManagerThread");
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        videoManager = new TCICTRTCVideoManager();
        videoManager.setContext(context);
        qliveManager = new QLiveManager();
        qliveManager.init(context);
        osManager = new TCICPermissionManager();
        osManager.setContext(context);
        tbsSdkManage = new TbsSdkManager.Builder(context).build();
        // X5 core events from the TBS manager are posted on the main looper.
        tbsSdkManage.setHandler(mainHandler);
        this.context = context;
    }

    public void setActivityUtils(IActivityUtils au) {
        activityUtils = au;
    }

    /**
     * Forwards the orientation to the IActivityUtils set by setActivityUtils; without one, it only
     * logs an error.
     */
    public void rotateDevice(int orientation) {
        if (activityUtils != null) {
            activityUtils.rotateDevice(orientation);
        } else {
            Logger.e(TAG, "rotateDevice", "activity Utils not found", -1
                    , "activity Utils not found");
        }
    }


    public TCICTRTCVideoManager getVideoManager() {
        return videoManager;
    }

    public TCICPermissionManager getOsManager() {
        return osManager;
    }

    public QLiveManager getQLiveManager() {
        return qliveManager;
    }

    /**
     * Dereferences videoManager, so this throws if init has not run.
     */
    public BaseVideoLayout getUiManager() {
        return videoManager.getRenderManager();
    }

    public Config getConfig() {
        return config;
    }

    /**
     * 离开课堂时清除本次课堂的状态
     */
    public void reset() {
        config.reset();
    }

    public void setBackground(boolean isBackground) {
        config.setBackground(isBackground);
    }

    public void setVideoRenderContainer(final ITCICVideoContainerInterface container) {
        videoManager.setVideoContainer(container);
    }

    public void setClassroomContainer(TCICClassroomContainer classroomContainer) {
        this.classroomContainer = classroomContainer;
    }

    /**
     * Forwards the message only when a classroom container has been set; otherwise it logs the
     * problem and drops the data.
     */
    public void sendCustomMessage(String data) {
        if (classroomContainer == null) {
            android.util.Log.e(TAG, "sendCustomData: TCICClassroomContainer not available");
            return;
        }
        classroomContainer.sendCustomMessage(data);
    }

    public void setCacheUpdateFunc(String callback) {
        cacheUpdateFunc = callback;
    }

    /**
     * Duplicates are detected with equals against live entries, so adding the same listener twice
     * leaves one entry.
     */
    public void addTCICEventListener(TCICEventListener listener) {
        Logger.i(TAG, "addTCICEventListener");
        Iterator<WeakReference<TCICEventListener>> it = eventListeners.iterator();
        while (it.hasNext()) {
            TCICEventListener oldListener = it.next().get();
            if (oldListener != null && oldListener.equals(listener)) {
                return;
            }
        }
        WeakReference<TCICEventListener> ref = new WeakReference<>(listener);
        eventListeners.add(ref);
    }

    /**
     * Stops at the first match; because addTCICEventListener deduplicates, at most one entry can
     * match.
     */
    public void removeTCICEventListener(TCICEventListener listener) {
        Logger.i(TAG, "removeTCICEventListener");
        Iterator<WeakReference<TCICEventListener>> it = eventListeners.iterator();
        while (it.hasNext()) {
            TCICEventListener oldListener = it.next().get();
            if (oldListener != null && oldListener.equals(listener)) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see and can change the same entries
     * this class iterates.
     */
    public List<WeakReference<TCICEventListener>> getTCICEventListeners() {
        return eventListeners;
    }

    public void runOnMainThread(Runnable runnable) {
        // Created lazily so main-thread posting works even before init has run.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    public void runOnMainThread(Runnable runnable, long ms) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(runnable, ms);
    }

    /**
     * On the main thread, removal happens at once. From any other thread, the removal is posted,
     * so a pending runnable that comes due before the posted removal still runs.
     */
    public void removeCallbacks(final Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        if (mainHandler.getLooper() == Looper.myLooper()) {
            mainHandler.removeCallbacks(runnable);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mainHandler.removeCallbacks(runnable);
                }
            });
        }
    }

    /**
     * Creates the worker thread on first use when init has not run; the next init quits that
     * thread.
     */
    public void runOnWorkerThread(Runnable runnable) {
        if (workerHandler == null) {
            HandlerThread handlerThread = new HandlerThread("TCICManagerThread");
            handlerThread.start();
            workerHandler = new Handler(handlerThread.getLooper());
        }
        workerHandler.post(runnable);
    }

    public void runOnWorkerThread(Runnable runnable, long ms) {
        // Same lazy creation as the single-argument overload; the delay is in milliseconds.
        if (workerHandler == null) {
            HandlerThread handlerThread = new HandlerThread("TCICManagerThread");
            handlerThread.start();
            workerHandler = new Handler(handlerThread.getLooper());
        }
        workerHandler.postDelayed(runnable, ms);
    }

    public void postCallback() {

    }

    public int checkNetWorkPermission() { // 检测网络权限
        // Returns PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1); it uses the
        // context stored by init.
        int code = ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET);
        Logger.i(TAG, "checkNetWorkPermission=>code: " + code);
        return code;
    }

    /**
     * Resolves the host on a new thread and reports to resultHandler. On success the message has
     * what 0 and the elapsed milliseconds in arg1, e.g. a 120 ms lookup gives what 0 and arg1 120.
     * On UnknownHostException the message has what -1 with the elapsed time boxed in obj instead.
     * Other exceptions are not caught, so no message is sent for them.
     */
    public void getHostAddress(final String host, final Handler resultHandler) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Date startTime = new Date();
                try {
                    InetAddress.getAllByName(host);
                    resultHandler.sendMessage(resultHandler.obtainMessage(0, (int) (new Date() .getTime() - startTime.getTime()), 0, ""));
                    return;
                } catch (UnknownHostException e) {
                    // ignore
                }
                resultHandler.sendMessage(resultHandler.obtainMessage(-1, (int) (new Date().getTime() - startTime.getTime())));
            }
        });
        thread.start();
    }

    /**
     * First targets the stock browser component by class name. If that start throws, for example
     * when that app is absent, it retries with an implicit VIEW intent and lets the system choose.
     * NEW_TASK is set because the stored context need not be an Activity.
     */
    public void openBrower(String url) { //调用系统浏览器打开url
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            Logger.i(TAG, "openBrower=>" + url);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e(TAG, "openBrower", e.toString());
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Logger.i(TAG, "openBrower=>use default: " + url);
                context.startActivity(intent);
            } catch (Exception e1) {
                Logger.e(TAG, "openBrower", "openBrower=>use default: " + e1.toString());
            }
        }
    }

    public void initX5Core(String root) {
        // Calls init with the provider's static context, which rebuilds every manager and the
        // worker thread before static core setup starts; that context is null if the provider has
        // not been created.
        init(TCICInitProvider.context);
        tbsSdkManage.initStaticX5Core(root, null);
    }

    /**
     * Same as the one-argument form, but passes callback to the TBS manager instead of null.
     */
    public void initX5Core(String root, TBSSdkManageCallback callback) {
        init(TCICInitProvider.context);
        tbsSdkManage.initStaticX5Core(root, callback);
    }

    private void initX5Core(String url, String md5Url, String root) {
        tbsSdkManage.setCoreUrl(url);
        tbsSdkManage.setMd5Url(md5Url);
        tbsSdkManage.setLocalPath(root);
    }

    private void setX5Url(String url) {
        tbsSdkManage.setCoreUrl(url);
    }

    private void setX5Md5Url(String md5Url) {
        tbsSdkManage.setMd5Url(md5Url);
    }

    private void setX5FilePath(String filePath) {
        tbsSdkManage.setLocalPath(filePath);
    }

    public void addX5Listener(TbsInstallListener listener) {
        tbsSdkManage.addInstallListener(listener);
    }

    public void removeX5Listener(TbsInstallListener listener) {
        tbsSdkManage.removeInstallListener(listener);
    }

    public boolean isX5InstallSuccess() {
        return tbsSdkManage.isInstalled();
    }

    public boolean isX5StaticMethod() {
        return tbsSdkManage.hasStaticPreinstall();
    }

    public void releaseTRTCResource() {
        Log.i(TAG, "releaseTRTCResource enter");
        videoManager.release();
    }

    private int getX5CoreStatus() {
        return tbsSdkManage.getState();
    }

    private void downloadX5Core() {
        tbsSdkManage.downloadCore();
    }

    private void x5Install() {
        tbsSdkManage.downloadCore();
    }

    private boolean hasX5CoreFile() {
        return tbsSdkManage.hasCoreFile();
    }

    private void updateX5Core(String url, String md5Url, String filePath) {
        tbsSdkManage.updateX5Core(url, md5Url, filePath);
    }

    /**
     * The stream id is passed on as the user id in the JavaScript payload.
     */
    public void onAddRenderCallback(String streamId, int streamType) {
        postAddRenderCallback(streamId, streamType);
    }

    public void onRemoveRenderCallback(String streamId, int streamType) {
        postRemoveRenderCallback(streamId, streamType);
    }

    @Override
    public void onTIWCacheUpdateResourceCompleted(int optional) {
        Log.d(TAG, "onTIWCacheUpdateResourceCompleted: " + optional + ", " + cacheUpdateFunc);
        // The prepare view is reloaded whenever a class config exists, even when the JavaScript
        // notification below is skipped.
        TCICClassConfig classConfig = config.getClassConfig();

        if (classConfig != null) {
            TCICWebViewManager.getInstance().reloadPrepareView(context, classConfig.getCoreEnv(), classConfig.getCoreVersion());
        }

        // Both a container to run the script in and a callback name are needed; otherwise the
        // update is only logged.
        if (classroomContainer == null || TextUtils.isEmpty(cacheUpdateFunc)) {
            Logger.e(TAG, "onTIWCacheUpdateResourceCompleted", "force = " + optional + ", cacheUpdateFunc: " + cacheUpdateFunc, -1, "evaluateJs null");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("force", optional);
            // With cacheUpdateFunc f and optional 1, the script is f({"force":1}).
            String jsString = cacheUpdateFunc + "(" + jsonObject.toString() + ")";
            Logger.i(TAG, cacheUpdateFunc, jsString);
            classroomContainer.evaluateJs(jsString);
        } catch (Exception e) {
            Logger.e(TAG, "onTIWCacheUpdateResourceCompleted", cacheUpdateFunc, -2, "Exception happened when notifyCacheUpdate", e);
        }
    }

    @Override
    public void onTIWCacheFileDownloaded(String path, int error, String errorMessage) {
    }

    @Override
    public void onTIWCacheCoursewareDownloaded(String path, int error, String errorMessage) {
    }


    /**
     * Builds addRender({"userId":...,"viewType":streamType}) from the callback registered in
     * Config and runs it in the classroom container. For example, streamType 12 (QLIVE big) uses
     * the QLIVE callback, while 1 (TRTC small) uses the TRTC one. getInstance returns this same
     * singleton.
     */
    private void postAddRenderCallback(String userId, int streamType) {
        Log.i(TAG, "postAddRenderCallback userId: " + userId + ", streamType: " + streamType);
        if (classroomContainer == null) {
            Logger.e(TAG, "postAddRenderCallback", "userId = " + userId + ", streamType = " + streamType, -1, "evaluateJs null");
            return;
        }

        RegistRenderParams registRenderParams;
        if (streamType >= TCICConstants.QLIVE_STREAM_TYPE_UNKNOWN) {
            registRenderParams = TCICManager.getInstance().getConfig().getQliveRenderCallback();
        } else {
            registRenderParams = TCICManager.getInstance().getConfig().getRenderCallback();
        }
        // A null value means the web page has not registered its render callbacks for this stream
        // family, so nothing is sent.
        if (registRenderParams == null) {
            Logger.e(TAG, "postAddRenderCallback", "", -1, "RegistRenderParams not register");
            return;
        }
        try {
            String jsMethod = registRenderParams.getAddRender();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("viewType", streamType);

            StringBuilder sb = new StringBuilder();
            sb.append(jsMethod);
            sb.append("(").append(jsonObject.toString()).append(")");
            Logger.i(TAG, jsMethod, "render checkpoint [3]:" + sb.toString());
            classroomContainer.evaluateJs(sb.toString());
        } catch (Exception e) {
            Logger.e(TAG, "postAddRenderCallback", registRenderParams.toString(), -2, "Exception happened when postAddRenderCallback", e);
        }
    }

    /**
     * Mirrors postAddRenderCallback but calls the registered removeRender function with the same
     * userId and viewType payload.
     */
    private void postRemoveRenderCallback(String userId, int streamType) {
        Log.i(TAG, "postRemoveRenderCallback streamId: " + userId + ", streamType: " + streamType);
        if (classroomContainer == null) {
            Logger.e(TAG, "postRemoveRenderCallback", "userId = " + userId + ", streamType = " + streamType, -1, "evaluateJs null");
            return;
        }

        // Stream types 10 and above are QLIVE types and use the qlive callback, as in postAddRenderCallback.
        RegistRenderParams registRenderParams = streamType >= TCICConstants.QLIVE_STREAM_TYPE_UNKNOWN
                ? TCICManager.getInstance().getConfig().getQliveRenderCallback() : TCICManager.getInstance().getConfig().getRenderCallback();
        // Without registered callbacks there is no function name to call, so the removal is only
        // logged.
        if (registRenderParams == null) {
            Logger.e(TAG, "postRemoveRenderCallback", "", -1, "RegistRenderParams not register");
            return;
        }
        try {
            String jsMethod = registRenderParams.getRemoveRender();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("viewType", streamType);

            StringBuilder sb = new StringBuilder();
            sb.append(jsMethod);
            sb.append("(").append(jsonObject.toString()).append(")");
            Logger.i(TAG, jsMethod, sb.toString());
            classroomContainer.evaluateJs(sb.toString());
        } catch (Exception e) {
            Logger.e(TAG, "postRemoveRenderCallback", registRenderParams.toString(), -2, "Exception happened when postAddRenderCallback", e);
        }
    }

}
