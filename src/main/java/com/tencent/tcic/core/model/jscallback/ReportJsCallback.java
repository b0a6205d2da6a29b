/*
 * Builds the JSON reply for a report call. It takes the action's head and writes into it the
 * report function name carried in the action's params. toJson then emits the head and, when the
 * params string is non-empty, that string parsed as a JSON object.
 */
package com.tencent.tcic.core.model.jscallback;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.tcic.core.model.Head;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.params.ReportFunc;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportJsCallback {
    Head head;
    String params;

    public ReportJsCallback(InteractiveAction msg, String params) {
        this.setHead(msg.getHead());
        // The action's params are cast to ReportFunc, so any other params type throws
        // ClassCastException here. setReportFunc is called on the head object the action returned,
        // not on a copy made here.
        this.head.setReportFunc(((ReportFunc) msg.getParams()).getReportfunc());
        this.setParams(params);
    }

    public Head getHead() {
        return head;
    }

    public String getParams() {
        return params;
    }

    public JSONObject toJson() throws JSONException {
        Gson gson = new Gson();
        JSONObject root = new JSONObject();
        root.put("head", new JSONObject(gson.toJson(head)));
        // A non-empty params string must be JSON object text, or toJson throws JSONException.
        if (!TextUtils.isEmpty(params)) {
            root.put("params", new JSONObject(params));
        }
        return root;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
