/*
 * Wraps a head and a return value into the JSON object {"head": ..., "retval": ...}. The head is
 * serialized with Gson and then parsed back, so it nests as an object rather than as a string.
 */
package com.tencent.tcic.core.model.jscallback;

import com.google.gson.Gson;
import com.tencent.tcic.core.model.Head;
import com.tencent.tcic.core.model.QLiveCbHead;

import org.json.JSONException;
import org.json.JSONObject;

public class QLiveCallback {
    Head head;
    JSONObject returnValue;

    public QLiveCallback(QLiveCbHead head, JSONObject returnValue) {
        this.head = head;
        this.returnValue = returnValue;
    }

    public JSONObject toJson() throws JSONException {
        Gson gson = new Gson();
        JSONObject root = new JSONObject();
        root.put("head", new JSONObject(gson.toJson(head)));
        root.put("retval", returnValue);
        return root;
    }
}
