/*
 * Exposes Weex-callable methods that open the payment SDK's PayActivity and relay its result to
 * JavaScript. Pay serializes the entire params object to JSON text and passes it to
 * PayActivity.openPayActivity. The callback's onSuccess and onError both hand a PayResultVO to JS
 * through detailData, labelled by a "type" field. finishPay closes that payment activity on
 * request from JS. Pay sets the static PayUtils.serverMode before each launch and overwrites the
 * static mContext and Mainactivity fields from the Weex instance.
 */
package com.example.athree_jftPay2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.icbc.ndf.jft.PayActivity;
import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.utils.OrderResultCallBack;
import com.icbc.ndf.jft.utils.PayUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

public class jftPay2Module extends WXSDKEngine.DestroyableModule {

    private static final String TAG = "####jftPayModule";
    public static String appid;
    public static Context mContext;
    public static Activity Mainactivity;

    /**
     * Logs the payload, then either keeps the JS callback alive for further calls or invokes it as
     * final. Every caller here passes false, so each payment result reaches JS once.
     */
    public static void detailData(JSCallback jsCallback, boolean isAlive, JSONObject map) {
        Log.e("#########", map.toJSONString());
        if (isAlive) {
            jsCallback.invokeAndKeepAlive(map);
        } else {
            jsCallback.invoke(map);
        }
    }

    //不加这个注解，weex客户端会找不到暴露的方法。
    @JSMethod(uiThread = true)
    public void Pay(JSONObject params, final JSCallback jsCallback) {
        mContext = mWXSDKInstance.getContext();
        // The cast is outside the try block, so the Weex context must be an Activity for Pay to
        // reach the SDK at all.
        Mainactivity = (Activity) mWXSDKInstance.getContext();
        // The static server mode is set on every call before the activity opens, so it is in place
        // whatever was set earlier.
        PayUtils.serverMode = "00";
        // Unlike a single-key lookup, every key of params goes to the SDK as one JSON string.
        String txt =  params.toJSONString();
        try{
            PayActivity.openPayActivity(Mainactivity, txt,new OrderResultCallBack() {
                /**
                 * 支付成功的回调
                 * @param  result 支付结果信息VO类
                 */
                @Override
                public void onSuccess(PayResultVO result) {
                    JSONObject data = new JSONObject();
                    // JS tells the outcome apart by "type": "onSuccess" here, "onError" in the
                    // error callback, with the VO under "PayResult" in both.
                    data.put("type", "onSuccess");
                    data.put("PayResult", result);
                    detailData(jsCallback, false, data);
                }
                /**
                 * 支付失败的回调
                 * @param result 支付结果信息VO类
                 */
                @Override
                public void onError(PayResultVO result) {
                    JSONObject data = new JSONObject();
                    data.put("type", "onError");
                    data.put("PayResult", result);
                    detailData(jsCallback, false, data);
                }

            });
        }
        catch (Exception e)
        {
            Log.w("dd", "d");
            Toast.makeText(Mainactivity, "198 " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            // On an exception, a VO with tranCode set to Constants.JFT_PAY_FAIL is built. It is
            // passed to the static PayUtils.callBack rather than to jsCallback directly.
            PayResultVO result = new PayResultVO();
            result.tranCode = Constants.JFT_PAY_FAIL;
            PayUtils.callBack.onError(result);
        }
    }

    @JSMethod(uiThread = true)
    public void alipay(JSONObject params, JSCallback jsCallback) {

        // Only refreshes the static context fields; jsCallback is not invoked.
        mContext = mWXSDKInstance.getContext();
        Mainactivity = (Activity) mWXSDKInstance.getContext();


    }



    //不加这个注解，weex客户端会找不到暴露的方法。
    @JSMethod(uiThread = true)
    public void finishPay() {


        // Closes the PayActivity opened by Pay; JS calls this separately after handling a result.
        PayActivity.finishPayActivity();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public void destroy() {

    }
}
