/*
 * openPayActivity stores the caller's callback in the static PayUtils.callBack and then starts
 * this activity, which reads the order from the payJson extra. onCreate copies amount, subMerName
 * and orderId into LogUtil's static fields, then either fails an order without payMethod, calling
 * onError with JFT_PAY_FAIL and closing, or hands the raw JSON and payMethod to PayUtils.gotoPay.
 * The static payActivity and progressDialog let finishPayActivity close the flow from any class,
 * and a returning REQUEST_PAY result calls it.
 */
package com.icbc.ndf.jft;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.utils.DialogUtils;
import com.icbc.ndf.jft.utils.LogUtil;
import com.icbc.ndf.jft.utils.OrderResultCallBack;
import com.icbc.ndf.jft.utils.PayUtils;
import com.icbc.ndf.jft.utils.ToastUtils;

/** 支付页：接收订单，按订单的支付方式(payMethod)发起支付，结果经 PayUtils.callBack 返回 */
public class PayActivity extends Activity {
    public static final int REQUEST_PAY = 1234;
    public static Dialog progressDialog;
    /**
     * Only the latest instance is tracked; a second onCreate replaces the first.
     */
    private static PayActivity payActivity;

    public static void openPayActivity(Activity activity, String payJson, OrderResultCallBack callBack) {
        PayUtils.callBack = callBack;
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("payJson", payJson);
        activity.startActivity(intent);
    }

    public static void finishPayActivity() {
        // The dialog is hidden even when no activity is tracked; a repeated call only repeats the
        // hide.
        DialogUtils.hideProgressDialog(progressDialog);
        if (payActivity != null) {
            payActivity.finish();
            payActivity = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payActivity = this;
        progressDialog = DialogUtils.showProgressDialog(this);
        String payJson = getIntent().getStringExtra("payJson");
        JSONObject order = JSON.parseObject(payJson);
        LogUtil.amount = order.getString("amount");
        LogUtil.subMerName = order.getString("subMerName");
        LogUtil.orderId = order.getString("orderId");
        String payMethod = order.getString("payMethod");
        if (TextUtils.isEmpty(payMethod)) {
            ToastUtils.showToast(this, "payMethod不得为空");
            PayResultVO result = new PayResultVO();
            result.tranCode = Constants.JFT_PAY_FAIL;
            PayUtils.callBack.onError(result);
            finishPayActivity();
            return;
        }
        PayUtils.gotoPay(payJson, payMethod, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 钱包页、成功页关闭后，支付结束
        if (requestCode == REQUEST_PAY) {
            finishPayActivity();
        }
    }
}
