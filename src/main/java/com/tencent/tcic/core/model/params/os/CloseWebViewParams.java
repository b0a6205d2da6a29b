/*
 * Carries the close mode string for a request to close a web view.
 */
package com.tencent.tcic.core.model.params.os;

public class CloseWebViewParams {
    private String closeMode;

    public String getCloseMode() {
        return closeMode;
    }

    public void setCloseMode(String closeMode) {
        this.closeMode = closeMode;
    }
}
