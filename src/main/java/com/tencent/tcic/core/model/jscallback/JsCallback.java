package com.tencent.tcic.core.model.jscallback;

import android.text.TextUtils;

import com.google.gson.e_2;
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

        this.errorInfo = new ErrorInfo(msg.getHead().getModule(), code, errMsg);
        this.jsContext = msg.getJsContext();
    }

    public JsCallback(InteractiveAction msg, JSONObject errinfo, JSONObject returnValue) {
        this.head = msg.getHead();
        this.jsonErrInfo = errinfo;
        this.returnValue = returnValue;

        this.jsContext = msg.getJsContext();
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
        e_2 gson = new e_2();
        JSONObject root = new JSONObject();
        root.put("head", new JSONObject(gson.s(head)));
        root.put("errinfo", null == jsonErrInfo ? new JSONObject(gson.s(errorInfo)) : jsonErrInfo);
        if (!TextUtils.isEmpty(jsContext)) {
            root.put("jscontext", new JSONObject(jsContext));
        }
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
