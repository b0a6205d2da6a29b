/* Stand-in for the ICBC pay SDK (billing): answers unpaid, not the real SDK (see README). */
package com.icbc.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import payapi.PayRespListener;
import payorder.PayOrder;

/** Alipay through ICBC: answers on the main thread, "4000" (failed) for an incomplete order, else "6001" (cancelled). */
public class PaySdkApi {
    private static final PaySdkApi INSTANCE = new PaySdkApi();

    public interface RespCallback {
        void onResp(String payResult);
    }

    public static PaySdkApi getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, PayOrder order, final RespCallback callback) {
        final String result = order.missingField() != null ? "4000" : "6001";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResp(result);
            }
        });
    }

    /** The result screen's intent carries the code as "resultCode". */
    public void handleIntent(Intent intent, PayRespListener listener) {
        listener.onResp(intent.getStringExtra("resultCode"));
    }
}
