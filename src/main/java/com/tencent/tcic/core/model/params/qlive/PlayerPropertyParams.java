/*
 * Read-only holder of one key/value string pair for a player, plus a view type and user id. There
 * are no setters here, so unfilled fields read null or 0.
 */
package com.tencent.tcic.core.model.params.qlive;

import com.tencent.tcic.core.model.params.BaseParams;

public class PlayerPropertyParams extends BaseParams {
    private static final String TAG = "PlayerBaseParams";

    private int viewType;

    private String key;
    private String value;

    private String userId;

    public String getKey() {
        return key;
    }

    public int getViewType() {
        return viewType;
    }


    public String getUserId() {
        return userId;
    }

    public String getValue() {
        return value;
    }
}
