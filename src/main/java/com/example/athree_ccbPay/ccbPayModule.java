/*
 * Exposes a Weex-callable Pay method that starts an app payment through PayPlatform and reports
 * the outcome to JavaScript. Pay reads the order string under the "data" key of its params and
 * builds the payment through the PayPlatform Builder with the current Activity. Success maps and
 * failures are turned into JSONObjects. Failures come either from the listener or from an
 * exception thrown while building or starting the payment. Every outcome goes through detailData,
 * which here always fires the callback in one-shot mode. The static mContext and Mainactivity
 * fields are overwritten from the Weex instance on each Pay or alipay call.
 */
package com.example.athree_ccbPay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

import paycallback.PayResultListener;

import payplatform.PayConfig;
import payplatform.PayPlatform;

public class ccbPayModule extends WXSDKEngine.DestroyableModule {

    private static final String TAG = "####jftPayModule";
    public static String appid;
    public static Context mContext;
    public static Activity Mainactivity;

    /**
     * With isAlive true, invokeAndKeepAlive lets the same JS callback fire again later; otherwise
     * invoke is used, which Weex treats as the final call. Every caller in this class passes
     * false, so each payment answers JS once.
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
        // The cast runs before the try block, so it requires the Weex instance's context to be an
        // Activity. A ClassCastException here would bypass the catch and never reach jsCallback.
        Mainactivity = (Activity) mWXSDKInstance.getContext();
        String url;
        try {
            // Only the "data" entry of params is used as the order info; any other keys are
            // ignored.
            url = params.getString("data");
            PayPlatform.Builder builder = new PayPlatform.Builder();

            // The builder is filled in this order before build() and pay(): the Activity that
            // starts the payment, the result listener, the order string, and the APP_PAY type.
            builder
                    .setActivity(Mainactivity)//用于发起支付的Activity
                    .setListener(new PayResultListener() {
                        /**
                         * 支付完成的回调，结果以JSON形式返回给weex
                         */
                        @Override
                        public void onPayResult(Map<String, String> map) {
                            // Round-tripping the String map through JSON text turns each entry
                            // into a string field of a fastjson JSONObject that detailData can
                            // pass to JS.
                            JSONObject data = JSON.parseObject(JSON.toJSONString(map));
                            detailData(jsCallback, false, data);
                        }
                        /**
                         * 支付失败的回调
                         * @param code
                         */
                        @Override
                        public void onFailed(String code) {
                            // Failure payload shape is {"type":"onFailed","msg":code}. The catch
                            // block below uses the same shape, so JS handles both failure sources
                            // alike.
                            JSONObject data = new JSONObject();
                            data.put("type", "onFailed");
                            data.put("msg", code);
                            detailData(jsCallback, false, data);
                        }
                    })
                    .setOrderInfo(url) //待支付的订单信息
                    .setPayType(PayConfig.PayType.APP_PAY)//支付类型参数
                    .build()
                    .pay();//发起支付
        }
        catch (Exception e)
        {
            Log.w("dd", "d");
            // Any exception from building or starting the payment is shown as a long toast
            // prefixed with "198 ". It is then reported to JS with the exception message as "msg".
            Toast.makeText(Mainactivity, "198 " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            JSONObject data = new JSONObject();
            data.put("type", "onFailed");
            data.put("msg", e.getLocalizedMessage());
            detailData(jsCallback, false, data);
        }
    }

    /**
     * Only records the instance's context and Activity in the static fields; jsCallback is not
     * invoked.
     */
    @JSMethod(uiThread = true)
    public void alipay(JSONObject params, JSCallback jsCallback) {

        mContext = mWXSDKInstance.getContext();
        Mainactivity = (Activity) mWXSDKInstance.getContext();


    }



    @JSMethod(uiThread = true)
    public void finishPay() {
    }

    /**
     * These lifecycle overrides only delegate to the base module and add no behaviour.
     */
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
