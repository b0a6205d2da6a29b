/*
 * Holds one boolean for the front camera; the field is package-private, so same-package code can
 * bypass the accessors.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class SwitchCameraParams extends BaseParams {

    boolean frontCamera;

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }
}
