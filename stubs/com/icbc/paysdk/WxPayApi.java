/* Stand-in for the ICBC pay SDK (billing): answers unpaid, not the real SDK (see README). */
package com.icbc.paysdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import payapi.ICBCPayApi;
import payorder.PayOrder;

/** WeChat pay through ICBC: no WeChat app pays here, so the order is answered unpaid through the app's result screen. */
public class WxPayApi {
    private static final WxPayApi INSTANCE = new WxPayApi();
    private String wxAppId;

    public static void init(Context context, String wxAppId) {
        INSTANCE.wxAppId = wxAppId;
    }

    public static WxPayApi getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, PayOrder order) {
        ICBCPayApi.answerUnpaid(activity, TextUtils.isEmpty(wxAppId) ? "wxAppId" : order.missingField());
    }
}
