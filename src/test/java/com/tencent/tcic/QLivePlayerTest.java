/*
 * Drives the classroom page's JS bridge under Robolectric by posting qlive messages and checking
 * the scripts the page is asked to evaluate in reply. startClass opens a class and keeps the
 * WebView shadow plus its "container" interface. send wraps an action in a head/params/nativecb
 * envelope and posts it. run then steps the main looper on a shadowed clock and records each new
 * script, and summary reduces each one to a short line so assertions compare plain lists. Players
 * and registered render functions persist between sends within a test, so the order of sends in
 * each test matters.
 */
package com.tencent.tcic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.tcic.pages.TCICClassActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** qlive messages sent to the running classroom page's `container`, as the page sends them. */
@RunWith(RobolectricTestRunner.class)
public class QLivePlayerTest {
    /**
     * Maps each SDK callback to a short page function name; those names (err, video, audio, stats,
     * vol) become the first word of every event summary.
     */
    private static final String CALLBACKS = "[{\"sdkcbName\":\"onError\",\"jsRecvcbName\":\"err\"},"
            + "{\"sdkcbName\":\"onVideoPlayStatusUpdate\",\"jsRecvcbName\":\"video\"},"
            + "{\"sdkcbName\":\"onAudioPlayStatusUpdate\",\"jsRecvcbName\":\"audio\"},"
            + "{\"sdkcbName\":\"onStatisticsUpdate\",\"jsRecvcbName\":\"stats\"},"
            + "{\"sdkcbName\":\"onPlayoutVolumeUpdate\",\"jsRecvcbName\":\"vol\"}]";

    /**
     * Shadow of the platform WebView; its last evaluated script is how replies and events are
     * observed.
     */
    private ShadowWebView page;
    private TCICJsBridge container;

