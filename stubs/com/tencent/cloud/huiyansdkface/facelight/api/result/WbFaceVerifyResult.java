/* Stand-in for the face verification SDK (a sign-in service): refuses every licence, not the real SDK (see README). */
package com.tencent.cloud.huiyansdkface.facelight.api.result;

/** A failed check: this stand-in never verifies a face. */
public class WbFaceVerifyResult {
    private final WbFaceError error;

    public WbFaceVerifyResult(WbFaceError error) {
        this.error = error;
    }

    public boolean isSuccess() {
        return false;
    }

    public String getSign() {
        return null;
    }

    public String getLiveRate() {
        return null;
    }

    public String getSimilarity() {
        return null;
    }

    public String getUserImageString() {
        return null;
    }

    public WbFaceError getError() {
        return error;
    }
}
