/* Stand-in for the face verification SDK (a sign-in service): refuses every licence, not the real SDK (see README). */
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

/** Checks the order's parameters, then refuses the licence: no licence is known here, so no login succeeds. */
public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private InputData inputData;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, Bundle bundle, WbCloudFaceVerifyLoginListener listener) {
        inputData = (InputData) bundle.getSerializable("inputData");
        String[][] fields = inputData == null ? new String[][]{{"inputData", null}} : new String[][]{
                {"faceId", inputData.faceId}, {"orderNo", inputData.orderNo}, {"appId", inputData.appId},
                {"version", inputData.version}, {"nonce", inputData.nonce}, {"userId", inputData.userId},
                {"sign", inputData.sign}, {"keyLicence", inputData.keyLicence}};
        for (String[] field : fields) {
            if (TextUtils.isEmpty(field[1])) {
                listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainParams", "11000",
                        "missing " + field[0], field[0] + " is empty"));
                return;
            }
        }
        // Every order that passes the checks above ends here with a refused licence, so
        // onLoginSuccess is never called in this stub, unlike the real SDK, where a valid licence
        // can log in.
        listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainLicence", "11001",
                "licence refused", "licence " + inputData.keyLicence + " is not known to this stand-in"));
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        // This stub always finishes at once with a failed result and opens no face capture screen,
        // unlike the real SDK.
        listener.onFinish(new WbFaceVerifyResult(new WbFaceError("WBFaceErrorDomainNativeProcess", "41000",
                "not logged in", inputData == null ? "initSdk was not called" : "the licence was refused")));
    }

    public void release() {
        inputData = null;
    }

    public static class InputData implements Serializable {
        public final String faceId;
        public final String orderNo;
        public final String appId;
        public final String version;
        public final String nonce;
        public final String userId;
        public final String sign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String orderNo, String appId, String version, String nonce, String userId,
                         String sign, FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }
}
