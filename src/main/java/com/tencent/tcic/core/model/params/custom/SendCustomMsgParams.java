/*
 * Reads the customId and customMsg strings out of the JSON for a custom signalling message. It
 * also keeps the raw JSON, which toString returns exactly as it was received. Both fields start as
 * empty strings rather than null.
 */
package com.tencent.tcic.core.model.params.custom;

import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.model.params.BaseParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口 javascript 发送信令消息 的参数对象
 */

public class SendCustomMsgParams extends BaseParams {
    private final static String TAG = "SendCustomMsgParams";
    private String customId = "";
    private String customMsg = "";

    private String customJson = "";

    @Override
    public void initFromJson(String json) throws JSONException {
        super.initFromJson(json);
        Logger.i(TAG, "initFromJson", json);
        customJson = json;
        JSONObject fromJson = new JSONObject(json);
        // getString throws JSONException when either key is missing. By then customJson already
        // holds the new input, and customId may already be updated.
        customId = fromJson.getString("customId");
        customMsg = fromJson.getString("customMsg");
    }

    public String getCustomId() {
        return customId;
    }

    public String getCustomMsg() {
        return customMsg;
    }

    @Override
    public String toString() {
        return customJson;
    }
}
