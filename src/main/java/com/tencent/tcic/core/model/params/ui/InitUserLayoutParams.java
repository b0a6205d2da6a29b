/*
 * Carries a single extInfo string through plain accessors; the class does not parse or check its
 * contents.
 */
package com.tencent.tcic.core.model.params.ui;

import com.tencent.tcic.core.model.params.BaseParams;

public class InitUserLayoutParams extends BaseParams {

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    private String extInfo;

}
