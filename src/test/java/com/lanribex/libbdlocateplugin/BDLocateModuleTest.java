/*
 * Drives BDLocateModule on a Robolectric activity wrapped in a WXSDKInstance, with
 * HostExample.feed pushing JSON location fixes. Every fix the module reports is captured through
 * the UniJSCallback into answers. The first test walks through a refused permission, a granted
 * one, two reported fixes, and then stopLocate. The second turns the GPS provider off and expects
 * a failure answer with no coordinates.
 */
package com.lanribex.libbdlocateplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.taobao.weex.WXSDKInstance;

import host.HostExample;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BDLocateModuleTest {
    /**
     * Both invoke and invokeAndKeepAlive collect into this list, so the assertions hold whichever
     * one the module uses.
     */
    private final List<JSONObject> answers = new ArrayList<>();
    private final UniJSCallback callback = new UniJSCallback() {
        @Override
        public void invoke(Object data) {
            answers.add((JSONObject) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            answers.add((JSONObject) data);
        }
    };
    private final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
    private final BDLocateModule module = new BDLocateModule();

    @Before
    public void setUp() {
        // Both instance fields point at the same WXSDKInstance, so module code that reads either
        // one reaches the page.
        module.mWXSDKInstance = module.mUniSDKInstance = new WXSDKInstance(page);
    }

    @Test
    public void startLocateAsksPermissionThenReportsEachFix() {

        module.startLocate(JSON.parseObject("{appKey:'k',locateInterval:1000,coorType:'bd09ll'}"), callback);
        // startLocate must ask the activity for permission; the recorded request code and names
        // are reused to answer it, with fine location first.
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // One result per requested permission, both refused.
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        module.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        HostExample.feed(page, JSON.parseObject("{latitude:45.75,longitude:126.63}"));
        shadowOf(Looper.getMainLooper()).idle();
        // With the permission refused, fed fixes must not produce any answer.
        assertTrue("no fix without the permission", answers.isEmpty());
        // stopLocate answers with a different msg when locating never ran than after a real start.
        assertEquals("请先开启定位", module.stopLocate().getString("msg"));

        // The shadow grant keeps a later permission check in line with the granted result array.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        module.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        HostExample.feed(page, JSON.parseObject("{latitude:45.75,longitude:126.63}"));
        // Advancing one second lets the 1000 ms locateInterval pass before the next fix is fed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HostExample.feed(page, JSON.parseObject("{latitude:45.7512,longitude:126.6311}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, answers.size());
        assertEquals(45.75, answers.get(0).getDoubleValue("latitude"), 1e-9);
        assertEquals(126.6311, answers.get(1).getDoubleValue("longitude"), 1e-9);
        // A reported fix carries probability 0 and a strategy key besides its coordinates.
        assertEquals(0, answers.get(1).getIntValue("probability"));
        assertTrue(answers.get(1).containsKey("strategy"));

        assertEquals("停止定位", module.stopLocate().getString("msg"));
        // After stopLocate, time passes and another fix is fed, yet no answer may be added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HostExample.feed(page, JSON.parseObject("{latitude:45.76,longitude:126.64}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no fix after stopLocate", 2, answers.size());
    }

    @Test
    public void aProviderThatIsOffAnswersAFailureWithoutAFix() {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the GPS provider off, start must report a failure instead of waiting for fixes.
        shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        module.startLocate(JSON.parseObject("{appKey:'k',locateInterval:1000,coorType:'bd09ll'}"), callback);
        shadowOf(Looper.getMainLooper()).idle();
        // The failure uses BDLocation.TypeCriteriaException as locType and carries no latitude.
        assertEquals(BDLocation.TypeCriteriaException, answers.get(0).getIntValue("locType"));
        assertFalse(answers.get(0).containsKey("latitude"));
    }
}
