/*
 * Read-only holder of a view type, an interval and a user id. There are no setters here, so they
 * read 0, 0 and null unless filled elsewhere.
 */
package com.tencent.tcic.core.model.params.qlive;

import com.tencent.tcic.core.model.params.BaseParams;

public class PlayerVolumeEvaluationParams extends BaseParams {
    private static final String TAG = "PlayerBaseParams";

    private int viewType;
    private int interval;

    private String userId;

    public int getViewType() {
        return viewType;
    }


    public int getInterval() {
        return interval;
    }


    public String getUserId() {
        return userId;
    }
}
