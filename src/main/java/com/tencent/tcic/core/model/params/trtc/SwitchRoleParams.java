/*
 * Carries a single int role through plain accessors; no role values are defined or checked here.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class SwitchRoleParams extends BaseParams {

    private int role;

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
