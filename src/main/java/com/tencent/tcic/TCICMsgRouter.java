/*
 * Base for every message router. It keeps the two listeners, logs each handled action, and turns a
 * result code, a message and optional data into a call of the page's nativecb function.
 */
package com.tencent.tcic;

import android.text.TextUtils;

import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.IEvaluateJsListener;
import com.tencent.tcic.core.ITCICClassEventListener;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.jscallback.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息路由的基类：子类按 action 处理页面消息，结果经 nativecb 回给页面
 */
public class TCICMsgRouter {
    private static final String TAG = "TCICMsgRouter";

    public IEvaluateJsListener evaluateJsListener;
    public ITCICClassEventListener classEventListener;

    public TCICMsgRouter(IEvaluateJsListener evaluateJsListener) {
        // Routers built this way have a null classEventListener.
        this(evaluateJsListener, null);
    }

    public TCICMsgRouter(IEvaluateJsListener evaluateJsListener, ITCICClassEventListener classEventListener) {
        this.evaluateJsListener = evaluateJsListener;
        this.classEventListener = classEventListener;
    }

    /**
     * 处理一条页面消息，子类先调用 super
     */
    public void handleAction(InteractiveAction action) {
        Logger.i(TAG, "handleAction", action.getHead().toString());
    }

    /**
     * 以 nativecb({head, errinfo, jscontext, retval}) 回复页面，data 可为 null
     */
    public void postCallback(InteractiveAction action, int code, String msg, JSONObject data) {
        // An action without a nativecb gets no reply; the call is only logged.
        if (action == null || TextUtils.isEmpty(action.getNativecb())) {
            Logger.w(TAG, "postCallback", String.valueOf(action), -1, "no nativecb");
            return;
        }
        try {
            String res = new JsCallback(action, code, msg, data).toJson().toString();
            // Example: nativecb "cb7" yields the script cb7({...}), with the JsCallback JSON as
            // its single argument.
            String cb = action.getNativecb() + "(" + res + ")";
            // Without an evaluateJsListener, the script is built but only logged.
            if (evaluateJsListener != null) {
                evaluateJsListener.evaluateJs(cb);
            } else {
                Logger.e(TAG, "postCallback", cb, -1, "evaluateJs null");
            }
        } catch (JSONException e) {
            // A JSONException while building the reply is logged with the action's params, and no
            // script is run.
            Logger.e(TAG, "postCallback", action.getParamsString(), -2, "exception on postCallback.", e);
        }
    }
}
