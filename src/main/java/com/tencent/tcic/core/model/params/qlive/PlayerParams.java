/*
 * Parses a JSON string into player settings. initFromJson reads the required user id, view type
 * and callback list, then any optional playback values, and the getters expose the results.
 * Optional numbers start at -1 and url at null, so an absent key can be told apart from a value
 * that was sent.
 */
package com.tencent.tcic.core.model.params.qlive;

import android.util.Log;

import com.tencent.tcic.core.model.params.BaseParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerParams extends BaseParams {
    private static final String TAG = "createAndStartPlay";
    /**
     * Maps each SDK callback name to its JS receiver name. getCallbacks returns this same map
     * rather than a copy, so callers share it and can change it.
     */
    private Map<String, String> callbacks = new HashMap<>();

    private String streamId;

    private int viewType;
    private int rotation = -1;
    private int mode = -1;
    private String url = null;
    private int interval = -1;
    private int volume = -1;
    private float minTime = -1;
    private float maxTime = -1;

    public int getViewType() {
        return viewType;
    }

    @Override
    public void initFromJson(String jsonData) throws JSONException {
        // The superclass handles the same string first; this method then parses it again for its
        // own fields.
        super.initFromJson(jsonData);

        Log.i(TAG, "createAndStartPlay::initFromJson: " + jsonData);

        JSONObject object = new JSONObject(jsonData);
        // The stream id comes from the "userId" key. getString, getInt and getJSONArray throw
        // JSONException when a required key is missing, and any fields already set stay in place.
        streamId = object.getString("userId");
        viewType = object.getInt("viewType");
        JSONArray array = object.getJSONArray("callbacks");
        int len = array.length();
        for (int i = 0; i < len; i++) {
            JSONObject temp = array.getJSONObject(i);
            String sdkName = temp.getString("sdkcbName");
            String jsName = temp.getString("jsRecvcbName");
            // If a sdkcbName repeats, only its last jsRecvcbName is kept. The map is never
            // cleared, so calling initFromJson twice merges both lists.
            callbacks.put(sdkName, jsName);
        }
        for (String key : callbacks.keySet()) {
            Log.i(TAG, "initFromJson: " + key + ": " + callbacks.get(key));
        }

        // Each optional key is read only when it is present; otherwise the field keeps its -1 or
        // null default.
        if (object.has("url")) {
            url = object.getString("url");
        }

        if (object.has("rotation")) {
            rotation = object.getInt("rotation");
        }

        if (object.has("mode")) {
            mode = object.getInt("mode");
        }

        if (object.has("interval")) {
            interval = object.getInt("interval");
        }
        if (object.has("volume")) {
            volume = object.getInt("volume");
        }
        if (object.has("minTime")) {
            // getDouble is narrowed to float, so a value like 0.1 is kept as the nearest float.
            minTime = (float) object.getDouble("minTime");
        }
        if (object.has("maxTime")) {
            maxTime = (float) object.getDouble("maxTime");
        }
    }

    public Map<String, String> getCallbacks() {
        return callbacks;
    }

    public int getInterval() {
        return interval;
    }

    public float getMinTime() {
        return minTime;
    }

    public float getMaxTime() {
        return maxTime;
    }

    public int getMode() {
        return mode;
    }

    public int getRotation() {
        return rotation;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getUrl() {
        return url;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Renders every field except the callbacks map.
     */
    @Override
    public String toString() {
        return "PlayerParams{" +
                "streamId='" + streamId + '\'' +
                ", viewType=" + viewType +
                ", rotation=" + rotation +
                ", mode=" + mode +
                ", url='" + url + '\'' +
                ", interval=" + interval +
                ", volume=" + volume +
                ", minTime=" + minTime +
                ", maxTime=" + maxTime +
                '}';
    }
}
