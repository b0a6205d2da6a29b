/*
 * Parses a result message into its "errinfo" and "retval" objects and its "time" string, after
 * first logging the raw JSON.
 */
package com.tencent.tcic.core.model.params.os;

import android.util.Log;

import com.tencent.tcic.core.model.params.BaseParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveFinishedResultParams extends BaseParams {
    private static final String TAG = "SaveFinishedResultParams";
    private JSONObject errInfo;
    private JSONObject retval;
    private String time;

    @Override
    public void initFromJson(String json) throws JSONException {
        Log.i(TAG, "SaveFinishedResultParams::initFromJson: " + json);
        JSONObject root = new JSONObject(json);
        // All three keys are required. getJSONObject and getString throw JSONException when a key
        // is missing or has the wrong type, and any fields read before the failure keep their new
        // values.
        errInfo = root.getJSONObject("errinfo");
        retval = root.getJSONObject("retval");
        time = root.getString("time");
    }

    public JSONObject getErrInfo() {
        return errInfo;
    }

    public JSONObject getRetval() {
        return retval;
    }

    public String getTime() {
        return time;
    }
}
