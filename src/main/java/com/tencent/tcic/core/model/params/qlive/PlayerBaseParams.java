/*
 * Read-only holder of a view type and user id. There are no setters here, so they read 0 and null
 * unless something else fills the private fields.
 */
package com.tencent.tcic.core.model.params.qlive;

import com.tencent.tcic.core.model.params.BaseParams;

public class PlayerBaseParams extends BaseParams {
    private static final String TAG = "PlayerBaseParams";

    private int viewType;

    private String userId;

    public int getViewType() {
        return viewType;
    }


    public String getUserId() {
        return userId;
    }

}
