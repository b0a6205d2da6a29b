/*
 * Carries a single int showType through a getter and setter; no value is checked or interpreted
 * here.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class ShowBugViewParams extends BaseParams {
    private int showType;

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
