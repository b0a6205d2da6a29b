/*
 * Parses a "callbacks" array of objects into a map from each "sdkcbName" to its "jsRecvcbName",
 * then logs the raw input and every resulting pair.
 */
package com.tencent.tcic.core.model.params;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCallbackParams extends BaseParams {
    private final static String TAG = "RegisterCallbackParams";
    /**
     * A repeated sdkcbName keeps the last jsRecvcbName read. Entries from earlier initFromJson
     * calls stay in the map, since it is never cleared.
     */
    private Map<String,String> callbacks = new HashMap<>();

    public Map<String, String> getCallbacks() {
        return callbacks;
    }

    @Override
    public void initFromJson(String json) throws JSONException {
        super.initFromJson(json);
        Log.i(TAG, "RegisterCallbackParams::initFromJson: "+json);
        JSONObject root = new JSONObject(json);
        // A missing "callbacks" array, or an entry lacking either name, throws JSONException and
        // leaves the map holding only the entries read before the bad one.
        JSONArray array = root.getJSONArray("callbacks");
        int count = array.length();
        for(int i = 0; i < count; i++){
            JSONObject  callback = array.getJSONObject(i);
            callbacks.put(callback.getString("sdkcbName"),callback.getString("jsRecvcbName"));
        }

        for(String s: callbacks.keySet()){
            Log.i(TAG, "initFromJson: "+s +": "+callbacks.get(s));
        }

    }
}
