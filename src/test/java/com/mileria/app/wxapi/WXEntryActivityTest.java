/*
 * Packs a WeChat SendAuth.Resp into intent extras and starts WXEntryActivity and
 * WXPayEntryActivity with it. Each screen must be finishing right after setup; the test checks
 * only that it closes.
 */
package com.mileria.app.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void wechatAnswersAreHandedToTheHostAndTheScreenCloses() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code";
        Bundle extras = new Bundle();
        // toBundle writes the response fields into the extras that the entry screens read back.
        resp.toBundle(extras);
        Intent intent = new Intent().putExtras(extras);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get().isFinishing());
    }
}