    @Before
    public void startClass() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Declares WebView support on the shadowed device before the class activity is started.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        TCICClassActivity activity = ClassroomTestSupport.startClass(new ClassroomTestSupport.Result()).get();
        page = shadowOf(ClassroomTestSupport.platformWebView(ClassroomTestSupport.webView(activity)));
        container = (TCICJsBridge) page.getJavascriptInterface("container");
        // Runs whatever is already due at start-up and discards its scripts, so each later send
        // sees only what its own message caused.
        run(0);
    }

    /** Posts one qlive message and returns what the page got within the next {@code ms}. */
    private List<String> send(String action, String params, long ms) throws Exception {
        // seqid is always 1, and nativecb names the reply function, so every reply summarises as
        // "cb <errcode>".
        container.postMessage(new JSONObject().put("head", new JSONObject().put("module", "qlive").put("action", action).put("seqid", 1))
                .put("params", new JSONObject(params)).put("nativecb", "cb").toString());
        return run(ms);
    }

    /** Runs the main looper task by task for {@code ms}, noting each script the page is given. */
    private List<String> run(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // end is an absolute uptime; with ms 0 only tasks already due run and the clock does not
        // move.
        long end = SystemClock.uptimeMillis() + ms;
        List<String> got = new ArrayList<>();
        // Compared by reference below, so a script with the same text as the previous one still
        // counts as new.
        String last = page.getLastEvaluatedJavascript();
        Duration next;
        // A zero Duration means nothing is queued; the loop also stops at the first task scheduled
        // after end.
        while (!(next = looper.getNextScheduledTaskTime()).isZero() && next.toMillis() <= end) {
            if (next.toMillis() > SystemClock.uptimeMillis()) {
                // Moves the clock to the task's own time so delayed and periodic tasks run when
                // scheduled; e.g. at uptime 1000 with the next task at 1500, the clock advances by
                // 500.
                ShadowSystemClock.advanceBy(next.minusMillis(SystemClock.uptimeMillis()));
            }
            looper.runOneTask();
            String js = page.getLastEvaluatedJavascript();
            if (js != last) { // each script is a new string, also when it reads the same
                // Expects every evaluated script to carry the javascript: prefix, which is cut off
                // before summarising.
                got.add(summary(js.substring("javascript:".length())));
                last = js;
            }
        }
        // Idles the rest of the window so the clock always ends exactly at end, which keeps later
        // windows aligned with the earlier ones.
        looper.idleFor(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        return got;
    }

    /** name(json) -> "name errcode" for replies, "name userId status" (or volume, code, width) for events. */
    private static String summary(String js) {
        // The name is the text before the first '(' and the JSON argument sits between it and the
        // final ')'; e.g. cb({...}) gives cb.
        String name = js.substring(0, js.indexOf('('));
        try {
            JSONObject o = new JSONObject(js.substring(name.length() + 1, js.length() - 1));
            if (o.has("errinfo")) {
                return name + " " + o.getJSONObject("errinfo").getInt("errcode");
            }
            // Render calls such as addQ({...}) have no retval, so this throws and the catch
            // returns the script unchanged.
            JSONObject v = o.getJSONObject("retval");
            String got = name + " " + v.getString("userId");
            // Keys are appended in this order when present; e.g. a retval of userId t1 and status
            // 2 gives "video t1 2".
            for (String key : new String[]{"status", "volume", "code"}) {
                got += v.has(key) ? " " + v.get(key) : "";
            }
            return got + (v.has("statistics") ? " w" + v.getJSONObject("statistics").getInt("width") : "");
        } catch (Exception e) {
            return js;
        }
    }

    /**
     * more is appended raw inside the object, so it must start with a comma or be empty.
     */
    private static String player(String userId, String more) {
        return "{\"userId\":\"" + userId + "\",\"viewType\":12" + more + "}";
    }

    @Test
    public void playerLifeCycleRepliesAndReportsStatusAndRender() throws Exception {
        // The registered add and remove names are later called with the player's userId and
        // viewType.
        assertEquals("[cb 0]", send("registerRender", "{\"addRender\":\"addQ\",\"removeRender\":\"removeQ\"}", 0).toString());
        // On creation the render is added before the reply; within 10 ms video and audio each
        // report status 2 and then status 1.
        assertEquals("[addQ({\"userId\":\"t1\",\"viewType\":12}), cb 0, video t1 2, audio t1 2, video t1 1, audio t1 1]",
                send("createAndStartPlay", player("t1", ",\"url\":\"rtmp://live.example/app/t1\",\"callbacks\":" + CALLBACKS), 10).toString());
        assertEquals("[cb 0, video t1 0, audio t1 0]", send("stopPlay", player("t1", ""), 10).toString());
        assertEquals("[cb 0, video t1 2, audio t1 2, video t1 1, audio t1 1]",
                send("startPlay", player("t1", ",\"url\":\"https://live.example/t1.flv\""), 10).toString());
        // Destroying removes the render before replying.
        assertEquals("[removeQ({\"userId\":\"t1\",\"viewType\":12}), cb 0]", send("stopPlayAndDestory", player("t1", ""), 10).toString());

        // newPlayer creates t2 without playing it; its result is not checked.
        send("newPlayer", player("t2", ",\"callbacks\":" + CALLBACKS), 10);
        // A file URL is still answered with errcode 0, but the player then reports error -2
        // through its err callback.
        assertEquals("[cb 0, err t2 -2]", send("startPlay", player("t2", ",\"url\":\"file:///sdcard/t2.mp4\""), 10).toString());
        assertEquals("[removeQ({\"userId\":\"t2\",\"viewType\":12}), cb 0]", send("deletePlayer", player("t2", ""), 10).toString());
    }

    @Test
    public void playerSettingsChangeWhatThePlayerReports() throws Exception {
        // The player starts with volume 30, which the volume reports below carry.
        send("createAndStartPlay", player("t1", ",\"url\":\"rtmp://live.example/app/t1\",\"volume\":30,\"callbacks\":" + CALLBACKS), 10);
        assertEquals("[cb 0]", send("enableVolumeEvaluation", player("t1", ",\"interval\":500"), 0).toString());
        // With a 500 ms interval, 2 s yields four volume reports with one statistics report among
        // them, whose width is 0.
        assertEquals("[vol t1 30, vol t1 30, vol t1 30, stats t1 w0, vol t1 30]", run(2000).toString());
        assertEquals("[cb 0, audio t1 0]", send("pauseAudio", player("t1", ""), 10).toString());
        // While audio is paused, volume reports read 0 even after the volume is set to 80.
        assertEquals("[cb 0, vol t1 0]", send("setPlayoutVolume", player("t1", ",\"volume\":80"), 500).toString());
        // Resuming reports audio status 1, and the next volume report carries the new 80.
        assertEquals("[cb 0, audio t1 1, vol t1 80]", send("resumeAudio", player("t1", ""), 500).toString());
        assertEquals("[cb 0]", send("setCacheParams", player("t1", ",\"minTime\":1,\"maxTime\":3"), 0).toString());
        assertEquals("[cb 0, video t1 0]", send("pauseVideo", player("t1", ""), 10).toString());
        assertEquals("[cb 0, video t1 1]", send("resumeVideo", player("t1", ""), 10).toString());
        assertEquals("[cb 0]", send("setRenderFillMode", player("t1", ",\"mode\":1"), 0).toString());
        assertEquals("[cb 0]", send("setRenderRotation", player("t1", ",\"rotation\":2"), 0).toString());
        assertEquals("[cb 0]", send("setProperty", player("t1", ",\"key\":\"k\",\"value\":\"v\""), 0).toString());
        // An interval of 0 stops the volume reports, while statistics reports continue.
        assertEquals("[cb 0]", send("enableVolumeEvaluation", player("t1", ",\"interval\":0"), 0).toString());
        assertEquals("[stats t1 w0]", run(2000).toString());
    }

    @Test
    public void twoPlayersReportApartAndAMissingPlayerChangesNothing() throws Exception {
        send("createAndStartPlay", player("t1", ",\"url\":\"rtmp://live.example/app/t1\",\"callbacks\":" + CALLBACKS), 10);
        send("createAndStartPlay", player("t2", ",\"url\":\"rtmp://live.example/app/t2\",\"callbacks\":" + CALLBACKS), 10);
        // Pausing t2's audio produces events for t2 only.
        assertEquals("[cb 0, audio t2 0]", send("pauseAudio", player("t2", ""), 10).toString());
        assertEquals("[cb 0, video t1 0, audio t1 0]", send("stopPlay", player("t1", ""), 10).toString());
        // After t1 stops, only t2 sends statistics.
        assertEquals("[stats t2 w0]", run(2000).toString());

        // Actions naming an unknown userId are still answered with errcode 0 and produce no
        // events.
        assertEquals("[cb 0]", send("pauseVideo", player("nobody", ""), 10).toString());
        assertEquals("[cb 0]", send("startPlay", player("nobody", ",\"url\":\"rtmp://live.example/app/x\""), 10).toString());
        assertEquals("[cb 0]", send("deletePlayer", player("nobody", ""), 10).toString());
        // t2 keeps reporting as before, so the messages for the unknown player changed nothing.
        assertEquals("[stats t2 w0]", run(2000).toString());
    }
}
