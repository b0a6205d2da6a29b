/*
 * Receives JSON messages that the page posts through the JavaScript interface, moves them to the
 * main thread, parses each into an InteractiveAction and routes it by head.module. TRTC, QLive and
 * UI modules go to routers that are created on first use and kept until release. os and custom
 * modules are handled here, mostly by calling the ITCICClassEventListener or TCICManager and then
 * answering through postCallback. Unknown modules and actions get a -2 reply.
 */
package com.tencent.tcic;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.IEvaluateJsListener;
import com.tencent.tcic.core.ITCICClassEventListener;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.params.custom.CustomMsgParams;
import com.tencent.tcic.core.model.params.custom.SendCustomMsgParams;
import com.tencent.tcic.core.model.params.os.HostParams;
import com.tencent.tcic.core.model.params.os.OpenBrowerParams;
import com.tencent.tcic.core.model.params.os.PageFinishedParams;
import com.tencent.tcic.core.model.params.os.RegistMsgRecvFuncParams;
import com.tencent.tcic.core.model.params.os.RotateDeviceParams;
import com.tencent.tcic.core.model.params.os.SendMsgToWebViewParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面的 JS 接口 container：解析页面消息，按 head.module 分发给各路由，
 * os 与 custom 消息交给 TCICWebView（ITCICClassEventListener）和 TCICManager
 */
public class TCICJsBridge extends TCICMsgRouter {
    private static final String TAG = "TCICJsBridge";

    /**
     * handleMessage creates these lazily and reuses them for later messages of the same module.
     * release drops them, so the next message builds new ones.
     */
    private TCICTRTCMsgRouter trtcRouter;
    private QLiveMsgRouter qliveRouter;
    private UIMsgRouter uiRouter;

    public TCICJsBridge(IEvaluateJsListener evaluateJsListener, ITCICClassEventListener classEventListener) {
        super(evaluateJsListener, classEventListener);
    }

    /**
     * 页面调用 container.postMessage(json)，在主线程处理
     */
    @JavascriptInterface
    public void postMessage(final String message) {
        // JavaScript interface methods run on a WebView background thread, so the work is posted
        // to the main thread before any listener or view is touched.
        TCICManager.getInstance().runOnMainThread(() -> handleMessage(message));
    }

    public final void handleMessage(String message) {
        InteractiveAction action;
        try {
            // Malformed JSON or a parse failure is only logged. With no parsed action there is no
            // nativecb to answer, so the page gets no reply.
            action = new InteractiveAction().parse(new JSONObject(message));
        } catch (Exception e) {
            Logger.e(TAG, "handleMessage", message, -2, "invalid message", e);
            return;
        }
        // Checked before the switch because a switch on a null String throws NullPointerException.
        // This case is also logged without a reply.
        if (action.getHead() == null || action.getHead().getModule() == null) {
            Logger.e(TAG, "handleMessage", message, -2, "no head.module");
            return;
        }
        switch (action.getHead().getModule()) {
            case TcicMethodRegistry.MODULE_TRTC:
                // Each router is built with the same evaluateJsListener, so its replies reach the
                // same page. Only the UI router also gets the class event listener.
                if (trtcRouter == null) {
                    trtcRouter = new TCICTRTCMsgRouter(evaluateJsListener);
                }
                trtcRouter.handleAction(action);
                break;
            case TcicMethodRegistry.MODULE_QLIVE:
                if (qliveRouter == null) {
                    qliveRouter = new QLiveMsgRouter(evaluateJsListener);
                }
                qliveRouter.handleAction(action);
                break;
            case TcicMethodRegistry.MODULE_TCICUI:
                if (uiRouter == null) {
                    uiRouter = new UIMsgRouter(evaluateJsListener, classEventListener);
                }
                uiRouter.handleAction(action);
                break;
            case TcicMethodRegistry.MODULE_OS:
            case TcicMethodRegistry.MODULE_CUSTOM:
                // os and custom share this class's own handleAction override rather than a
                // separate router.
                handleAction(action);
                break;
            default:
                Logger.w(TAG, "handleMessage", action.getHead().getModule(), -2, "not support module");
                // The -2 reply is sent only when the action carries a nativecb; see postCallback.
                postCallback(action, -2, "not support module", null);
                break;
        }
    }

