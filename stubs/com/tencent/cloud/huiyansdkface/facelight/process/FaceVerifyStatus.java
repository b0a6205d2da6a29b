/* Stand-in for the face verification SDK (a sign-in service): refuses every licence, not the real SDK (see README). */
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {
    public enum Mode {
        GRADE
    }
}
