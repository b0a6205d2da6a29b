/*
 * Read-only holder of a view type, a mode and a user id. There are no setters here, so they read
 * 0, 0 and null unless filled elsewhere.
 */
package com.tencent.tcic.core.model.params.qlive;

import com.tencent.tcic.core.model.params.BaseParams;

public class PlayerModeParams extends BaseParams {
    private static final String TAG = "PlayerModeParams";

    private int viewType;

    private int mode;

    private String userId;

    public int getViewType() {
        return viewType;
    }


    public int getMode() {
        return mode;
    }


    public String getUserId() {
        return userId;
    }
}
