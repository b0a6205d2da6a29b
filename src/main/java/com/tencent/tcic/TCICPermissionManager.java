/*
 * Forwards camera, microphone and system-settings requests to whichever
 * IRequestPermissionController was last set, passing the caller's granted and denied callbacks
 * through unchanged. Until setPermissionController is called with a non-null controller, each
 * request does nothing and neither callback runs.
 */
package com.tencent.tcic;

import android.content.Context;

public class TCICPermissionManager {
    public Context context;
    public IRequestPermissionController permissionController;

    public void setContext(Context context) {
        this.context = context;
    }

    public void requestMicrophonePermission(Runnable grantedHandler, Runnable deniedHandler) {
        if (permissionController != null) {
            permissionController.requestMicrophonePermission(grantedHandler, deniedHandler);
        }
    }

    public void openSystemSetting(Runnable grantedHandler, Runnable deniedHandler) {
        if (permissionController != null) {
            permissionController.openSystemSetting(grantedHandler, deniedHandler);
        }
    }

    /**
     * Replaces any earlier controller. Passing null turns every later request back into a no-op.
     */
    public void setPermissionController(IRequestPermissionController permissionController) {
        this.permissionController = permissionController;
    }

    public void requestCameraPermission(Runnable grantedHandler, Runnable deniedHandler) {
        if (permissionController != null) {
            permissionController.requestCameraPermission(grantedHandler, deniedHandler);
        }
    }
}
