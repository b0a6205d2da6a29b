/*
 * Read-only holder of a user ID; it inherits the empty initFromJson.
 */
package com.tencent.tcic.core.model.params.ui;

import com.tencent.tcic.core.model.params.BaseParams;

public class UserIDParam extends BaseParams {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
