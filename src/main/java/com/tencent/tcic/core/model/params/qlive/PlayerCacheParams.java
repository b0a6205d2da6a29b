/*
 * Read-only holder of a view type, a user id and a min/max time pair. There are no setters here,
 * so any field left unfilled reads 0 or null.
 */
package com.tencent.tcic.core.model.params.qlive;

import com.tencent.tcic.core.model.params.BaseParams;

public class PlayerCacheParams extends BaseParams {
    private static final String TAG = "PlayerBaseParams";
    private int viewType;
    private double maxTime;
    private double minTime;
    private String userId;

    public int getViewType() {
        return viewType;
    }

    /**
     * The value is stored as a double but returned narrowed to float, so any precision beyond
     * float range is dropped; the min time getter below does the same.
     */
    public float getMaxTime() {
        return (float) maxTime;
    }

    public float getMinTime() {
        return (float) minTime;
    }

    public String getUserId() {
        return userId;
    }
}
