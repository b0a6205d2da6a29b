/*
 * Hosts the classroom web page with a native video layer above it, tracks page loading, and relays
 * keyboard, back-press and custom-message events between the page and registered listeners. The
 * constructor stacks the web view, the video container and a loading view, then installs a page
 * listener. That listener hides the loading view and starts a 20 s timeout on the first page
 * start. It cancels the timeout when the page finishes, joins the class via JavaScript, shows an
 * error dialog on failure, and on close releases the web view and notifies listeners of the exit.
 * initContainer must run before the view is attached, because attach and detach use the
 * KeyboardHeightProvider it creates. Attach then registers this container with TCICManager and
 * starts keyboard tracking; detach releases everything.
 */
package com.tencent.tcic.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tcic.R;
import com.tencent.tcic.TCICClassConfig;
import com.tencent.tcic.TCICConstants;
import com.tencent.tcic.TCICEventListener;
import com.tencent.tcic.TCICInitProvider;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.Config;
import com.tencent.tcic.core.model.TRTCCbHead;
import com.tencent.tcic.core.model.jscallback.TrtcCallback;
import com.tencent.tcic.core.model.params.RegisterCallbackParams;
import com.tencent.tcic.TCICEmbeddedWidgetFactory;
import com.tencent.tcic.TCICTbsLogClient;
import com.tencent.tcic.util.Utils;
import com.tencent.tiw.cache.TIWCacheConfig;
import com.tencent.tiw.logger.TIWLoggerConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class TCICClassroomContainer extends ConstraintLayout
        implements KeyboardHeightObserver {

    private static final String TAG = TCICClassroomContainer.class.getSimpleName();


    /**
     * Tag registered for same-layer rendering in initContainer, so page elements with this tag are
     * drawn by TCICEmbeddedWidgetFactory.
     */
    private static final String TBS_TCIC_VIDEO_RENDER_TAG = "tcic-video";
    /**
     * 最大超时时间15s
     */
    private static final int SPLASH_MAX_TIME = 1000 * 15;

    /**
     * 加载h5最大超时时间设置为20s
     */
    private static final int H5_LOAD_TIMEOUT = 1000 * 20;

    /**
     * Ensures the timeout is posted only on the first page start, not again on reloads or
     * navigations.
     */
    private boolean isFirstLoad = true;
    private InformDialog errInformDialog;

    private final Context context;

    private KeyboardHeightProvider keyboardHeightProvider;

    private View loadingView;
    /**
     * 内容面板
     */
    private final TCICWebView contentContainer;

    /**
     * Volatile because the timeout and page callbacks may be run by TCICManager's main-thread
     * handler; showErrorDialog reads it to skip dialogs once the view has been detached.
     */
    private volatile boolean isAttached = false;

    /**
     * Created once in the constructor so the same instance can be both posted and removed by
     * identity.
     */
    private final TimeoutDetectorRunnable detectorRunnable;

    /**
     * 更新splash界面的runnable
     */
    public class SplashViewRunnable implements Runnable {
        private SplashViewRunnable() {
        }

        @Override
        public void run() {
            // Only logs; nothing in this class posts it.
            Logger.i(TAG, "SplashViewRunnable", null);
        }

        @Override
        public String toString() {
            return "SplashViewRunnable";
        }
    }

    public class TimeoutDetectorRunnable implements Runnable {
        private TimeoutDetectorRunnable() {
        }

        @Override
        public void run() {
            // Closes the LoadClassPage log span opened by Logger.logStart in initContainer, just
            // as onPageFinished and onReceivedError do.
            Logger.logEnd("LoadClassPage",
                            4, "EventReport", "LoadClassPage", TCICManager.getInstance().getConfig().getUrl(), "", 0,
                            null, null);
            // Runs only if handlePageFinished or destroyContainer did not remove it within
            // H5_LOAD_TIMEOUT of the first page start.
            showErrorDialog(TCICInitProvider.context.getString(R.string.error_loading_timeout),
                    Utils.getExceptionId());
        }

        @Override
        public String toString() {
            return "LoadH5TimeoutDetectorRunnable";
        }
    }

    public TCICClassroomContainer(Context context) {
        this(context, null);
    }

    public TCICClassroomContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 关闭容器
     */
    private void releaseContainer() {
        if (contentContainer != null) {
            // Loading an empty page and clearing history before destroy stops the current page and
            // drops its back stack; the view is detached from its parent before destroy.
            contentContainer.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            contentContainer.clearHistory();
            if (contentContainer.getParent() != null) {
                ((ViewGroup) contentContainer.getParent()).removeView(contentContainer);
            }
            contentContainer.destroy();
        }
        // The live manager is released here even when there is no web view, so every close path
        // shuts it down.
        TCICManager.getInstance().getQLiveManager().release();
    }

    private void postTimeoutDialog() {
        if (isFirstLoad) {
            // 设置超时弹框
            runOnMainThread(detectorRunnable, H5_LOAD_TIMEOUT);
            // Cleared after posting, so later onPageStarted calls do not stack more timeouts.
            isFirstLoad = false;
        }
    }

    public TCICClassroomContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        isFirstLoad = true;
        detectorRunnable = new TimeoutDetectorRunnable();
        LayoutInflater.from(context).inflate(R.layout.classroom_container_layout, this);

        final TCICClassConfig config = TCICManager.getInstance().getConfig().getClassConfig();
        // The web view comes from TCICWebViewManager instead of being built here, and its context
        // must be a MutableContextWrapper for the cast below to succeed.
        contentContainer = TCICWebViewManager.getInstance().getWebView(context, config.getCoreEnv(),
                config.getCoreVersion());
        MutableContextWrapper contextWrapper = (MutableContextWrapper) contentContainer.getContext();
        // Points the web view's context at this container's context, preferring its
        // credential-protected storage version when reflection provides one.
        contextWrapper.setBaseContext(getContextByReflect(context));
        contentContainer.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes every long press, so the web view's own long-press
                // handling never runs.
                return true;
            }
        });

        RelativeLayout rootLayout = findViewById(R.id.rl_root);
        final View rlEnterClassLoading = rootLayout.findViewById(R.id.rl_enter_class_loading);
        loadingView = rlEnterClassLoading;
        rootLayout.addView(contentContainer, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // 原生视频 View 的容器盖在页面之上，页面按 addOrUpdateUserLayout 给出的位置摆放
        TCICVideoContainer videoContainer = new TCICVideoContainer(context);
        // Added after the web view, so it draws above the page and the native video views cover
        // the areas the page lays out for them.
        rootLayout.addView(videoContainer, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        TCICManager.getInstance().setVideoRenderContainer(videoContainer);
        rlEnterClassLoading.setVisibility(View.VISIBLE);
        // Keeps the loading view above both the web view and the video container until a page
        // event hides it.
        rlEnterClassLoading.bringToFront();

        contentContainer.setOnWebViewEventListener(new OnWebViewEventListener() {
            @Override
            public void onPageStarted() {
                rlEnterClassLoading.setVisibility(View.GONE);
                // Both calls run on every page start; only the first one actually posts the
                // timeout.
                postTimeoutDialog();
            }

            @Override
            public void onPageFinished() {
                Logger.logEnd("LoadClassPage",
                        2, "EventReport", "LoadClassPage",
                        TCICManager.getInstance().getConfig().getUrl(), "", 0, null, null);
                rlEnterClassLoading.setVisibility(View.GONE);
                handlePageFinished();
            }

            @Override
            public void onWebViewPageFinished() {
                Log.i(TAG,"onWebViewPageFinished=>call manualJoinClass");
                // One of two join paths: this one fires once the page finishes loading, while
                // initContainer calls the same function itself when the page has already loaded;
                // the HTML params are placed inside single quotes in the script.
                contentContainer.evaluateJs("window.manualJoinClass('" + config.getHtmlParams() + "')");
            }

            @Override
            public void closeSplashView() {

            }

            @Override
            public void onReceivedError(int errorCode, String description, long exceptionId) {
                Logger.logEnd("LoadClassPage",
                        2, "EventReport", "LoadClassPage",
                        TCICManager.getInstance().getConfig().getUrl(), "", 0, null, null);
                // Logged with the same span end as onPageFinished, then shown to the user with the
                // exception id.
                showErrorDialog(TCICInitProvider.context.getString(R.string.error_loading_error,description),
                        exceptionId);
            }

            @Override
            public void close() {
                Logger.i(TAG, "close", null);
                rlEnterClassLoading.setVisibility(View.GONE);
                // The web view is released before listeners hear onClassExited and TCICManager is
                // reset.
                releaseContainer();
                exitClass();
            }

            @Override
            public void onCustomMessageReceived(String payload) {
                // Iterates over a copy of the listener list, so listeners that register or
                // unregister during the callback do not disturb the loop; cleared weak references
                // are skipped.
                List<WeakReference<TCICEventListener>> allListeners = new ArrayList<>(TCICManager.getInstance()
                        .getTCICEventListeners());
                for (WeakReference<TCICEventListener> listenerWeakReference : allListeners) {
                    TCICEventListener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onRecvCustomMessage(payload);
                    }
                }
            }
        });
    }

    private boolean checkResExistence(Context context, int drawableId) {
        // Negative ids are rejected without a lookup; otherwise getResourceName throws
        // NotFoundException for an unknown id, and that is reported as false.
        if (drawableId < 0) {
            Logger.i(TAG, "checkResExistence", "not config or invalid res id: " + drawableId);
            return false;
        }

        try {
            return context.getResources().getResourceName(drawableId) != null;
        } catch (Resources.NotFoundException e) {
            Logger.e(TAG, "checkResExistence", drawableId + "", -1, "res not found", e);
            return false;
        }
    }

    /***
     * 处理页面加载成功
     */
    private void handlePageFinished() {
        // Marks the page finished in the shared config and cancels the pending timeout, so the
        // timeout dialog never appears after a successful load.
        TCICManager.getInstance().getConfig().setPageFinished(true);
        removeCallbacksOnMainThread(detectorRunnable);
        Logger.i(TAG, "handlePageFinished", "launcher checkpoint [4]", 0
                , "handlePageFinished with thread id: " + Thread.currentThread().getId());
    }

    /***
     * 初始化logger【同步】
     */
    private void initLogger(TCICClassConfig classConfig) {
        TIWLoggerConfig loggerConfig = new TIWLoggerConfig();
        loggerConfig.nativeSdkVersion = TCICConstants.TCIC_SDK_VERSION;
        loggerConfig.webSdkVersion = "";
        loggerConfig.business =     Config.BUSINESS;
        loggerConfig.enterId = classConfig.getSchoolId();
        loggerConfig.sdkAppId = 0;
        loggerConfig.roomId = (int)classConfig.getClassId();
        loggerConfig.userId = classConfig.getUserId();
        loggerConfig.fileDir = TCICInitProvider.context.getFilesDir().toString();
        // The logger is initialised before the banner below is written, so the banner lands in the
        // new log.
        Logger.initLogger(TCICInitProvider.context, loggerConfig);
        String logFmt = " \n";
        logFmt += "===============================================================================\n";
        logFmt += "============== DeviceType: %s\n";
        logFmt += "============== SystemVersion: %s\n";
        logFmt += "============== AndroidSdkVersion: %s\n";
        logFmt += "============== NativeSdkVersion: %s\n";
        logFmt += "============== WebSdkVersion: %s\n";
        logFmt += "============== ClassId: %d\n";
        logFmt += "============== UserId: %s\n";
        logFmt += "===============================================================================";
        // Writes a single banner recording device, OS, SDK versions, class id and user id; the
        // arguments follow the order of the placeholders in logFmt.
        Logger.i(TAG, "initLogger", String.format(logFmt,
                (TCICConstants.BUILD_BRAND + TCICConstants.BUILD_MODEL),
                Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT,
                TCICConstants.TCIC_SDK_VERSION,
                classConfig.getCoreVersion(),
                classConfig.getClassId(),
                classConfig.getUserId()));
    }

    private void initLoggerAndCache(TCICClassConfig classConfig) {
        initLogger(classConfig);

        TIWCacheConfig cacheConfig = new TIWCacheConfig();
        cacheConfig.userId = classConfig.getUserId();
        cacheConfig.resourceDir = context.getFilesDir().toString();
        cacheConfig.configUrl = classConfig.getCacheConfigUrl();
        cacheConfig.configPath = TCICConstants.getCacheConfigPath();
        cacheConfig.resourcePath = TCICConstants.getCacheResourcePath();
    }


    public void destroyContainer() {
        // The timeout is removed first, so it cannot fire after the web view has been destroyed.
        removeCallbacksOnMainThread(detectorRunnable);
        releaseContainer();
    }
    /**
     * 初始化容器
     *  @param config 老师进教室参数
     *
     */
    public void initContainer(final Activity activity, final TCICClassConfig config) {
        Logger.i(TAG, "initContainer", config.toString());
        // Logger setup comes first, so the rest of initialisation is logged with the class and
        // user details.
        initLoggerAndCache(config);
        if (config.isSameLayerRender()) {
            IX5WebViewExtension x5WebViewExtension = contentContainer.getX5WebViewExtension();

            if (x5WebViewExtension != null) {
                String[] registerTags = { TBS_TCIC_VIDEO_RENDER_TAG };
                TCICEmbeddedWidgetFactory embeddedWidgetHandler = new TCICEmbeddedWidgetFactory();
                X5WebViewHandler x5WebViewHandler =
                        X5WebViewHandler.getInstance(contentContainer);
                // Registration of the embedded widget is wrapped between enabling and disabling
                // the handler's hack flag, so the flag is on only during registerEmbeddedWidget.
                x5WebViewHandler.registerEmbeddedWidgetHack(true);
                boolean isRegisterEmbeddedWidget = x5WebViewExtension.registerEmbeddedWidget(registerTags, embeddedWidgetHandler);
                x5WebViewHandler.registerEmbeddedWidgetHack(false);
                Logger.i(TAG, "getX5WebViewExtension", "render checkpoint [0]: registerEmbeddedWidget: " + isRegisterEmbeddedWidget);
            } else {
                Logger.e(TAG, "render checkpoint [0]: getX5WebViewExtension", "null == x5WebViewExtension");
                // Without the X5 extension no widget is registered, and TCICTbsLogClient is
                // switched to useTcicLogger.
                TCICTbsLogClient.useTcicLogger = true;
            }
        }

        // Opens the LoadClassPage span that the page callbacks and the timeout close.
        Logger.logStart("LoadClassPage");
        // If the web view finished loading before this container was set up, the page-finished
        // callback has already passed, so the join is triggered here instead.
        if (contentContainer.isLoadFinished()) {
            Log.i(TAG,"initContainer=>call manualJoinClass");
            contentContainer.evaluateJs("window.manualJoinClass('" + config.getHtmlParams() + "')");
        }

        // The provider is created here and used in onAttachedToWindow and onDetachedFromWindow, so
        // this method has to run before the view is attached.
        keyboardHeightProvider = new KeyboardHeightProvider(activity);
        
        Logger.i(TAG, "initContainer", "launcher checkpoint [3]" + config.toString());
    }

    public void evaluateJs(String statement) {
        if (contentContainer != null) {
            contentContainer.evaluateJs(statement);
        } else {
            Logger.e(TAG, "evaluateJs", "contentContainer not available.");

        }
    }

    @Override
    public void onAttachedToWindow() {
        // 调用evaluateJs()接口时，需要设置和contentContainer的关联
        TCICManager.getInstance().setClassroomContainer(this);

        super.onAttachedToWindow();
        isAttached = true;
        keyboardHeightProvider.setKeyboardHeightObserver(this);
        // start shows the popup only if the activity's content view already has a window token;
        // otherwise the provider's attach listener shows it later.
        keyboardHeightProvider.start();

    }

    /**
     * onBackPressed中执行postTRTCCallback, js回调告知老师点击了教室H5页面的返回按钮
     *
     * @return false: 直接返回上层执行关闭教室; true: 返回上层但是不执行任何操作，即不关闭教室
     */
    public boolean onBackPressed() {
        Logger.i(TAG, "onBackPressed", null);
        // Tells the page about the back press through its registered callback, if one exists.
        postTrtcCallback("onBackPressed", new JSONObject());
        // Always false, so per the contract above the caller goes on to close the classroom.
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        // Releases the web view and timeout before the manager forgets this container and the
        // keyboard provider is closed.
        destroyContainer();
        TCICManager.getInstance().setClassroomContainer(null);
        super.onDetachedFromWindow();
        isAttached = false;
        // The observer is cleared before close, so no keyboard event can reach the detached
        // container.
        keyboardHeightProvider.setKeyboardHeightObserver(null);
        keyboardHeightProvider.close();
    }

    /**
     * 退出课程代理
     */
    private void exitClass(){
        // Copying the list lets listeners unregister inside onClassExited without affecting the
        // iteration; reset runs only after all live listeners have been notified.
        List<WeakReference<TCICEventListener>> tmpListeners =
                new ArrayList<>(TCICManager.getInstance().getTCICEventListeners());
        Logger.i(TAG, "exitClass", "enter with listener size: " + tmpListeners.size());
        for (WeakReference<TCICEventListener> listenerRef : tmpListeners) {
            TCICEventListener listener = listenerRef.get();
            if (listener != null) {
                listener.onClassExited();
            }
        }
        TCICManager.getInstance().reset();
    }

    /**
     * 打开提示对话框
     *
     * @param desc  提示描述信息
     */
    private void showErrorDialog(final String desc, long exceptionId) {
        // A dialog needs an attached view, so a timeout or error that arrives after detach is only
        // logged.
        if (!isAttached) {
            Logger.i(TAG, "showErrorDialog", "isAttached false");
            return;
        }

        Logger.i(TAG, "showErrorDialog", String.format(Locale.getDefault(), "%s, %d",
                desc, exceptionId));
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
        // Only one dialog exists at a time, and its message is set only when it is created, so a
        // second error while the dialog exists keeps showing the first description.
        if (errInformDialog == null) {
            errInformDialog = new InformDialog(context);
            errInformDialog.setMessageAndOption(
                    TCICInitProvider.context.getString(R.string.error_loading_h5_title),
                    TCICInitProvider.context.getString(R.string.error_loading_h5_option_2, desc),
                    TCICInitProvider.context.getString(R.string.ok));
            errInformDialog.setOnInformListener(new InformDialog.OnInformListener() {
                @Override
                public void onConfirmClick() {
                    errInformDialog.dismiss();
                    errInformDialog = null;
                    // The dialog is cleared before exitClass, so a later error would build a new
                    // one with its own message.
                    exitClass();
                }

                @Override
                public void onCancelClick() {
                    // do nothing
                }
            });
        }
        if (!errInformDialog.isShowing()) {
            errInformDialog.show();
        }
    }

    // 在主线程上运行
    private void runOnMainThread(Runnable r) {
        TCICManager.getInstance().runOnMainThread(r);
    }

    // 在主线程上运行，延迟delay毫秒
    private void runOnMainThread(Runnable r, long delay) {
        Logger.d(TAG, "runOnMainThread", "" + delay);
        TCICManager.getInstance().runOnMainThread(r, delay);
    }

    // 移除主线程上待执行的runnable
    public void removeCallbacksOnMainThread(Runnable r) {
        Logger.d(TAG, "removeCallbacks", null);
        TCICManager.getInstance().removeCallbacks(r);
    }

    private void postTrtcCallback(String apiName, JSONObject params) {
        // Example: apiName "onBackPressed" with empty params gives the log payload
        // "onBackPressed,{}".
        String payload = apiName;
        if (params != null) {
            payload += ("," + params);
        }
        RegisterCallbackParams registerCallbackParams =
                TCICManager.getInstance().getConfig().getRegisterCallbackParams();
        if (registerCallbackParams == null) {
            Logger.i(TAG, "postTRTCCallback", payload, 0, "registerCallbackParams is null");
            return;
        }
        TRTCCbHead cbHead = new TRTCCbHead(apiName);
        TrtcCallback cb = new TrtcCallback(cbHead, params);
        try {
            JSONObject cbOutMsg = cb.toJson();
            String cbOutStr = cbOutMsg.toString();
            // The map links API names to JavaScript function names the page registered; if the
            // page registered "cb" for this API, the script becomes cb(json) with the serialized
            // TrtcCallback.
            Map<String, String> funcMap = registerCallbackParams.getCallbacks();
            if (funcMap != null && funcMap.containsKey(apiName)) {
                String script = funcMap.get(apiName) + "(" + cbOutStr + ")";
                Logger.i(TAG, "postTRTCCallback", script);
                contentContainer.evaluateJs(script);
            } else {
                Logger.i(TAG, "postTRTCCallback", payload, 0, "not found js callback method");
            }
        } catch (Exception e) {
            // Any failure while building or sending the callback is logged with the payload and is
            // not rethrown.
            Logger.e(TAG, "postTrtcCallback", payload, -2, "JSONException happened when postCallback.", e);
        }
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Called by KeyboardHeightProvider with the height and orientation it computed, then
        // forwarded to the page.
        postKeyboardChangeEvent(height, orientation);
    }

    public void onResume() {
        Logger.i(TAG, "onResume", "enter");
        // 恢复webview的定时器
        if (contentContainer != null) {
            // Resumes the web view's JavaScript timers; onPause below does not pause them.
            contentContainer.resumeTimers();
        }
    }

    public void onPause() {
        Logger.i(TAG, "onPause", "enter");
    }

    public void postKeyboardChangeEvent(int height, int orientation) {
        if (contentContainer != null) {
            contentContainer.postKeyboardChangeEvent(height, orientation);
        } else {
            Logger.e(TAG, "evaluateJs", "contentContainer not available.");
        }
    }

    public void sendCustomMessage(String msg) {
        if (contentContainer != null) {
            contentContainer.sendCustomMessage(msg);
        }
    }


    public void setOnWebViewSysFileListener(OnUploadSysPicListener l) {
        contentContainer.setOnWebViewSysFileListener(l);
    }

    /**
     * 使用反射获得context
     *
     * @return 返回随着生命周期变化的context, 如果失败，返回传入的context
     */
    private Context getContextByReflect(Context context) {
        // Stays null if the method is missing or the call fails, which makes the method fall back
        // to the context it was given.
        Context credentialProtectedContext = null;
        try {
            Class<?> contextClass = Context.class;
            // Looked up by reflection, so the call still compiles against an SDK level that lacks
            // createCredentialProtectedStorageContext and simply falls back when the method is
            // absent at run time.
            Method method = contextClass.getMethod("createCredentialProtectedStorageContext");
            credentialProtectedContext = (Context) method.invoke(context);
        } catch (NoSuchMethodException exception) {
            exception.printStackTrace();
        } catch (IllegalAccessException exception) {
            exception.printStackTrace();
        } catch (InvocationTargetException exception) {
            exception.printStackTrace();
        }
        if (credentialProtectedContext == null) {
            return context;
        }
        return credentialProtectedContext;
    }

}
