/*
 * Keeps globalrandom as text and converts it to a number only when it is read.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class InitSdkParams extends BaseParams {
    private String globalrandom;

    /**
     * Parses the string on every call, e.g. "42" gives 42. A null or non-numeric value throws
     * NumberFormatException.
     */
    public long getGlobalrandom() {
        return Long.valueOf(globalrandom);
    }

    public void setGlobalrandom(String globalrandom) {
        this.globalrandom = globalrandom;
    }
}
