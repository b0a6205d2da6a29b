/*
 * Reads the sender and target web ids from a message's JSON. It also keeps the whole original
 * string, which getOrgString returns exactly as received.
 */
package com.tencent.tcic.core.model.params.os;

import com.tencent.tcic.core.model.params.BaseParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgToWebViewParams extends BaseParams {
    private String fromWebId;

    private String webId;

    private String orgString;

    @Override
    public void initFromJson(String json) throws JSONException {
        super.initFromJson(json);
        // orgString is stored before parsing, so it is already set even when a missing "fromWebId"
        // or "webId" makes getString throw JSONException.
        orgString = json;
        JSONObject fromJson = new JSONObject(json);
        fromWebId = fromJson.getString("fromWebId");
        webId = fromJson.getString("webId");
    }

    public String getFromWebId() {
        return fromWebId;
    }

    public String getOrgString() {
        return orgString;
    }

    public String getWebId() {
        return webId;
    }
}