    /**
     * os 与 custom 消息
     */
    @Override
    public void handleAction(final InteractiveAction action) {
        // The super call only logs the head. The switch then matches head.action against the
        // registry constants.
        super.handleAction(action);
        ITCICClassEventListener listener = classEventListener;
        TCICManager manager = TCICManager.getInstance();
        switch (action.getHead().getAction()) {
            case TcicMethodRegistry.CLOSE_WEB_VIEW:
            case TcicMethodRegistry.CLOSE_SUB_WEB_VIEW:
            case TcicMethodRegistry.SUB_WEB_VIEW_REMOVE_SELF:
                // The close actions post no reply, and closeWebView is not given the action to
                // reply with.
                listener.closeWebView();
                break;
            case TcicMethodRegistry.CLOSE_SPLASH_VIEW:
                listener.closeSplashView();
                postCallback(action, 0, "", null);
                break;
            case TcicMethodRegistry.ON_PAGE_FINISHED:
                PageFinishedParams pageParams = (PageFinishedParams) action.getParams();
                // The page may pass a cache-update function name. It is stored on TCICManager only
                // when present, before the listener learns the page finished.
                if (pageParams != null && pageParams.getForceUpdateFunc() != null) {
                    manager.setCacheUpdateFunc(pageParams.getForceUpdateFunc());
                }
                listener.onPageFinished();
                postCallback(action, 0, "", null);
                break;
            case TcicMethodRegistry.OPEN_SUB_WEB_VIEW:
                listener.openSubWebView(action);
                break;
            case TcicMethodRegistry.SEND_MSG_TO_WEB_VIEW:
                SendMsgToWebViewParams msgParams = (SendMsgToWebViewParams) action.getParams();
                // The message is rebroadcast locally with its webId and getOrgString text, so any
                // receiver registered for this action can pick it up. The reply is posted without
                // waiting for delivery.
                Intent intent = new Intent(TcicMethodRegistry.SEND_MSG_TO_WEB_VIEW);
                intent.putExtra("webId", msgParams.getWebId());
                intent.putExtra("message", msgParams.getOrgString());
                LocalBroadcastManager.getInstance(TCICInitProvider.context).sendBroadcast(intent);
                postCallback(action, 0, "", null);
                break;
            case TcicMethodRegistry.REGISTER_MSG_RECV_FUNC:
                listener.onRegistMsgRecvFunc(((RegistMsgRecvFuncParams) action.getParams()).getMsgRecvFunc());
                postCallback(action, 0, "", null);
                break;
            case TcicMethodRegistry.OPEN_SYSTEM_ALERT:
                // No reply is posted here. The listener receives the full action, nativecb
                // included.
                listener.onOpenSystemAlert(action);
                break;
            case TcicMethodRegistry.SAVE_SNAPSHOT:
                listener.onSaveSnapShot(action);
                break;
            case TcicMethodRegistry.SAVE_FINISHED_RESULT:
                listener.onSaveFinishedResult(action);
                postCallback(action, 0, "", null);
                break;
            case TcicMethodRegistry.REGISTER_KEY_BOARD_EVENT_FUNC:
                listener.onKeyBoardEventRegistered(action);
                postCallback(action, 0, "", null);
                break;
            case TcicMethodRegistry.REGISTER_CUSTOM_RECV_CB:
                listener.onRegistCustomRecvCb(((CustomMsgParams) action.getParams()).getRecvCallBack());
                postCallback(action, 0, "", null);
                break;
            case TcicMethodRegistry.SEND_CUSTOM_MSG:
                listener.onCustomMessageReceive(((SendCustomMsgParams) action.getParams()).getCustomMsg());
                postCallback(action, 0, "", null);
                break;
            case TcicMethodRegistry.OPEN_OS_BROWSER:
                manager.openBrower(((OpenBrowerParams) action.getParams()).getUrl());
                postCallback(action, 0, "", null);
                break;
            case TcicMethodRegistry.ROTATE_DEVICE:
                int home = ((RotateDeviceParams) action.getParams()).getHome();
                // home 1 selects landscape and every other value selects portrait; for example,
                // home 0 and home 2 both give SCREEN_ORIENTATION_PORTRAIT.
                manager.rotateDevice(home == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                postCallback(action, 0, "", null);
                break;
            case TcicMethodRegistry.CHECK_NETWORK_PERMISSION:
                // Answers with code 0 and data {"code": n}, where n is whatever
                // checkNetWorkPermission returns.
                replyValue(action, "code", manager.checkNetWorkPermission());
                break;
            case TcicMethodRegistry.GET_HOST_ADDRESS:
                // The result arrives as a Message on a Handler bound to the main looper, with
                // msg.what as the status code.
                manager.getHostAddress(((HostParams) action.getParams()).getHost(),
                        new Handler(Looper.getMainLooper(), msg -> {
                            // On success the cost comes from arg1, on failure from obj as an
                            // Integer. For example, what 0 and arg1 35 reply code 0 with
                            // {"cost":35}. A nonzero what is passed on as the code, with the
                            // message "unknown host".
                            int cost = msg.what == 0 ? msg.arg1 : (Integer) msg.obj;
                            JSONObject data = new JSONObject();
                            try {
                                data.put("cost", cost);
                            } catch (JSONException e) {
                                Logger.e(TAG, "getHostAddress", e.toString());
                            }
                            postCallback(action, msg.what, msg.what == 0 ? "" : "unknown host", data);
                            // Returning true tells Handler the message was consumed.
                            return true;
                        }));
                break;
            default:
                Logger.w(TAG, "handleAction", action.getHead().getAction(), -2, "not support action");
                postCallback(action, -2, "not support action", null);
                break;
        }
    }

    /**
     * Wraps one integer under the given key and always replies with code 0. A JSONException only
     * leaves the data empty.
     */
    private void replyValue(InteractiveAction action, String key, int value) {
        JSONObject data = new JSONObject();
        try {
            data.put(key, value);
        } catch (JSONException e) {
            Logger.e(TAG, "replyValue", e.toString());
        }
        postCallback(action, 0, "", data);
    }

    /**
     * 页面销毁时释放路由
     */
    public void release() {
        // Only drops the router references; the next message creates fresh routers.
        trtcRouter = null;
        qliveRouter = null;
        uiRouter = null;
    }
}
