/*
 * Debug logging under one fixed tag, plus static order fields that PayActivity fills on each
 * order.
 */
package com.icbc.ndf.jft.utils;

import android.util.Log;

public class LogUtil {
    // 当前订单的金额、商户名、订单号，供支付页显示
    public static String amount;
    public static String subMerName;
    public static String orderId;

    public static void d(String msg) {
        Log.d("jftPay", msg);
    }
}
