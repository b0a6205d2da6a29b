/*
 * Drives ccbPayModule.Pay under Robolectric and checks that each call answers the page's callback
 * exactly once. An order string under "data" comes back with its ORDERID and SUCCESS "N". An order
 * without "data" comes back with type "onFailed".
 */
package com.example.athree_ccbPay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ccbPayModuleTest {
    private final List<JSONObject> answers = new ArrayList<>();
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            answers.add((JSONObject) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            // Any keep-alive answer fails the test, so answers must come through invoke.
            throw new AssertionError("a pay answers once");
        }
    };

    @Test
    public void payAnswersOnceWithTheUnpaidResultOrTheFailure() {
        ccbPayModule module = new ccbPayModule();
        module.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        JSONObject order = new JSONObject();
        order.put("data", "MERCHANTID=105&ORDERID=O77&PAYMENT=0.01");
        module.Pay(order, callback);
        // Runs the work queued on the main looper, so an answer posted there is in the list before
        // the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertEquals("O77", answers.get(0).getString("ORDERID"));
        assertEquals("N", answers.get(0).getString("SUCCESS"));

        // An empty order has no "data" key at all.
        module.Pay(new JSONObject(), callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, answers.size());
        assertEquals("onFailed", answers.get(1).getString("type"));
    }
}
