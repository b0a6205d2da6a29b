/*
 * Checks that startH5FaceVerify starts H5Activity from the module's page, and that this screen
 * loads the "h5faceurl" value into main_webview. destroyH5Activity must then finish it. The module
 * learns its context only through mWXSDKInstance.
 */
package com.tencent.cloud.huiyansdk.dc_wbh5faceservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.example.bdh_smart_agric_app.H5Activity;
import com.example.bdh_smart_agric_app.R;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WBH5FaceVerifyServiceModuleTest {
    @Test
    public void startH5FaceVerifyOpensThePageAndDestroyH5ActivityClosesIt() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WBH5FaceVerifyServiceModule module = new WBH5FaceVerifyServiceModule();
        module.mWXSDKInstance = new WXSDKInstance(page);
        JSONObject data = new JSONObject();
        data.put("h5faceurl", "https://face.example/h5?order=9");
        module.startH5FaceVerify(data);

        // The started intent is popped from the page and then used to build H5Activity, so the URL
        // has to travel in its extras.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), started.getComponent().getClassName());
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, started).setup().get();
        assertEquals("https://face.example/h5?order=9", shadowOf((WebView) h5.findViewById(R.id.main_webview)).getLastLoadedUrl());

        // The argument is an empty JSON object, so closing relies on nothing passed in it.
        module.destroyH5Activity(new JSONObject());
        assertTrue(h5.isFinishing());
    }
}
