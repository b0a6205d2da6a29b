/*
 * Read-only holder of a view type, a rotation and a user id. There are no setters here, so they
 * read 0, 0 and null unless filled elsewhere.
 */
package com.tencent.tcic.core.model.params.qlive;

import com.tencent.tcic.core.model.params.BaseParams;

public class PlayerRotationParams extends BaseParams {
    private static final String TAG = "PlayerRotationParams";

    private int viewType;

    private int rotation;

    private String userId;

    public int getViewType() {
        return viewType;
    }


    public int getRotation() {
        return rotation;
    }


    public String getUserId() {
        return userId;
    }
}
