/*
 * Runs a uni-app module under Robolectric as its host would. It reads
 * assets/dcloud_uniplugins.json, runs every hooks class it lists, finds the module class by name,
 * and binds a new instance to a started Page. For each call it picks the public method by name and
 * count of non-callback parameters, fills callback parameters with printing callbacks, and invokes
 * it. It then acts as the device: starts each new speech engine once, idles, answers the newest
 * permission request once, feeds queued fixes while location updates are requested, and opens the
 * screens the app started. The fields carry state across calls so that each engine, permission
 * request and closed screen is handled only once.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.weex.AppHookProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The uni-app host's part, for one module method: starts the app hooks and a page's activity,
 * creates the module named in assets/dcloud_uniplugins.json around it, calls the JS method with
 * JSON arguments (callbacks are added where the method takes them) and prints what comes back.
 * Each call is [method, arguments...]; the devices the calls start (a speech engine with the voices in
 * -Dvoices, default zh-CN,en-US) report ready,
 * and the screens the app starts open in turn.
 * The user grants the permissions listed in -Dgrant when asked and refuses the others; once a call
 * leaves location updates requested, the fixes in -Dfixes ({latitude, longitude[, altitude, accuracy,
 * provider, mock]}) come in one per wait. The page's app data lies where a device puts it.
 * mvn test -Dtest=HostExample -Dmodule=TtsModule -Dcalls='[["init",{}],["speak","hello"]]' [-Dwait=2]
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Engines already told they started; a Set so each engine gets exactly one onInit across all
     * calls.
     */
    private final Set<TextToSpeech> readySpeech = new HashSet<>();
    private final List<Activity> screens = new ArrayList<>();
    /**
     * Screens whose finish has been printed, so each finish is reported once.
     */
    private final Set<Activity> closedScreens = new HashSet<>();

    @Test
    public void run() throws Exception {
        String moduleName = System.getProperty("module", "TtsModule");
        JSONArray calls = JSON.parseArray(System.getProperty("calls", "[[\"init\",{}],[\"speak\",\"hello\"]]"));
        // Routes Android log output to stdout so the module's logs interleave with the printed
        // calls.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        JSONObject plugins;
        try (InputStream in = app.getAssets().open("dcloud_uniplugins.json")) {
            plugins = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        String moduleClass = null;
        // Hooks run for every group in file order before the module exists; if two plugins share
        // the name, the later one wins because the loop does not stop at a match.
        for (Object entry : plugins.getJSONArray("nativePlugins")) {
            JSONObject group = (JSONObject) entry;
            if (group.containsKey("hooksClass")) {
                ((AppHookProxy) Class.forName(group.getString("hooksClass")).getDeclaredConstructor().newInstance()).onCreate(app);
            }
            for (Object plugin : group.getJSONArray("plugins")) {
                if (moduleName.equals(((JSONObject) plugin).getString("name"))) {
                    moduleClass = ((JSONObject) plugin).getString("class");
                }
            }
        }
        if (moduleClass == null) {
            throw new IllegalArgumentException("no module " + moduleName + " in dcloud_uniplugins.json");
        }
        // setup takes the Page to resumed; it is the module's context and the activity whose
        // permission requests are answered below.
        Activity page = Robolectric.buildActivity(Page.class).setup().get();
        // With no -Dgrant the split yields a single empty string, which matches no permission, so
        // every request is refused.
        List<String> granted = Arrays.asList(System.getProperty("grant", "").split(","));
        JSONArray fixes = JSON.parseArray(System.getProperty("fixes", "[]"));
        for (String voice : System.getProperty("voices", "zh-CN,en-US").split(",")) {
            ShadowTextToSpeech.addLanguageAvailability(Locale.forLanguageTag(voice));
        }
        ShadowLocationManager locations = shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE));
        // The request already answered, compared by identity so a request is not answered again on
        // later calls.
        ShadowActivity.PermissionsRequest answered = null;
        WXModule module = (WXModule) Class.forName(moduleClass).getDeclaredConstructor().newInstance();
        module.mWXSDKInstance = new WXSDKInstance(page);
        if (module instanceof UniModule) {
            ((UniModule) module).mUniSDKInstance = module.mWXSDKInstance;
        }
        for (Object call : calls) {
            JSONArray args = (JSONArray) call;
            // Removing the name shifts the arguments, so index 0 is the first real argument and
            // the printed list omits the name.
            String methodName = (String) args.remove(0);
            Method method = find(module.getClass(), methodName, args.size());
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            // i walks the parameters and arg walks the JSON arguments; callback parameters take a
            // new PrintingCallback without using an argument. E.g. speak(String, JSONObject,
            // JSCallback) with ["again",{...}] becomes ["again", {...}, callback].
            for (int i = 0, arg = 0; i < types.length; i++) {
                values[i] = JSCallback.class.isAssignableFrom(types[i]) ? new PrintingCallback() : args.getObject(arg++, types[i]);
            }
            System.out.println("call: " + methodName + JSON.toJSONString(args));
            Object returned = method.invoke(module, values);
            if (method.getReturnType() != void.class) {
                System.out.println("return: " + JSON.toJSONString(returned));
            }
            // Only the most recently created engine is checked after a call; it gets SUCCESS only
            // the first time it is seen.
            TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
            if (speech != null && readySpeech.add(speech)) {
                shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            }
            // Long.getLong reads -Dwait in seconds, default 1; the same wait follows each step
            // below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("wait", 1)));
            ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                int[] results = new int[asked.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    String permission = asked.requestedPermissions[i];
                    // The grant is recorded in the shadow app before the result is delivered, so
                    // permission checks made in the handler already see it.
                    if (granted.contains(permission)) {
                        shadowOf(app).grantPermissions(permission);
                    }
                    results[i] = granted.contains(permission) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                System.out.println("permissions asked: " + Arrays.toString(asked.requestedPermissions) + " answered: " + Arrays.toString(results));
                // The result goes straight to the module, not through the activity.
                module.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("wait", 1)));
            }
            // Checked once per call; if GPS or network updates are requested, every remaining fix
            // is fed now, each followed by a wait, and otherwise the fixes stay queued for later
            // calls.
            boolean listening = !locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty()
                    || !locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty();
            while (listening && !fixes.isEmpty()) {
                JSONObject fix = fixes.getJSONObject(0);
                fixes.remove(0);
                System.out.println("fix: " + fix);
                feed(page, fix);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("wait", 1)));
            }
            // Runs after every call so screens started by the call, or by its callbacks during the
            // waits, open before the next call.
            startScreens(app);
        }
    }

    /** Plays the system's part for the screens the app starts: opens each one its intent resolves to, and tells which have closed. */
    private void startScreens(Application app) throws ClassNotFoundException {
        Intent intent;
        // Each started intent is taken from the queue once; idling a new screen can queue more,
        // which this loop then opens as well.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("no screen for: " + intent);
                continue;
            }
            // targetActivity is set when the intent resolved to an alias, and it names the class
            // to build.
            String name = info.activityInfo.targetActivity != null ? info.activityInfo.targetActivity : info.activityInfo.name;
            System.out.println("started: " + name + " " + intent.getExtras());
            // Built with the intent so the screen sees its extras; setup takes it to resumed.
            screens.add(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get());
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Activity screen : screens) {
            if (screen.isFinishing() && closedScreens.add(screen)) {
                System.out.println("finished: " + screen.getClass().getName());
            }
        }
        // Only the latest toast is printed; reset clears it so the same toast is not printed after
        // the next call.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    /** Hands one fix {latitude, longitude[, altitude, accuracy, provider, mock]} to the shadowed LocationManager, stamped now. */
    public static void feed(Context context, JSONObject fix) {
        // Missing provider defaults to GPS.
        Location location = new Location(fix.getString("provider") == null ? LocationManager.GPS_PROVIDER : fix.getString("provider"));
        location.setLatitude(fix.getDoubleValue("latitude"));
        location.setLongitude(fix.getDoubleValue("longitude"));
        if (fix.containsKey("altitude")) {
            location.setAltitude(fix.getDoubleValue("altitude"));
        }
        // Missing accuracy defaults to 10; missing mock reads as false.
        location.setAccuracy(fix.containsKey("accuracy") ? fix.getFloatValue("accuracy") : 10f);
        location.setMock(fix.getBooleanValue("mock"));
        location.setTime(System.currentTimeMillis());
        // Stamped with the current wall time and the shadowed elapsed realtime, so each fix looks
        // fresh when it arrives.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** The page's activity, whose app data lies where a device puts it. */
    public static class Page extends AppCompatActivity {
        @Override
        public File getDataDir() {
            // App data is placed under /data/user/0 followed by the package name.
            return new File("/data/user/0", getPackageName());
        }
    }

    /**
     * Returns the first public method, inherited ones included, with this name and count of
     * non-callback parameters; when overloads share both, whichever getMethods lists first is
     * used.
     */
    private static Method find(Class<?> type, String name, int argCount) {
        for (Method method : type.getMethods()) {
            int plain = 0;
            for (Class<?> parameter : method.getParameterTypes()) {
                plain += JSCallback.class.isAssignableFrom(parameter) ? 0 : 1;
            }
            if (method.getName().equals(name) && plain == argCount) {
                return method;
            }
        }
        throw new IllegalArgumentException("no method " + name + " with " + argCount + " arguments in " + type.getName());
    }

    /**
     * Prints each value passed back, marking those sent with invokeAndKeepAlive.
     */
    private static class PrintingCallback implements UniJSCallback {
        @Override
        public void invoke(Object data) {
            System.out.println("callback: " + JSON.toJSONString(data));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            System.out.println("callback (kept alive): " + JSON.toJSONString(data));
        }
    }
}
