/*
 * Builds the reply for a call described by an InteractiveAction. It copies the action's head and
 * JS context, then attaches a return value and an error. toJson assembles these into one object
 * with the keys "head", "errinfo", an optional "jscontext" and "retval". The error comes either
 * from a code and message wrapped in an ErrorInfo, or from a ready-made JSON object that is passed
 * through unchanged.
 */
package com.tencent.tcic.core.model.jscallback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.tcic.core.model.Head;
import com.tencent.tcic.core.model.InteractiveAction;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCallback {
    Head head;
    ErrorInfo errorInfo;
    JSONObject returnValue;
    String jsContext;
    //javascript 传递了错误信息
    JSONObject jsonErrInfo = null;

    //接口返回错误
    public JsCallback(InteractiveAction msg, int code, String errMsg, JSONObject returnValue) {
        this.head = msg.getHead();

        this.returnValue = returnValue;

        // The error's module is taken from the action's head, so the reply names the module the
        // call was addressed to.
        this.errorInfo = new ErrorInfo(msg.getHead().getModule(), code, errMsg);
        this.jsContext = msg.getJsContextString();
    }

    /**
     * This constructor leaves errorInfo null, so toJson emits the given errinfo object as is
     * instead of building one from a code and message.
     */
    public JsCallback(InteractiveAction msg, JSONObject errinfo, JSONObject returnValue) {
        this.head = msg.getHead();
        this.jsonErrInfo = errinfo;
        this.returnValue = returnValue;

        this.jsContext = msg.getJsContextString();
    }

    public void setHead(Head head) {
        this.head = head;
    }

    public Head getHead() {
        return head;
    }

    public JSONObject getReturnValue() {
        return returnValue;
    }

    public String getJsContext() {
        return jsContext;
    }

    public JSONObject toJson() throws JSONException {
        Gson gson = new Gson();
        JSONObject root = new JSONObject();
        root.put("head", new JSONObject(gson.toJson(head)));
        // When jsonErrInfo is set it takes precedence over errorInfo; otherwise errorInfo is
        // serialized by Gson and parsed back so it nests as an object rather than a string.
        root.put("errinfo", null == jsonErrInfo ? new JSONObject(gson.toJson(errorInfo)) : jsonErrInfo);
        // jsContext is parsed back into an object, so a non-empty value must be valid JSON object
        // text or toJson throws JSONException. A null or empty value leaves the "jscontext" key
        // out.
        if (!TextUtils.isEmpty(jsContext)) {
            root.put("jscontext", new JSONObject(jsContext));
        }
        // A null return value leaves "retval" out of the result, because JSONObject.put with a
        // null value removes the key.
        root.put("retval", returnValue);
        return root;
    }

    public void setReturnValue(JSONObject returnValue) {
        this.returnValue = returnValue;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setJsContext(String jsContext) {
        this.jsContext = jsContext;
    }
}
