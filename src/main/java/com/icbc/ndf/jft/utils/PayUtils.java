/*
 * Starts a payment on one of several channels chosen by a two-character method code. gotoPay
 * parses the merchant JSON and copies the common signed fields into a PayOrder. It then hands the
 * order to a channel SDK, launches another activity, or opens a WeChat mini program. Results go
 * back through the static callBack, which must be set before gotoPay runs. On the failure paths
 * handled here, the shared progress dialog is hidden and, except for a cancelled PaySdkApi
 * payment, PayActivity is closed.
 */
package com.icbc.ndf.jft.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.icbc.ndf.jft.PayActivity;
import com.icbc.ndf.jft.PayWallWebView;
import com.icbc.ndf.jft.QianBaoActivity;
import com.icbc.ndf.jft.SucessActivity;
import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.jftapplication.PhoneApplication;
import com.icbc.paysdk.PaySdkApi;
import com.icbc.paysdk.WxPayApi;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import epay.EPayApi;

import payorder.PayOrder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtils {
    /**
     * These static callbacks are global to the process. Only callBack is used in this file, for
     * both success and error results.
     */
    public static SignResultCallBack signCallBack;
    public static OrderResultCallBack callBack;
    public static EChargeResultCallBack eChargeResultCallBack;
    /**
     * The mode string passed as the last argument to UPPayAssistEx.startPay in the 17 branch.
     */
    public static String serverMode="00";
    public static void gotoPay(final String payJson, String payMethod,final Activity context) {
        try {
            // Stored on the application object so the asynchronous PaySdkApi callback can still
            // read the chosen method after gotoPay has returned.
            PhoneApplication.getInstance().payMethod = payMethod;
            // Malformed payJson throws JSONException, which the catch at the end turns into a
            // JFT_PAY_FAIL error result.
            JSONObject jsonObject = new JSONObject(payJson);
            // optString returns an empty string for a missing key, so absent fields reach the
            // PayOrder as empty text.
            String appId = jsonObject.optString("appId");
            String encryptData = jsonObject.optString("tranData");
            String signType = jsonObject.optString("signType");
            String msgId = jsonObject.optString("msgId");
            String format = jsonObject.optString("format");
            String charset = jsonObject.optString("charset");
            String encryptType = jsonObject.optString("encryptType");
            String timestamp = jsonObject.optString("timestamp");
            String merSignMsg = jsonObject.optString("merSignMsg");
            jsonObject.optString("ca");
            String wxAppId = jsonObject.optString("wxAppId");
            String tradeNo = jsonObject.optString("tradeNo");
            PayOrder order = new PayOrder();
            order.setAppId(appId);
            order.setMsgId(msgId);
            order.setFormat(format);
            order.setCharset(charset);
            order.setSignType(signType);
            order.setMerSignMsg(merSignMsg);
            order.setTimestamp(timestamp);
            order.setTranData(encryptData);
            // A code not listed below matches no case, and gotoPay returns without calling any SDK
            // or callback.
            switch (payMethod) {
                case "01"://E支付
                {
                    EPayApi.getInstance().pay(context, order);
                    break;
                }
                case "02"://微信
                {
                    // WxPayApi is initialised with the application context and wxAppId just before
                    // each payment.
                    WxPayApi.init(context.getApplicationContext(), wxAppId);
                    WxPayApi.getInstance().pay(context, order);
                    break;
                }
                case "03": {
                    //支付宝
                    PaySdkApi.getInstance().pay(context, order, new PaySdkApi.RespCallback() {
                        @Override
                        public void onResp(String payResult) {
                            PayResultVO result = new PayResultVO();
                            result.payMethod = PhoneApplication.getInstance().payMethod;
                            if ("9000".equals(payResult)) {
                                DialogUtils.hideProgressDialog(PayActivity.progressDialog);
                                result.tranCode = Constants.JFT_PAY_SUCESS;
                                callBack.onSuccess(result);
                                PayActivity.finishPayActivity();
                            } else if("6001".equals(payResult)) {
                                result.tranCode = Constants.JFT_PAY_CANCEL;
                                callBack.onError(result);
                                DialogUtils.hideProgressDialog(PayActivity.progressDialog);
                            } else{
                                DialogUtils.hideProgressDialog(PayActivity.progressDialog);
                                result.tranCode = Constants.JFT_PAY_FAIL;
                                callBack.onError(result);
                                PayActivity.finishPayActivity();
                            }
                        }
                    });
                    break;
                }
                case "04"://钱包
                {
                    Intent intent = new Intent(context, QianBaoActivity.class);
                    intent.putExtra("payJson", payJson);
                    intent.putExtra("payUrl", Constants.JFT_SERVER_WALLETRURL);
                    // The wallet page is started for a result with REQUEST_PAY, so its outcome
                    // returns to the calling activity's onActivityResult rather than through
                    // callBack here.
                    context.startActivityForResult(intent, PayActivity.REQUEST_PAY);
                    break;
                }
                case "09"://微信小程序
                {
                    LogUtil.d("jsonObject:"+jsonObject);
                    // optInt yields 0 when miniprogramType is missing. The app id key here is
                    // wxappId, unlike the wxAppId key read for the 02 branch.
                    int mini =  jsonObject.optInt("miniprogramType");
                    String path =  jsonObject.optString("path");
                    String userName =  jsonObject.optString("userName");
                    String appid =  jsonObject.optString("wxappId");
                    IWXAPI api = WXAPIFactory.createWXAPI(context,appid);
                    WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
                    launchMiniProgramReq.userName = userName;  // 填小程序原始id
                    launchMiniProgramReq.path = path;              //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    launchMiniProgramReq.miniprogramType = mini;// 可选打开 开发版，体验版和正式版
                    // Only the launch request is sent; this branch neither calls callBack nor
                    // hides the dialog.
                    api.sendReq(launchMiniProgramReq);
                    break;
                }
                case "13"://B2C钱包页
                {
                    String url =  jsonObject.optString("url");
                    JSONObject OBJparam =  jsonObject.optJSONObject("params");
                    String notify_url =  OBJparam.optString("notify_url");
                    String ca =  OBJparam.optString("ca");
                    String biz_content =  OBJparam.optString("biz_content");
                    // The wallet URL is stored in a static field of Constants before the web view
                    // starts.
                    Constants.Start_B2C_WALLET = url;
                    // startWallWebView puts only biz_content into the extras map.
                    startWallWebView(context,notify_url,ca,biz_content);
                    break;
                }
                case "15"://成功页
                {
                    Intent intent = new Intent(context, SucessActivity.class);
                    intent.putExtra("payJson", payJson);
                    // This uses the same request code as the wallet branch, so the success page's
                    // result also returns through the calling activity's onActivityResult.
                    context.startActivityForResult(intent, PayActivity.REQUEST_PAY);
                    break;
                }
                case "17"://云闪付
                {
                    // An empty or null tradeNo fails at once. The user sees a toast, the dialog is
                    // hidden, callBack gets a JFT_PAY_FAIL error, and PayActivity is closed; break
                    // then leaves the switch early.
                    if (TextUtils.isEmpty(tradeNo)) {
                        ToastUtils.showToast(context, "tradeNo不得为空");
                        DialogUtils.hideProgressDialog(PayActivity.progressDialog);
                        PayResultVO result = new PayResultVO();
                        result.payMethod = PhoneApplication.getInstance().payMethod;
                        result.tranCode = Constants.JFT_PAY_FAIL;
                        callBack.onError(result);
                        PayActivity.finishPayActivity();
                        break;
                    }
                    // The UnionPay wallet app must be installed; otherwise the same failure steps
                    // run as for a missing tradeNo.
                    if (UPPayAssistEx.checkWalletInstalled(context)) {
                        UPPayAssistEx.startPay(context, null, null, tradeNo, serverMode);
                    } else {
                        ToastUtils.showToast(context, "手机未安装云闪付app");
                        DialogUtils.hideProgressDialog(PayActivity.progressDialog);
                        PayResultVO result = new PayResultVO();
                        result.payMethod = PhoneApplication.getInstance().payMethod;
                        result.tranCode = Constants.JFT_PAY_FAIL;
                        callBack.onError(result);
                        PayActivity.finishPayActivity();
                    }
                    break;
                }
                case "18"://B2C钱包页
                {
                    String url =  jsonObject.optString("url");
                    JSONObject OBJparam =  jsonObject.optJSONObject("params");
                    String ca =  OBJparam.optString("ca");
                    String biz_content =  OBJparam.optString("biz_content");
                    Constants.Start_B2C_WALLET = url;
                    // Unlike the 13 branch, this passes ca as well as biz_content to the web view.
                    startWallWebViewWithCa(context,biz_content,ca);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached for any JSON parsing failure above. payMethod here comes from the argument,
            // which holds the same value stored on the application object by the first statement.
            DialogUtils.hideProgressDialog(PayActivity.progressDialog);
            PayResultVO result = new PayResultVO();
            result.payMethod = payMethod;
            result.tranCode = Constants.JFT_PAY_FAIL;
            callBack.onError(result);
            PayActivity.finishPayActivity();
        }
    }

    /**
     * Packs biz_content and ca into a HashMap, which is Serializable, and passes it as the
     * startB2CParams extra. The activity is started with startActivity, so no result comes back to
     * the caller.
     */
    private static void startWallWebViewWithCa(Context context, String biz_content, String ca) {
        Log.i("paySDK", "startWebView()  ...");
        HashMap<String, Object> map= new HashMap<>();
        map.put("biz_content",biz_content);
        map.put("ca",ca);
        Intent webIntent = new Intent(context, PayWallWebView.class);
        webIntent.putExtra("startB2CParams", map);
        context.startActivity(webIntent);
    }
    /**
     * Works like startWallWebViewWithCa, but the startB2CParams map holds only biz_content.
     */
    private static void startWallWebView(Context context, String notify_url, String ca, String biz_content) {
        Log.i("paySDK", "startWebView()  ...");
        HashMap<String, Object> map= new HashMap<>();
        map.put("biz_content",biz_content);
        Intent webIntent = new Intent(context, PayWallWebView.class);
        webIntent.putExtra("startB2CParams", map);
        context.startActivity(webIntent);
    }
}
