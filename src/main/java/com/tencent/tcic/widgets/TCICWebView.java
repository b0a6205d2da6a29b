/*
 * Hosts a web page in a WebView and exposes a JS bridge to it, so page requests arrive as
 * ITCICClassEventListener calls and native replies go back by evaluating a page-named JS function
 * with a JSON argument on the UI thread. Page start, finish and load errors for the tracked URL
 * are forwarded to an OnWebViewEventListener. A sub-view opened in a dialog keeps a reference to
 * the view that opened it (parent) and sends postCallback results to that page; a top-level view
 * is its own parent. Snapshot images arrive as base64 slices, are collected per file in a map, and
 * are saved once every slice is present. Messages addressed by web id arrive through a local
 * broadcast registered while the view is attached.
 */
package com.tencent.tcic.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;

import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tcic.BaseVideoLayout;
import com.tencent.tcic.R;
import com.tencent.tcic.TCICInitProvider;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.ITCICClassEventListener;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.jscallback.JsCallback;
import com.tencent.tcic.core.model.params.os.OpenSystemAlertParams;
import com.tencent.tcic.core.model.params.os.RegistKeyBoardEventFuncParams;
import com.tencent.tcic.core.model.params.os.SaveFinishedResultParams;
import com.tencent.tcic.core.model.params.os.SaveSnapshotParam;
import com.tencent.tcic.TCICJsBridge;
import com.tencent.tcic.util.FileUtils;
import com.tencent.tcic.util.Utils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class TCICWebView extends BaseWebView implements ITCICClassEventListener {

    private static final String TAG = "TCICWebView";

    /**
     * Name the bridge object is exposed under in the page's JavaScript.
     */
    private static final String INTERFACE_NAME = "container";
    private final Context context;
    /**
     * Always this; lets anonymous listener classes reach the outer view by name.
     */
    private final TCICWebView webView;

    /**
     * View whose page receives postCallback results; this for a top-level view, the opener after
     * setParentInfo; also decides whether detaching releases TRTC resources.
     */
    private TCICWebView parent;
    /**
     * Action that opened this sub-view; onSaveFinishedResult answers it on the parent page.
     */
    private InteractiveAction openAction;

    private final TCICJsBridge jsBridge;

    /**
     * Last URL passed to loadUrl; WebViewClient callbacks act only when their URL equals it
     * exactly, so errors from subresources or other pages are ignored, and before any load nothing
     * matches.
     */
    private String url = "";

    /**
     * Web id compared against the "webId" extra of incoming broadcasts; only the two-argument
     * loadUrl sets it.
     */
    private String id = "";

    /**
     * JS function registered by the page to receive broadcast messages; while empty, those
     * messages are dropped.
     */
    private String msgRecvFunc = "";

    /**
     * Set on the first onPageFinished for any URL and never reset.
     */
    private boolean isLoadFinished = false;

    private OnWebViewEventListener onWebViewEventListener;

    /**
     * Partially received snapshots keyed by "snapId_snapName"; filled on the worker thread used by
     * onSaveSnapShot and emptied per file once it is saved.
     */
    private HashMap<String, PicFileInfo> picFileMap = new HashMap<>();

    private MessageBroadcastReceiver messageBroadcastReceiver;

    /**
     * Stays null until the page registers a keyboard handler; postKeyboardChangeEvent does nothing
     * before then.
     */
    private InteractiveAction registeredKeyBoardEventAction;

    /**
     * JS function name used by sendCustomMessage; empty until the page registers one.
     */
    private String customMessageCallbackMethod = "";

    public TCICWebView(Context context) {
        this(context, null);
    }

    public TCICWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TCICWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        setBackgroundColor(ContextCompat.getColor(context, R.color.darker_background_color));
        this.context = context;
        this.parent = this;
        this.webView = this;
        // The bridge gets evaluateJs to run script and this view as the listener it reports page
        // requests to.
        this.jsBridge = new TCICJsBridge(this::evaluateJs, this);
        this.addJavascriptInterface(jsBridge, INTERFACE_NAME);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // Ignores page starts for any URL other than the one loaded through loadUrl.
                if (!TCICWebView.this.url.equals(url)) {
                    return;
                }
                TCICWebView.this.handlePageStarted();
                Logger.i(TAG, "onPageStarted", url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.i(TAG, "onPageFinished", url, 0, "get webView onPageFinished callback thread id: " + Thread.currentThread().getId());
                // Closes the "WebLoadUrl" timing opened by loadUrl; handleError closes the same
                // entry with a different status value.
                Logger.logEnd("WebLoadUrl", 2, "EventReport", "WebLoadUrl",
                        TCICManager.getInstance().getConfig().getUrl(),
                        TCICManager.getInstance().getConfig().getUserAgent(),
                        0, null, null);
                TCICWebView.this.isLoadFinished = true;
                TCICWebView.this.handleWebViewPageFinished();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation, including links to other sites, is loaded in this same view;
                // returning true suppresses the default handling.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                super.onReceivedHttpError(view, request, response);
                if (!TCICWebView.this.url.equals(request.getUrl().toString())) {
                    return;
                }
                handleError("onReceivedError", response.getStatusCode(), response.getReasonPhrase());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.e(TAG, "onReceivedSslError", TCICWebView.this.url + "|" + error.getUrl()
                        + "," + error.getPrimaryError(), -4, "WebView sslError");
                // Certificate errors are never proceeded past, so the load fails.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This legacy overload only delegates; errors are reported through the
                // request-based overload below.
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only failures of the main tracked URL reach handleError.
                if (!TCICWebView.this.url.equals(request.getUrl().toString())) {
                    return;
                }
                handleError("onReceivedError", error.getErrorCode(), error.getDescription().toString());
            }
        });
    }

    /**
     * Creates a fresh exception id for the listener, then logs the error and closes the load
     * timing with the failure status.
     */
    private void handleError(String action, int errorCode, String description) {
        long exceptionId = Utils.getExceptionId();
        Logger.i(TAG, "handleError", action, errorCode, description);
        if (null != onWebViewEventListener) {
            onWebViewEventListener.onReceivedError(errorCode, description, exceptionId);
        }
        Logger.e(TAG, action, null, errorCode, description);
        Logger.logEnd("WebLoadUrl", 4, "EventReport", "WebLoadUrl",
            TCICManager.getInstance().getConfig().getUrl(),
            TCICManager.getInstance().getConfig().getUserAgent(), 0, null, null);
    }

    private void handlePageStarted() {
        if (null != onWebViewEventListener) {
            onWebViewEventListener.onPageStarted();
        }
    }

    /**
     * Acts only when the broadcast's target equals this view's id; the message is placed raw
     * inside the call, so it must already be a JS expression, e.g. message {"a":1} with function
     * onMsg becomes onMsg({"a":1}).
     */
    private void handleSendMessage(String targetId, String message) {
        if (!id.equals(targetId)) {
            return;
        }

        Logger.i(TAG, "handleSendMessage", targetId + ", " + message + ", id " + id);
        if (TextUtils.isEmpty(msgRecvFunc)) {
            Logger.i(TAG, "handleSendMessage", targetId + "," + message,
                    -1, "not register message receive method yet.");

            return;
        }

        evaluateJs(msgRecvFunc + "(" + message + ")");
    }

    private void handleWebViewPageFinished() {
        if (null != onWebViewEventListener) {
            onWebViewEventListener.onWebViewPageFinished();
        }
    }

    /**
     * Posts to the view's message queue so it can be called from bridge or worker threads; any
     * script result is discarded.
     */
    public void evaluateJs(String js) {
        post(() -> {
            evaluateJavascript("javascript:" + js, null);
        });
    }

    @Override
    public void onRegistMsgRecvFunc(String msgCallback) {
        msgRecvFunc = msgCallback;
        Logger.d(TAG, "onRegistMsgRecvFunc", msgRecvFunc);
    }

    @Override
    public void closeWebView() {
        Logger.i(TAG, "closeWebView", null);
        if (onWebViewEventListener != null) {
            onWebViewEventListener.close();
        }
    }

    @Override
    public void closeSplashView() {
        if (onWebViewEventListener != null) {
            onWebViewEventListener.closeSplashView();
        }
    }

    /**
     * Wraps the action with params and data in a JsCallback, serializes it, and calls the action's
     * native callback function on the given view's page, e.g. nativecb cb1 becomes cb1({...}). A
     * JSON failure is logged together with module.action(params) and the payloads.
     */
    private void postCallbackWithWebView(TCICWebView webView, InteractiveAction action,
                                         JSONObject params, JSONObject data) {
        if (webView == null) {
            Logger.e(TAG, "postCallbackWithWebView", "webView is null");
            return;
        }

        JsCallback jsCallback = new JsCallback(action, params, data);

        try {
            String res = jsCallback.toJson().toString();

            String cb = action.getNativecb() + "(" + res + ")";

            Logger.d(TAG, "postCallbackWithWebView", cb);
            webView.evaluateJs(cb);
        } catch (JSONException e) {
            String extraInfo = "";

            if (action != null) {
                extraInfo = action.getHead().getModule() + "."
                        + action.getHead().getAction()
                        + "(" + action.getParamsString() + ")";
            }

            if (params != null) {
                extraInfo = extraInfo + "," + params.toString();
            }

            if (data != null) {
                extraInfo = extraInfo + "," + data.toString();
            }

            Logger.e(TAG, "postCallbackWithWebView", extraInfo,
                    -2, "exception on postCallback.", e);
        }
    }

    /**
     * Replies always go to parent, so a sub-view's answer reaches the page that opened it.
     */
    public void postCallback(InteractiveAction action, JSONObject params, JSONObject data) {
        if (parent == null) {
            Log.e(TAG, "postCallback: parent is null");
            return;
        }
        postCallbackWithWebView(parent, action, params, data);
    }

    /**
     * Notify when the virtual keyboard height changes
     */
    public void postKeyboardChangeEvent(int height, int orientation) {
        // The page must have registered a keyboard handler first.
        if (registeredKeyBoardEventAction == null) {
            Logger.i(TAG, "postKeyboardChangeEvent", "invalid operation: null action",
                    -2, "invalid operation: null action");
            return;
        }
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("webId", "main");
            jsonParams.put("kbHeight", height);
        } catch (JSONException e) {
            Log.e(TAG, "postKeyboardChangeEvent: error happened.", e);
        }

        // The stored action's params must be RegistKeyBoardEventFuncParams; the page receives
        // {"webId":"main","kbHeight":height}.
        String js = ((RegistKeyBoardEventFuncParams) registeredKeyBoardEventAction.getParams()).getKeyboardEventMethod()
                + "(" + jsonParams.toString() + ")";
        Logger.d(TAG, "postKeyboardChangeEvent " + js);
        evaluateJs(js);

        // Native layouts also learn the height through a local broadcast sent after the page call.
        Intent intent = new Intent(BaseVideoLayout.ACTION_KEYBOARD_EVENT);
        intent.putExtra("height", height);
        LocalBroadcastManager.getInstance(TCICInitProvider.context).sendBroadcast(intent);
    }

    @Override
    public void openSubWebView(InteractiveAction action) {
        TCICWebViewDialog webViewDialog = new TCICWebViewDialog(context, this, action);
        webViewDialog.show();
    }

    /**
     * Shows a native alert; confirm answers the action with the first entry of the alert's actions
     * list, cancel with the second, each posted to this view rather than parent.
     */
    @Override
    public void onOpenSystemAlert(final InteractiveAction action) {
        InformDialog informDialog = new InformDialog(context);
        final OpenSystemAlertParams params = (OpenSystemAlertParams) action.getParams();
        informDialog.setMessageAndOption(params.getTitle(),
                params.getMessage(), params.getActions());
        informDialog.setOnInformListener(new InformDialog.OnInformListener() {
            @Override
            public void onConfirmClick() {
                JSONObject result = new JSONObject();
                try {
                    result.put("action", params.getActions().get(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                postCallbackWithWebView(webView, action, new JSONObject(), result);
            }

            @Override
            public void onCancelClick() {
                JSONObject result = new JSONObject();
                try {
                    result.put("action", params.getActions().get(1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                postCallbackWithWebView(webView, action, new JSONObject(), result);
            }
        });
        informDialog.show();
    }

    @Override
    public void onKeyBoardEventRegistered(InteractiveAction action) {
        // Kept for later postKeyboardChangeEvent calls.
        registeredKeyBoardEventAction = action;
    }

    /**
     * Links a sub-view to its opener and the opening action.
     */
    public void setParentInfo(TCICWebView webView, InteractiveAction action) {
        this.parent = webView;
        this.openAction = action;
    }

    @Override
    public void onSaveSnapShot(final InteractiveAction action) {

        // Slice handling runs off the UI thread because finishing a file decodes and writes an
        // image.
        TCICManager.getInstance().runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                processSnapshotSlice(action);
            }
        });
    }

    @Override
    public void onSaveFinishedResult(InteractiveAction action) {
        // A sub-page reports its final result; errInfo becomes the callback params and retval the
        // data, answering openAction on the parent page.
        SaveFinishedResultParams params = (SaveFinishedResultParams) action.getParams();
        postCallback(openAction, params.getErrInfo(), params.getRetval());
    }

    @Override
    public void onRegistCustomRecvCb(String customMessageCallbackMethod) {
        // Stores the JS function name used by sendCustomMessage.
        this.customMessageCallbackMethod = customMessageCallbackMethod;
        Logger.d(TAG, "onRegistCustomRecvCb", customMessageCallbackMethod);
    }

    @Override
    public void onCustomMessageReceive(String customMessage) {
        // Passes a page-sent custom message up to the listener, if set.
        if (null != onWebViewEventListener) {
            onWebViewEventListener.onCustomMessageReceived(customMessage);
        }
    }

    /**
     * One base64 piece of a snapshot, stored at its slice index.
     */
    public class PicSliceInfo {

        int sliceIndex;

        int sliceSize;

        String data;
    }

    /**
     * A snapshot being assembled; totalSlice and totalSize are taken from whichever slice arrived
     * first.
     */
    public class PicFileInfo {

        String fileName;

        int totalSlice;

        int totalSize;

        SparseArray<PicSliceInfo> slices;
    }

    /**
     * Adds the slice, then scans indexes 0 to totalSlice-1 for a gap. With 3 slices where 0 and 2
     * have arrived, the scan stops at 1, acknowledges slice 2 as success and waits; when 1 arrives
     * the scan passes and the file is saved. A repeated index replaces the earlier slice.
     */
    public void processSnapshotSlice(InteractiveAction action) {
        SaveSnapshotParam params = (SaveSnapshotParam) action.getParams();

        String fileName = params.getSnapId() + "_" + params.getSnapName();
        Log.w(TAG, "getSnapName: " + params.getSnapName() + " getSnapId:" + params.getSnapId() + " fileName:" + fileName);

        PicFileInfo file;

        // The first slice of a file creates its entry; later slices reuse it.
        if (picFileMap.containsKey(fileName)) {
            file = picFileMap.get(fileName);
        } else {
            file = new PicFileInfo();
            file.fileName = fileName;
            file.totalSlice = params.getTotalSlices();
            file.totalSize = params.getTotalSize();
            file.slices = new SparseArray<>();

            picFileMap.put(fileName, file);
        }

        PicSliceInfo slice = new PicSliceInfo();
        slice.sliceIndex = params.getSliceIndex();
        slice.sliceSize = params.getSliceSize();
        slice.data = params.getSliceData();
        file.slices.put(slice.sliceIndex, slice);

        int index = 0;

        // Any missing index means the image is incomplete.
        while (index < file.totalSlice) {
            if (file.slices.get(index) == null) {
                Logger.i(TAG, "processSnapshotSlice", "recv [" + fileName + "] index: " + slice.sliceIndex + "/" + file.totalSlice + ", waitFor: " + index);
                postPicCallback(action, true, params);
                return;
            }
            index++;
        }

        Logger.i(TAG, "processSnapshotSlice", "save [" + file.fileName + "] index: " + slice.sliceIndex + "/" + file.totalSlice);

        // 图片已经接收完毕了
        saveSnapshot(file, action);
    }

    /**
     * Joins slices in index order, strips data-URL headers, decodes base64, writes the file, and
     * adds it to the photo album only if the file write succeeded. Any exception leaves the result
     * false.
     */
    public void saveSnapshot(PicFileInfo file, InteractiveAction action) {
        boolean result = false;

        SaveSnapshotParam params = (SaveSnapshotParam) action.getParams();

        String fileName = params.getSnapId() + "_" + params.getSnapName();
        String saveFilePath = FileUtils.getSysPicFilePath(context, fileName);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < file.totalSlice; i++) {
            sb.append(file.slices.get(i).data);
        }

        try {
            // The pattern removes headers such as "data:image/png;base64," wherever they appear in
            // the joined text.
            byte[] pic = Base64.decode(sb.toString().replaceAll("data:image/\\w+;base64,", ""), Base64.DEFAULT);

            File saveFile = new File(saveFilePath);

            result = FileUtils.savePic2File(saveFilePath, pic);

            if (result) {
                result = FileUtils.savePic2PhotoAlbum(context, saveFile);
            }
        } catch (Exception e) {
            Logger.e(TAG, "saveSnapshot", e.getMessage());
        }

        // The entry is dropped on success or failure, so the same snapId and snapName sent again
        // starts a new file.
        picFileMap.remove(file.fileName);

        postPicCallback(action, result, params);
    }

    /**
     * Builds an os-module error object with errcode 0 or -1 and a localized message, plus data
     * echoing the slice fields so the page can match the acknowledgement to its slice.
     */
    private void postPicCallback(InteractiveAction action, boolean result, SaveSnapshotParam params) {
        JSONObject errorMap = new JSONObject();

        try {
            errorMap.put("module", "os");
            errorMap.put("errcode", result ? 0 : -1);
            errorMap.put("errmsg", result ? context.getString(R.string.success) : context.getString(R.string.fail));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject data = new JSONObject();

        try {
            data.put("snapId", params.getSnapId());
            data.put("snapName", params.getSnapName());
            data.put("totalSlices", params.getTotalSlices());
            data.put("totalSize", params.getTotalSize());
            data.put("sliceIndex", params.getSliceIndex());
            data.put("sliceSize", params.getSliceSize());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent through parent like every other postCallback reply.
        postCallback(action, errorMap, data);
    }

    /**
     * 加载网址
     *
     * @param url
     */
    @Override
    public void loadUrl(String url) {
        // Resumes JS timers before loading, records the URL used to filter WebViewClient
        // callbacks, and starts the "WebLoadUrl" timing.
        Logger.i(TAG, "loadUrl", url);
        Logger.i(TAG, "getUserAgent", getSettings().getUserAgentString());
        resumeTimers();
        super.loadUrl(url);
        this.url = url;
        Logger.logStart("WebLoadUrl");
    }

    /**
     * Loads a sub-view page and sets the web id for broadcast filtering; unlike the one-argument
     * form it neither resumes timers nor starts the timing.
     */
    public void loadUrl(String url, String id) {
        super.loadUrl(url);
        this.url = url;
        this.id = id;
    }

    /**
     * 获取url
     *
     * @return
     */
    @Override
    public String getUrl() {
        // Returns the URL last requested, not the page's current URL, even after in-page
        // navigation.
        return url;
    }

    @Override
    public String toString() {
        return "TCICWebView{" +
                "url='" + url + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    public boolean isLoadFinished() {
        return isLoadFinished;
    }

    /**
     * 页面关闭销毁
     */
    @Override
    public void onDetachedFromWindow() {
        // Undoes onAttachedToWindow's receiver registration and releases the bridge; only a
        // top-level view (parent == this) releases TRTC resources, so closing a sub-view dialog
        // leaves them in place.
        super.onDetachedFromWindow();
        unregister();
        if (jsBridge != null) {
            jsBridge.release();
        }
        Logger.i(TAG, "onDetachedFromWindow");
        if (parent == this) {
            TCICManager.getInstance().releaseTRTCResource();
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Registration here pairs with the unregister on detach.
        super.onAttachedToWindow();
        register();
    }

    @Override
    public void onPageFinished() {
        // Separate from the WebViewClient callback, which reports through onWebViewPageFinished
        // instead.
        if (null != onWebViewEventListener) {
            onWebViewEventListener.onPageFinished();
        }
    }

    /**
     * Inner class so each received broadcast reaches this view's handleSendMessage and its id
     * filter.
     */
    public class MessageBroadcastReceiver extends BroadcastReceiver {

        private MessageBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "sendMsgToWebView" action is handled; it carries the target "webId" and the
            // "message" text.
            if ("sendMsgToWebView".equals(intent.getAction())) {
                String id = intent.getStringExtra("webId");
                String message = intent.getStringExtra("message");
                handleSendMessage(id, message);
            }
        }
    }

    /**
     * 注册消息接收机制
     */
    private void register() {
        // Reuses an existing receiver object; unregister clears it, so each attach after a detach
        // creates a new one.
        if (messageBroadcastReceiver == null) {
            messageBroadcastReceiver = new MessageBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sendMsgToWebView");
        LocalBroadcastManager.getInstance(context).registerReceiver(messageBroadcastReceiver, intentFilter);
    }

    /**
     * 取消消息接受的广播机制。
     */
    private void unregister() {
        if (messageBroadcastReceiver != null) {
            // Setting the field to null lets a second unregister call do nothing.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(messageBroadcastReceiver);
            messageBroadcastReceiver = null;
        }
    }

    /**
     * 向当前webView发送自定义消息
     *
     * @param customMessage 自定义消息
     */
    public void sendCustomMessage(String customMessage) {
        // Dropped until the page has registered a receiving function.
        if (TextUtils.isEmpty(customMessageCallbackMethod)) {
            Logger.i(TAG, "sendCustomMessage", customMessage,
                    -1, "not register message receive method yet.");
            return;
        }

        // quote turns the text into a JS string literal, e.g. hi"x becomes fn("hi\"x"), unlike
        // handleSendMessage, which inserts its message raw.
        String js = customMessageCallbackMethod + "(" + JSONObject.quote(customMessage) + ")";
        evaluateJs(js);
        Logger.i(TAG, "sendCustomMessage", js);
    }

    public void setOnWebViewEventListener(OnWebViewEventListener onWebViewEventListener) {
        this.onWebViewEventListener = onWebViewEventListener;
    }

    private boolean isLoadedOrigin(Uri origin) {
        if (origin == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri loaded = Uri.parse(url);
        String originHost = origin.getHost();
        String loadedHost = loaded.getHost();
        return originHost != null && originHost.equalsIgnoreCase(loadedHost)
                && TextUtils.equals(origin.getScheme(), loaded.getScheme())
                && origin.getPort() == loaded.getPort();
    }

    public void setOnWebViewSysFileListener(final OnUploadSysPicListener onUploadSysPicListener) {
        // Replaces the WebChromeClient; file-chooser requests go to the listener, and returning
        // true leaves the callback to it.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                onUploadSysPicListener.onShowFileChooser(view, filePathCallback, fileChooserParams);

                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                onUploadSysPicListener.openFileChooser(uploadMsg, acceptType, capture);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                Logger.d(TAG, "onPermissionRequest:");
                // Grants every requested resource to pages from the loaded origin and denies the
                // whole request otherwise.
                if (isLoadedOrigin(request.getOrigin())) {
                    request.grant(request.getResources());
                } else {
                    Logger.i(TAG, "onPermissionRequest", String.valueOf(request.getOrigin()),
                            -1, "permission request denied.");
                    request.deny();
                }
            }


        });
    }
}
