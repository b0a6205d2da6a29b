/*
 * Carries the camera choice for a local preview, stored as an int flag and read back as a boolean.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class StartLocalPreviewParams extends BaseParams {

    public StartLocalPreviewParams() {
    }

    /**
     * 是否前置摄像头
     */
    private int frontCamera;

    /**
     * Only the value 1 counts as front; 0, the default, and any other int such as 2 or -1 read as
     * false.
     */
    public boolean isFrontCamera() {
        return frontCamera == 1;
    }

    public void setFrontCamera(int frontCamera) {
        this.frontCamera = frontCamera;
    }

    @Override
    public String toString() {
        return "StartLocalPreviewParams{" +
                "frontCamera=" + frontCamera +
                '}';
    }
}
