/*
 * Tests the event stream that AmapLocationSdk sends through its callback: AppInfo, then
 * StartLocation, then one LocationChanged per fix. The module stops after the first fix it
 * refuses, either a mock fix or a GPS fix at altitude 0. A HostExample.Page is started normally,
 * while a plain Activity is refused at start as a sandbox, with isMock set. OtherUserPage moves
 * the data directory under /data/user/10 to show that a second user's app still starts. Every test
 * builds a fresh module bound to its own page but shares the events list.
 */
package com.lanribex.uniplugin.amapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.taobao.weex.WXSDKInstance;

import host.HostExample;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmapLocationSdkTest {
    private final List<JSONObject> events = new ArrayList<>();
    private final UniJSCallback callback = new UniJSCallback() {
        @Override
        public void invoke(Object data) {
            events.add((JSONObject) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            events.add((JSONObject) data);
        }
    };

    private AmapLocationSdk module(Activity page) {
        // Each call gives a new module whose two instance fields point at the same page.
        AmapLocationSdk module = new AmapLocationSdk();
        module.mWXSDKInstance = module.mUniSDKInstance = new WXSDKInstance(page);
        return module;
    }

    private void feed(Activity page, String fix) {
        HostExample.feed(page, JSON.parseObject(fix));
        // Idling two seconds matches the 2000 ms locateInterval, so each fed fix falls in its own
        // interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void startLocateReportsFixesAndStopsOnAMockFix() {
        Activity page = Robolectric.buildActivity(HostExample.Page.class).setup().get();
        AmapLocationSdk module = module(page);
        module.startLocate(JSON.parseObject("{appKey:'k',locateInterval:2000}"), callback);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // New int arrays are all zeros, which equals PERMISSION_GRANTED, so only index 1 is
        // refused; this needs at least two requested permissions.
        int[] answers = new int[asked.requestedPermissions.length];
        answers[1] = PackageManager.PERMISSION_DENIED;
        module.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        feed(page, "{latitude:45.75,longitude:126.63,altitude:150}");
        feed(page, "{latitude:45.7512,longitude:126.6311,altitude:151}");
        feed(page, "{latitude:45.76,longitude:126.64,mock:true}");
        feed(page, "{latitude:45.77,longitude:126.65,altitude:152}");

        // Events are in order: 0 AppInfo, 1 StartLocation, 2 and 3 the two real fixes, 4 the
        // refused mock fix; the fourth fix adds nothing, giving five.
        assertEquals("AppInfo", events.get(0).getString("type"));
        assertEquals("StartLocation", events.get(1).getString("type"));
        assertTrue(events.get(1).getBoolean("success"));
        JSONObject second = events.get(3);
        assertEquals("LocationChanged", second.getString("type"));
        assertTrue(second.getBoolean("success"));
        assertEquals(45.7512, second.getJSONObject("data").getDoubleValue("latitude"), 1e-9);
        // A fix with an altitude is reported as a GPS location.
        assertEquals(AMapLocation.LOCATION_TYPE_GPS, second.getJSONObject("data").getIntValue("locationType"));
        assertFalse("the mock fix fails", events.get(4).getBoolean("success"));
        assertEquals("stopped after the mock fix", 5, events.size());
        assertEquals("StopLocation", module.stopLocate().getString("type"));
    }

    @Test
    public void refusesASandboxAndAGpsFixAtAltitudeZero() {
        // A plain Activity, not HostExample.Page, makes start fail at once with isMock true.
        Activity sandboxed = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(sandboxed.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        module(sandboxed).startLocate(JSON.parseObject("{appKey:'k',locateInterval:2000}"), callback);
        JSONObject start = events.get(events.size() - 1);
        assertEquals("StartLocation", start.getString("type"));
        assertFalse(start.getBoolean("success"));
        assertTrue(start.getJSONObject("data").getBoolean("isMock"));

        events.clear();
        Activity page = Robolectric.buildActivity(HostExample.Page.class).setup().get();
        module(page).startLocate(JSON.parseObject("{appKey:'k',locateInterval:2000}"), callback);
        feed(page, "{latitude:45.75,longitude:126.63,altitude:0}");
        feed(page, "{latitude:45.76,longitude:126.64,altitude:150}");
        // Events are AppInfo, StartLocation, then the refused altitude-0 fix at index 2 with code
        // -999; the later fix at altitude 150 is dropped because locating stopped.
        JSONObject refused = events.get(2);
        assertFalse(refused.getBoolean("success"));
        assertEquals(-999, refused.getIntValue("code"));
        assertTrue(refused.getJSONObject("data").getBoolean("isMock"));
        assertEquals("stopped after that fix", 3, events.size());
    }

    @Test
    public void aSecondStartReplacesTheFirstAndAnotherUsersAppStarts() {
        Activity page = Robolectric.buildActivity(OtherUserPage.class).setup().get();
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AmapLocationSdk module = module(page);
        module.startLocate(JSON.parseObject("{appKey:'k',locateInterval:2000}"), callback);
        // Two starts then one fix give AppInfo and StartLocation twice and a single
        // LocationChanged, so the second start leaves one listener instead of two.
        module.startLocate(JSON.parseObject("{appKey:'k',locateInterval:2000}"), callback);
        feed(page, "{latitude:45.75,longitude:126.63,altitude:150}");

        assertTrue("a work profile's data dir is no sandbox", events.get(1).getBoolean("success"));
        assertEquals("AppInfo and StartLocation twice, then the fix once", 5, events.size());
        assertEquals("LocationChanged", events.get(4).getString("type"));
    }

    /** A page of the app run by a second user (a work profile): its data lies in /data/user/10. */
    public static class OtherUserPage extends Activity {
        @Override
        public File getDataDir() {
            // Data kept under /data/user/10 belongs to another user's profile and must not count
            // as a sandbox.
            return new File("/data/user/10", getPackageName());
        }
    }
}
