/*
 * Drives AmapLocationManager under Robolectric: each test builds an activity, initializes the
 * manager with it and a callback that appends every reported map to results, then calls
 * startWithApiKey with a key and 1000. Fixes are pushed in as JSON through HostExample.feed, and
 * the clock is moved by hand, first on the main looper and then on the manager's handler looper.
 * The tests check the code of the reported maps for a passing track, for too few, spread-out,
 * unchanging, zero-altitude and mock fixes, for a denied permission and a sandbox, and that a
 * released manager reports nothing.
 */
package sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lanribex.uniplugin.amapsdk.AmapLocationSdkTest;

import host.HostExample;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AmapLocationManagerTest {
    /**
     * Every map the manager reports lands here in order; tests read either the last entry or a
     * fixed index.
     */
    private final List<Map<String, Object>> results = new ArrayList<>();
    private final AmapLocationManager manager = AmapLocationManager.getInstance();

    @After
    public void release() {
        manager.release();
    }

    private Activity start(Class<? extends Activity> pageClass) {
        Activity page = Robolectric.buildActivity(pageClass).setup().get();
        manager.initialize(page, results::add);
        return page;
    }

    private void idle(Duration duration) {
        // The main looper goes first so work due within the duration is run, then whatever that
        // put on the manager's handler looper is run at the current time.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        shadowOf(manager.getHandler().getLooper()).idle();
    }

    /** Starts locating, feeds the fixes a second apart and waits out the 30 s collection; the last result. */
    private Map<String, Object> collect(Activity page, String... fixes) {
        manager.startWithApiKey("k", 1000);
        idle(Duration.ZERO);
        for (String fix : fixes) {
            HostExample.feed(page, JSON.parseObject(fix));
            idle(Duration.ofSeconds(1));
        }
        idle(Duration.ofSeconds(30));
        return results.get(results.size() - 1);
    }

    private static String[] moving(int count, double step) {
        String[] fixes = new String[count];
        for (int i = 0; i < count; i++) {
            // With step 0.0001 the six fixes of a passing test run from 45.75 to about 45.7505
            // latitude; longitude and altitude never change.
            fixes[i] = "{latitude:" + (45.75 + i * step) + ",longitude:126.63,altitude:150}";
        }
        return fixes;
    }

    @Test
    public void startWithApiKeyCollectsFixesAndPassesThem() {
        Activity page = start(HostExample.Page.class);
        // Fine location is granted up front, unlike the permission test, which leaves it ungranted
        // and answers the request by hand.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Map<String, Object> result = collect(page, moving(6, 0.0001));
        assertEquals("StopLocation", result.get("type"));
        assertEquals("0", result.get("result"));
        assertEquals(0, result.get("code"));
    }

    @Test
    public void checksTheFixesItCollects() {
        Activity page = start(HostExample.Page.class);
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Each collect below reuses the same page and results and restarts locating, so only the
        // last map of each run is checked.
        assertEquals("no fix", -3, collect(page).get("code"));
        // Five fixes give the same -3 as none, while the six fixes of the first test pass.
        assertEquals("five fixes are too few", -3, collect(page, moving(5, 0.0001)).get("code"));
        // A step of 0.2 spreads six fixes over a full degree of latitude, from 45.75 to 46.75.
        assertEquals("too wide", -4, collect(page, moving(6, 0.2)).get("code"));
        assertEquals("unchanged", -5, collect(page, moving(6, 0)).get("code"));
        // A single fix is enough to get these codes, so they are reported instead of the -3 for
        // too few fixes.
        assertEquals("GPS at altitude 0", -999, collect(page, "{latitude:45.75,longitude:126.63,altitude:0}").get("code"));
        assertEquals("simulated", -2, collect(page, "{latitude:45.75,longitude:126.63,mock:true}").get("code"));
    }

    @Test
    public void refusesWithoutPermissionAndInASandbox() {
        Activity page = start(Activity.class);
        manager.startWithApiKey("k", 1000);
        // startWithApiKey on a page without the permission has asked for it; the asked names are
        // reused so the answers line up with them.
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        int[] answers = new int[asked.length];
        // Only the first answer is set to denied; the others stay 0, which equals
        // PERMISSION_GRANTED.
        answers[0] = PackageManager.PERMISSION_DENIED;
        manager.onPermissionResult(997, asked, answers);
        assertEquals(-7, results.get(0).get("code"));

        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answers[0] = PackageManager.PERMISSION_GRANTED;
        // The same request code is answered again, now with the permission granted at the
        // application as well.
        manager.onPermissionResult(997, asked, answers);
        idle(Duration.ZERO);
        idle(Duration.ZERO);
        assertEquals(-6, results.get(1).get("code"));
    }

    @Test
    public void locatesForAnotherUserAndReleaseStopsTheFixes() {
        Activity page = start(AmapLocationSdkTest.OtherUserPage.class);
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        manager.startWithApiKey("k", 1000);
        idle(Duration.ZERO);
        assertTrue("a work profile's data dir is no sandbox", results.isEmpty());

        manager.release();
        // This fix arrives after release, and neither it nor the following initialize may add a
        // result.
        HostExample.feed(page, JSON.parseObject("{latitude:45.75,longitude:126.63,altitude:150}"));
        shadowOf(Looper.getMainLooper()).idle();
        manager.initialize(page, results::add);
        assertTrue(results.isEmpty());
    }
}
