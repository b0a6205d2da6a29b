/*
 * Opens the JFT pay SDK's screens directly and checks what each one loads, exposes to JavaScript,
 * finishes and reports. Reports go through the static PayUtils.callBack, which setUp points at a
 * list that records onSuccess or onError with tranCode and payMethod. setUp also clears
 * PhoneApplication's payMethod, so one test's method cannot leak into the next. open() builds a
 * given screen from an intent. openNextScreen resolves whatever a screen started through the
 * manifest and builds that screen, so hand-offs to PayResultHandler or a success screen run as on
 * a device.
 */
package com.icbc.ndf.jft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.icbc.ndf.jft.alipay.AliPayEntryActivity;
import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.icbcPay.PayResultHandler;
import com.icbc.ndf.jft.jftapplication.PhoneApplication;
import com.icbc.ndf.jft.sanbox.PayPwdView;
import com.icbc.ndf.jft.sanbox.PayWActivity;
import com.icbc.ndf.jft.sanbox.SucessAliActivity;
import com.icbc.ndf.jft.sanbox.SucessWxActivity;
import com.icbc.ndf.jft.sanbox.SucessepayActivity;
import com.icbc.ndf.jft.utils.LogUtil;
import com.icbc.ndf.jft.utils.OrderResultCallBack;
import com.icbc.ndf.jft.utils.PayUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        PhoneApplication.getInstance().payMethod = null;
        PayUtils.callBack = new OrderResultCallBack() {
            @Override
            public void onSuccess(PayResultVO result) {
                results.add("onSuccess " + result.tranCode + " " + result.payMethod);
            }

            @Override
            public void onError(PayResultVO result) {
                results.add("onError " + result.tranCode + " " + result.payMethod);
            }
        };
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass makes the intent explicit for that screen, and idling afterwards runs the work
        // it posted during setup.
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Plays the system's part: opens the next screen the app started, through the manifest. */
    private static Activity openNextScreen() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        try {
            Class<? extends Activity> type = Class.forName(info.targetActivity != null ? info.targetActivity : info.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void walletPageLoadsThePayUrlAndClosesOnTheNativeUrl() {
        // The wallet screen loads payUrl, registers the ICBCWallet and ICBCPay bridges, and shows
        // its dialog until the page finishes loading.
        QianBaoActivity wallet = open(QianBaoActivity.class, new Intent().putExtra("payJson", "{\"payMethod\":\"04\"}")
                .putExtra("payUrl", "https://localhost:8443/jft/wallet#/pay"));
        WebView webView = wallet.findViewById(R.id.wv_main);
        assertEquals("https://localhost:8443/jft/wallet#/pay", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(webView).getJavascriptInterface("ICBCWallet"));
        assertNotNull(shadowOf(webView).getJavascriptInterface("ICBCPay"));
        assertTrue(wallet.progressDialog.isShowing());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://localhost:8443/jft/wallet");
        assertFalse(wallet.progressDialog.isShowing());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "native://icbc?params=done"));
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void b2cWalletPageAnswersCancelOrFailureThroughTheResultScreen() {
        Constants.Start_B2C_WALLET = "https://localhost:8443/jft/b2c";
        HashMap<String, Object> params = new HashMap<>();
        params.put("biz_content", "{}");
        // The B2C page takes its params as a serializable HashMap extra, with biz_content given as
        // an empty JSON object.
        PayWallWebView page = open(PayWallWebView.class, new Intent().putExtra("startB2CParams", params));
        WebView webView = page.findViewById(R.id.custom);
        for (String name : new String[]{"RequestService", "Native", "PortalRequestService", "androidNativeProxy", "androidjftinterface"}) {
            assertNotNull(name, shadowOf(webView).getJavascriptInterface(name));
        }
        // The title back button closes the page and starts PayResultHandler, which reports the
        // cancel.
        page.findViewById(R.id.img_titleback).performClick();
        assertTrue(page.isFinishing());
        assertTrue(openNextScreen() instanceof PayResultHandler);

        page = open(PayWallWebView.class, new Intent().putExtra("startB2CParams", params));
        webView = page.findViewById(R.id.custom);
        // Error -2, WebViewClient's host-lookup failure, on the wallet url also ends in
        // PayResultHandler.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", Constants.Start_B2C_WALLET);
        assertTrue(openNextScreen() instanceof PayResultHandler);
        // Back yields tranCode 5 and the load error yields tranCode 2, both with a null payMethod
        // since none was set.
        assertEquals("[onError 5 null, onError 2 null]", results.toString());
    }

    @Test
    public void signPageLoadsTheRegisterOrModifyPage() {
        WebActivity page = open(WebActivity.class, new Intent().putExtra("params",
                "{\"url\":\"https://localhost:8443\",\"appId\":\"A1\",\"outVendorId\":\"V1\",\"outUserId\":\"U1\",\"outUpperVendorId\":\"P1\",\"signType\":\"RSA\"}"));
        WebView webView = page.findViewById(R.id.wv);
        assertEquals("https://localhost:8443", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(webView).getJavascriptInterface("androidjftinterface"));
        // With outUpperVendorId in params, the tv link opens the register servlet with appId,
        // outVendorId, outUserId, outUpperVendorId and signType in that order.
        page.findViewById(R.id.tv).performClick();
        assertEquals("https://localhost:8443/cloud/m4_cloud_regist_Servlet?appId=A1&outVendorId=V1&outUserId=U1&outUpperVendorId=P1&signType=RSA",
                shadowOf(webView).getLastLoadedUrl());

        page = open(WebActivity.class, new Intent().putExtra("params", "{\"url\":\"https://localhost:8443\",\"appId\":\"A1\"}"));
        webView = page.findViewById(R.id.wv);
        page.findViewById(R.id.tv).performClick();
        // Without outUpperVendorId it opens the modify servlet instead, missing fields become
        // empty values, and outUpperVendorId is not in that url.
        assertEquals("https://localhost:8443/cloud/m4_cloud_modify_Servlet?appId=A1&outVendorId=&outUserId=&signType=",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void successPageShowsTheOrderAndReportsSuccess() {
        SucessActivity page = open(SucessActivity.class, new Intent().putExtra("payJson",
                "{\"orderId\":\"O1\",\"subMerName\":\"Shop\",\"orderTime\":\"2026-12-18 12:00\"}"));
        // The screen shows the order id after its order-number label and shows the merchant name.
        // Its home button closes it and reports success with tranCode 1 and payMethod 15.
        assertEquals("订单号:O1", ((TextView) page.findViewById(R.id.tv_suoi)).getText().toString());
        assertEquals("Shop", ((TextView) page.findViewById(R.id.tv_sumername)).getText().toString());
        page.findViewById(R.id.bt_gotoshophome).performClick();
        assertTrue(page.isFinishing());
        assertEquals("[onSuccess 1 15]", results.toString());
    }

    @Test
    public void resultScreensMapThePaySdkAnswers() {
        PayUtils.signCallBack = null;
        // the ICBC app's answer "paid" (1) and "paying" (1111); the stand-ins never give them
        Activity handler = open(PayResultHandler.class, new Intent().putExtra("type", "onResp").putExtra("tranCode", "1"));
        // PayResultHandler finishes as soon as it has reported.
        assertTrue(handler.isFinishing());
        open(PayResultHandler.class, new Intent().putExtra("type", "onResp").putExtra("tranCode", "1111"));
        // AliPayEntryActivity maps resultCode 6001 to tranCode 4 and a missing resultCode to 2.
        // The ICBC answer 1 is reported as success and 1111 as an error.
        open(AliPayEntryActivity.class, new Intent().putExtra("resultCode", "6001"));
        open(AliPayEntryActivity.class, new Intent());
        assertEquals("[onSuccess 1 null, onError 1111 null, onError 4 null, onError 2 null]", results.toString());
    }

    @Test
    public void sandboxWxPayAsksThePasswordThenShowsSuccess() {
        LogUtil.amount = "0.01";
        PayWActivity page = open(PayWActivity.class, new Intent());
        // The sandbox screen shows the static LogUtil.amount in the currency format seen here.
        assertEquals("￥0.01元", ((TextView) page.findViewById(R.id.tv_amount)).getText().toString());
        page.findViewById(R.id.btn_confirm_wxpay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The password view sits in the fragment tagged "Pay", which shows after the confirm click
        // once the looper idles.
        PayPwdView password = page.getSupportFragmentManager().findFragmentByTag("Pay").getView().findViewById(R.id.pay_pwd);
        // Six digits are checked at once: 123456 toasts a failure, and 111111 closes the screen
        // and starts the next one.
        password.setText("123456");
        assertEquals("支付失败，请重新输入密码", ShadowToast.getTextOfLatestToast());
        password.setText("111111");
        assertTrue(page.isFinishing());
        Activity success = openNextScreen();
        success.findViewById(R.id.btn_close_wxpay).performClick();
        // Each success screen's button reports success: SucessWxActivity with payMethod 02,
        // SucessAliActivity with 03, and SucessepayActivity, which shows a fixed order id, with
        // 01.
        open(SucessAliActivity.class, new Intent()).findViewById(R.id.tv_cp).performClick();
        SucessepayActivity epay = open(SucessepayActivity.class, new Intent());
        assertEquals("订单号:0JFT20210128000109026381", ((TextView) epay.findViewById(R.id.tv_suoi)).getText().toString());
        epay.findViewById(R.id.bt_gotoshophome).performClick();
        assertTrue(success instanceof SucessWxActivity && success.isFinishing() && epay.isFinishing());
        assertEquals("[onSuccess 1 02, onSuccess 1 03, onSuccess 1 01]", results.toString());
    }
}
