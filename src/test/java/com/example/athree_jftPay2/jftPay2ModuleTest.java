/*
 * Exercises jftPay2Module.Pay, which starts PayActivity, where the order's payMethod picks the
 * route: a bank result, a wallet page, a B2C wallet, a mini program, a success screen or a
 * failure. Robolectric only records started activities, so openNextScreen resolves each recorded
 * intent through the manifest and builds that screen. This lets the chain from PayActivity to the
 * screen it starts run as on a device. Answers land in a shared list as JSON, and the tests check
 * their count, type and PayResult tranCode, and whether PayActivity's static progressDialog is
 * showing.
 */
package com.example.athree_jftPay2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.icbc.ndf.jft.PayActivity;
import com.icbc.ndf.jft.PayWallWebView;
import com.icbc.ndf.jft.QianBaoActivity;
import com.icbc.ndf.jft.R;
import com.icbc.ndf.jft.SucessActivity;
import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.icbcPay.PayResultHandler;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class jftPay2ModuleTest {
    private final List<JSONObject> answers = new ArrayList<>();
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            // Round-trips the answer through a JSON string, so a map or bean answer becomes a
            // JSONObject the asserts can read.
            answers.add(JSON.parseObject(JSON.toJSONString(data)));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            throw new AssertionError("a pay answers once");
        }
    };
    private jftPay2Module module;

    @Before
    public void setUp() {
        module = new jftPay2Module();
        module.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** Plays the system's part: opens the next screen the app started, through the manifest. */
    static Activity openNextScreen() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        // An intent may resolve to an activity-alias; targetActivity then names the real class,
        // otherwise name does.
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        try {
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            // Lets the new screen's posted work run, so whatever it starts is recorded for the
            // next call.
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private PayActivity pay(String order) {
        module.Pay(JSON.parseObject(order), callback);
        // The cast makes the test fail if Pay starts any screen other than PayActivity first.
        return (PayActivity) openNextScreen();
    }

    @Test
    public void payRunsTheOrdersPayMethodAndAnswersUnpaid() {
        pay("{payMethod:'02',appId:'A1',tranData:'enc',wxAppId:'wx1'}");
        assertTrue(PayActivity.progressDialog.isShowing());
        // For payMethod 02 the next screen is PayResultHandler. It answers once with onError and
        // tranCode JFT_PAY_CANCEL carrying payMethod 02, and the dialog is hidden afterwards.
        assertTrue(openNextScreen() instanceof PayResultHandler);
        assertEquals(1, answers.size());
        assertEquals("onError", answers.get(0).getString("type"));
        assertEquals(Constants.JFT_PAY_CANCEL, answers.get(0).getJSONObject("PayResult").getString("tranCode"));
        assertEquals("02", answers.get(0).getJSONObject("PayResult").getString("payMethod"));
        assertFalse(PayActivity.progressDialog.isShowing());
    }

    @Test
    public void finishPayClosesThePayScreen() {
        PayActivity payActivity = pay("{payMethod:'03',appId:'A1',tranData:'enc'}");
        assertEquals(Constants.JFT_PAY_CANCEL, answers.get(0).getJSONObject("PayResult").getString("tranCode"));
        assertFalse("a cancel leaves the pay screen to the page", payActivity.isFinishing());
        // finishPay is what closes the pay screen after a cancel, and its dialog goes with it.
        module.finishPay();
        assertTrue(payActivity.isFinishing());
        assertFalse(PayActivity.progressDialog.isShowing());
    }

    @Test
    public void walletMiniProgramB2cAndSuccessMethodsOpenTheirScreensOrApps() {
        pay("{payMethod:'04'}");
        QianBaoActivity wallet = (QianBaoActivity) openNextScreen();
        // Method 04 opens the wallet screen, which loads the fixed JFT_SERVER_WALLETRURL in
        // wv_main.
        assertEquals(Constants.JFT_SERVER_WALLETRURL, shadowOf((WebView) wallet.findViewById(R.id.wv_main)).getLastLoadedUrl());
        pay("{payMethod:'13',url:'https://localhost:8443/b2c',params:{notify_url:'n',ca:'c',biz_content:'{}'}}");
        assertTrue(openNextScreen() instanceof PayWallWebView);
        // Method 13 opens PayWallWebView and leaves the order's url in the static
        // Start_B2C_WALLET.
        assertEquals("https://localhost:8443/b2c", Constants.Start_B2C_WALLET);
        // Method 09 opens no screen here; the proof is the payment SDK's log line under that tag
        // naming the order's wxappId.
        pay("{payMethod:'09',wxappId:'wx1',userName:'gh_1',path:'pages/pay'}");
        assertTrue("the mini program request goes to the WeChat SDK for the order's app",
                ShadowLog.getLogsForTag("MicroMsg.PaySdk.WXFactory").get(0).msg.contains("appId = wx1"));
        pay("{payMethod:'15',orderId:'O1'}");
        assertTrue(openNextScreen() instanceof SucessActivity);
        // None of these four methods has answered the page by this point.
        assertTrue(answers.isEmpty());
    }

    @Test
    public void ordersMissingAFieldAnswerFailure() {
        PayActivity payActivity = pay("{payMethod:'17'}");
        // Method 17 toasts a missing tradeNo. With tradeNo present it toasts that the needed app
        // is not installed. Either way PayActivity finishes.
        assertEquals("tradeNo不得为空", ShadowToast.getTextOfLatestToast());
        assertTrue(payActivity.isFinishing());
        payActivity = pay("{payMethod:'17',tradeNo:'T1'}");
        assertEquals("手机未安装云闪付app", ShadowToast.getTextOfLatestToast());
        assertTrue(payActivity.isFinishing());
        // Method 01 with only appId starts one more screen, which has to be opened before its
        // failure answer is given.
        pay("{payMethod:'01',appId:'A1'}");
        openNextScreen();
        pay("{appId:'A1'}");
        // Four failures: two for method 17, one for 01 and one for the order without payMethod,
        // each onError with JFT_PAY_FAIL.
        assertEquals(4, answers.size());
        for (JSONObject answer : answers) {
            assertEquals("onError", answer.getString("type"));
            assertEquals(Constants.JFT_PAY_FAIL, answer.getJSONObject("PayResult").getString("tranCode"));
        }
        // Every started screen has been opened, so no start is left pending.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
