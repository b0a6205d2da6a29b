/*
 * Read-only holder of a view type, a user id and a url. There are no setters here, so unfilled
 * fields read 0, null and null.
 */
package com.tencent.tcic.core.model.params.qlive;

import com.tencent.tcic.core.model.params.BaseParams;

public class PlayerStartParams extends BaseParams {
    private static final String TAG = "PlayerBaseParams";

    private int viewType;
    private String userId;
    private String url;


    public int getViewType() {
        return viewType;
    }


    public String getUserId() {
        return userId;
    }

    public String getUrl() {
        return url;
    }
}
