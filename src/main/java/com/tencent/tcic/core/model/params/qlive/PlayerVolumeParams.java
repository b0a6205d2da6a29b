/*
 * Read-only holder of a view type, a volume and a user id. There are no setters here, so they read
 * 0, 0 and null unless filled elsewhere.
 */
package com.tencent.tcic.core.model.params.qlive;

import com.tencent.tcic.core.model.params.BaseParams;

public class PlayerVolumeParams extends BaseParams {
    private static final String TAG = "PlayerBaseParams";

    private int viewType;
    private int volume;
    private String userId;

    public int getViewType() {
        return viewType;
    }


    public String getUserId() {
        return userId;
    }

    public int getVolume() {
        return volume;
    }


}
