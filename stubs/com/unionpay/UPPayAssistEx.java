/* Stand-in for the UnionPay SDK (billing): hands on to the UnionPay app if one is installed, not the real SDK (see README). */
package com.unionpay;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UPPayAssistEx {
    private static final String APP = "com.unionpay";

    /** Whether the UnionPay app is installed. */
    public static boolean checkWalletInstalled(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(APP) != null;
    }

    /** Starts the UnionPay app on the trade number; its answer goes to that app, never to a paid state here. */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(APP);
        if (intent == null) {
            Log.w("UnionPay", "no UnionPay app for trade " + orderInfo);
            return -1;
        }
        context.startActivity(intent.putExtra("tn", orderInfo).putExtra("mode", mode));
        return 0;
    }
}
