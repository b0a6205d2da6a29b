/*
 * Drives the SDK's start path under Robolectric: the browser-core init, launching the classroom
 * screen from a caller activity with a class token, and what that screen does when permissions are
 * refused, when the page times out or fails, or when the back key is pressed. Each classroom test
 * builds its state through ClassroomTestSupport, which runs the init provider, initX5 and
 * startClassActivity in that order and then idles the main looper, so the assertions see work that
 * was posted to the main thread. Other tests run the HTTP download helpers against a local socket
 * server and check that their callbacks arrive on the main looper. The last test covers
 * TCICManager calls that act on the running screen without going through the page.
 */
package com.tencent.tcic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.tencent.tcic.pages.TCICClassActivity;
import com.tencent.tcic.widgets.TCICWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassroomStartTest {
    /**
     * The Robolectric application; its shadow grants permissions, records started activities and
     * resolves string resources for the expected texts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only INTERNET is granted before every test; tests that need the camera and microphone grant
     * RECORD_AUDIO and CAMERA themselves, and the permission test leaves them out so the activity
     * has to ask for them.
     */
    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
    }

    @Test
    public void initX5AnswersThatTheCoreStarted() throws Exception {
        // initX5 polls up to 200 times at 10 ms while the core set-up runs on its own thread, so
        // one recorded success call means the result was answered exactly once within about two
        // seconds.
        assertEquals("[success:INIT_SUCCEED]", ClassroomTestSupport.initX5().calls.toString());
    }

    @Test
    public void startClassActivityLoadsTheClassPageForTheToken() throws Exception {
        // The default token's payload names class 4567, user stu1 and class_type 1, and the config
        // read back must carry the same values after the start.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ClassroomTestSupport.Result result = new ClassroomTestSupport.Result();
        TCICClassActivity activity = ClassroomTestSupport.startClass(result).get();

        // The result passed to startClassActivity is answered once with success before any page
        // work is checked.
        assertEquals("[success:success]", result.calls.toString());
        TCICClassConfig config = TCICManager.getInstance().getConfig().getClassConfig();
        assertEquals(4567, config.getClassId());
        assertEquals("stu1", config.getUserId());
        assertEquals(1, config.getClassType());
        String url = shadowOf(ClassroomTestSupport.platformWebView(ClassroomTestSupport.webView(activity))).getLastLoadedUrl();
        // The address must begin with the release domain, the class page path and the delay and
        // platform flags in that order; the full URL is the assertion message so a mismatch shows
        // what was actually loaded.
        assertTrue(url, url.startsWith("https://" + TCICConstants.RELEASE_DOMAIN + "/latest/class.html?delay=true&platform=android"));
        // The portrait request shows up twice: preferPortrait=true in the page address, and the
        // requested orientation of the activity itself.
        assertTrue(url, url.contains("&preferPortrait=true"));
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void aTokenWithoutAPayloadKeepsTheCallersIds() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The token "opaque-token" has no dot-separated payload to read, so the school, class and
        // user passed in (5, 890, stu2) must reach the config unchanged.
        ClassroomTestSupport.startClass(new ClassroomTestSupport.Result(), 5, 890, "stu2", "opaque-token");
        TCICClassConfig config = TCICManager.getInstance().getConfig().getClassConfig();
        assertEquals("5 890 stu2", config.getSchoolId() + " " + config.getClassId() + " " + config.getUserId());
    }

    @Test
    public void refusedPermissionsAreToldAndTheClassStillLoads() throws Exception {
        // No RECORD_AUDIO or CAMERA is granted here, so starting the class makes the activity
        // request them.
        TCICClassActivity activity = ClassroomTestSupport.startClass(new ClassroomTestSupport.Result()).get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The request is answered with one PERMISSION_DENIED per asked permission, reusing the
        // array the activity itself asked with, so both arrays have the same order and length.
        activity.onRequestPermissionsResult(TCICClassActivity.REQUEST_PERMISSION_LAUNCHER, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Idling runs whatever the refusal posted before the toast and the web view are checked;
        // the web view must still exist, so a refusal does not stop the class page.
        ClassroomTestSupport.idle();
        assertEquals(app.getString(R.string.permission_error_tip), ShadowToast.getTextOfLatestToast());
        assertNotNull(ClassroomTestSupport.webView(activity));
    }

    @Test
    public void pageTimeoutShowsTheDialogAndOkLeavesTheClass() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ActivityController<TCICClassActivity> controller = ClassroomTestSupport.startClass(new ClassroomTestSupport.Result());
        TCICWebView webView = ClassroomTestSupport.webView(controller.get());
        android.webkit.WebView platform = ClassroomTestSupport.platformWebView(webView);
        // The test calls onPageStarted itself with the view's current URL, as the platform web
        // view would when a load begins.
        shadowOf(platform).getWebViewClient().onPageStarted(platform, webView.getUrl(), null);
        // idleFor advances the main looper's virtual clock by 20 seconds and runs every delayed
        // task due in that span, so the load timeout fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_confirm_dialog_message)).getText().toString()
                .startsWith(app.getString(R.string.error_loading_timeout)));
        // Pressing OK must finish the activity and leave the stored sdkAppId at 0.
        dialog.findViewById(R.id.btn_ok).performClick();
        ClassroomTestSupport.idle();
        assertTrue(controller.get().isFinishing());
        assertEquals(0, TCICManager.getInstance().getConfig().getSdkAppId());
    }

    @Test
    public void loadErrorOfTheClassPageShowsTheErrorDialog() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        TCICClassActivity activity = started();
        // The loading overlay is still visible, so the error below arrives while the page is
        // loading.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.rl_enter_class_loading).getVisibility());
        final String url = ClassroomTestSupport.webView(activity).getUrl();
        android.webkit.WebView platform = ClassroomTestSupport.platformWebView(ClassroomTestSupport.webView(activity));
        // A main-frame error for the page's own URL; the dialog text must be
        // error_loading_h5_option_2 filled with error_loading_error, which is itself filled with
        // the error description.
        shadowOf(platform).getWebViewClient().onReceivedError(platform, ClassroomTestSupport.request(url), new android.webkit.WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        ClassroomTestSupport.idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.error_loading_h5_option_2,
                        app.getString(R.string.error_loading_error, "net::ERR_NAME_NOT_RESOLVED")),
                ((TextView) dialog.findViewById(R.id.tv_confirm_dialog_message)).getText().toString());
    }

    @Test
    public void backKeyReachesThePageAndLeavesWhileItLoads() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        TCICClassActivity activity = ClassroomStartTest.started();
        android.webkit.WebView platform = ClassroomTestSupport.platformWebView(ClassroomTestSupport.webView(activity));
        // Registering onBackPressed with the page function onBack makes the back key reach the
        // page as a javascript: call to onBack in module trtccb.
        ClassroomTestSupport.send(platform, "trtc", "registerCallBacks",
                "{\"callbacks\":[{\"sdkcbName\":\"onBackPressed\",\"jsRecvcbName\":\"onBack\"}]}");
        activity.onBackPressed();
        ClassroomTestSupport.idle();
        String js = shadowOf(platform).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:onBack({\"head\":{\"action\":\"onBackPressed\",\"module\":\"trtccb\""));
        // The page never finished loading here, and the activity still finishes after the back
        // key.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void classPageRefusesMixedContentAndAFailedPreloadIsDestroyed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        TCICClassActivity activity = started();
        android.webkit.WebView platform = ClassroomTestSupport.platformWebView(ClassroomTestSupport.webView(activity));
        // The class page's platform web view must be configured with
        // MIXED_CONTENT_COMPATIBILITY_MODE.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, platform.getSettings().getMixedContentMode());

        // Three seconds of virtual time let the web view manager create its preloaded web view
        // before its private map is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        java.lang.reflect.Field field = com.tencent.tcic.widgets.TCICWebViewManager.class.getDeclaredField("webviewMap");
        field.setAccessible(true);
        java.util.Map<?, ?> preloaded = (java.util.Map<?, ?>) field.get(com.tencent.tcic.widgets.TCICWebViewManager.getInstance());
        // The first map entry is taken, so the test expects at least one preloaded web view to
        // exist after the wait.
        TCICWebView webView = (TCICWebView) preloaded.values().iterator().next();
        android.webkit.WebView preloadedPlatform = ClassroomTestSupport.platformWebView(webView);
        // An HTTP 503 for the preloaded view's own URL must make that view destroy its platform
        // web view.
        shadowOf(preloadedPlatform).getWebViewClient().onReceivedHttpError(preloadedPlatform,
                ClassroomTestSupport.request(webView.getUrl()),
                new android.webkit.WebResourceResponse("text/html", "UTF-8", 503, "Unavailable", null, null));
        assertTrue(shadowOf(preloadedPlatform).wasDestroyCalled());
    }

    @Test
    public void downloadsAnswerOnTheMainThreadAndKeepNoPartialFile() throws Exception {
        ClassroomTestSupport.initX5();
        // Port 0 lets the system pick a free port; the loop serves until the socket is closed,
        // when accept throws and the thread returns.
        java.net.ServerSocket server = new java.net.ServerSocket(0);
        new Thread(() -> {
            while (!server.isClosed()) {
                try (java.net.Socket socket = server.accept()) {
                    java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream()));
                    // Reads request header lines until the blank line that ends them.
                    while (!in.readLine().isEmpty()) {
                    }
                    // Every answer is a chunked body with one five-byte chunk and no closing
                    // zero-length chunk; the socket then closes, so every body read breaks off
                    // early.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nhello\r\n".getBytes());
                } catch (java.io.IOException e) {
                    return;
                }
            }
        }).start();
        String url = "http://localhost:" + server.getLocalPort() + "/download";
        final List<String> calls = new ArrayList<>();
        com.tencent.tcic.common.http.HttpHandler.getInstance().init(app);
        // HttpHandler's download must fail on the broken body, report the error on the main
        // looper, and leave no partial file under tisaas/ named from the URL's hashCode.
        com.tencent.tcic.common.http.HttpHandler.getInstance().downloadFile(url, new com.tencent.tcic.common.callback.Callback<String>() {
            public void onError(String module, int errorCode, String errorMsg) {
                calls.add("error main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            public void onSuccess(String response) {
                calls.add("success " + response + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        awaitCalls(calls, 1);
        File partial = new File(app.getCacheDir(), "tisaas/" + url.hashCode() + ".png");
        assertEquals("[error main=true]", calls.toString());
        assertFalse(partial.exists());

        File cached = new File(app.getCacheDir(), "cached.png");
        // A file already sits at the destination path before HttpThinClient's download starts, and
        // that download must report success on the main looper.
        Files.write(cached.toPath(), "png".getBytes());
        com.tencent.tcic.common.http.HttpThinClient client = new com.tencent.tcic.common.http.HttpThinClient();
        client.init(new com.tencent.tcic.common.http.Config());
        client.downloadFile(url, cached.getPath(), new com.tencent.tcic.common.callback.Callback<String>() {
            public void onError(String module, int errorCode, String errorMsg) {
            }

            public void onSuccess(String response) {
                calls.add("success main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        awaitCalls(calls, 2);
        assertEquals("success main=true", calls.get(1));

        // The list is cleared so the core download's calls are counted from zero by awaitCalls.
        calls.clear();
        com.tencent.tcic.tbs.listener.TbsInstallListener listener = new com.tencent.tcic.tbs.listener.TbsInstallListener() {
            public void onDownloadFinish() {
                calls.add("downloaded");
            }

            public void onProgress(int current, int total) {
                calls.add("progress " + current + "/" + total);
            }

            public void onInstallFinish() {
                calls.add("installed");
            }

            public void onError(int errorCode, String message) {
                calls.add("error " + errorCode);
            }
        };
        TbsSdkManager manager = new TbsSdkManager.Builder(app).setInstallListener(listener).setCoreUrl(url).build();
        // This handler makes the manager deliver its listener calls on the main looper, which
        // awaitCalls idles.
        manager.setHandler(new android.os.Handler(Looper.getMainLooper()));
        manager.downloadCore();
        awaitCalls(calls, 2);
        server.close();
        // The core download must report progress with five bytes read and a total of 0 (the
        // response sends no Content-Length header), then error -1001 once the body breaks off.
        assertEquals("[progress 5/0, error -1001]", calls.toString());

        calls.clear();
        // notifyMainProgress posts onProgress(40, 0) to the main looper; runOneTask runs just that
        // task, and nothing is recorded before it runs.
        com.tencent.tcic.common.callback.CallbackHandler.notifyMainProgress(new com.tencent.tcic.common.callback.ProgressCallback<String>() {
            public void onError(String module, int errorCode, String errorMsg) {
            }

            public void onProgress(int progress, int max) {
                calls.add("progress " + progress + "/" + max);
            }

            public void onSuccess(String response) {
            }
        }, 40);
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("[progress 40/0]", calls.toString());
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
     * time so callbacks posted from worker threads run; on timeout it returns quietly and the next
     * assertion fails.
     */
    private static void awaitCalls(List<String> calls, int count) throws InterruptedException {
        for (int i = 0; i < 500 && calls.size() < count; i++) {
            Thread.sleep(10);
            ClassroomTestSupport.idle();
        }
    }

    /**
     * Starts the classroom with the default token and a Result that no test reads.
     */
    static TCICClassActivity started() throws Exception {
        return ClassroomTestSupport.startClass(new ClassroomTestSupport.Result()).get();
    }

    @Test
    public void managerCallsThatNeedNoPage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        TCICClassActivity activity = started();
        TCICManager manager = TCICManager.getInstance();
        TCICEventListener listener = new TCICEventListener() {
            @Override
            public void onClassExited() {
            }

            @Override
            public void onRecvCustomMessage(String data) {
            }
        };
        // The count is taken first because earlier starts may have left listeners behind; adding
        // the same listener twice must grow it by one, and one removal restores it.
        int before = manager.getTCICEventListeners().size();
        manager.addTCICEventListener(listener);
        manager.addTCICEventListener(listener);
        assertEquals(before + 1, manager.getTCICEventListeners().size());
        manager.removeTCICEventListener(listener);
        assertEquals(before, manager.getTCICEventListeners().size());

        // rotateDevice must change the requested orientation of the running class activity.
        manager.rotateDevice(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(PackageManager.PERMISSION_GRANTED, manager.checkNetWorkPermission());
        manager.setBackground(true);
        assertTrue(manager.getConfig().isBackground());

        manager.openBrower("https://example.org/help");
        // openBrower must start an activity whose data is exactly the given address.
        assertEquals("https://example.org/help", shadowOf(app).getNextStartedActivity().getDataString());

        final android.os.Message[] answer = new android.os.Message[1];
        // getHostAddress answers on the given main-looper handler; Message.obtain copies the
        // message because the looper recycles the original once the callback returns.
        manager.getHostAddress("localhost", new android.os.Handler(Looper.getMainLooper(), msg -> {
            answer[0] = android.os.Message.obtain(msg);
            return true;
        }));
        // Up to 300 tries of 10 ms each; the answer must arrive with what equal to 0.
        for (int i = 0; i < 300 && answer[0] == null; i++) {
            Thread.sleep(10);
            ClassroomTestSupport.idle();
        }
        assertEquals(0, answer[0].what);
    }
}
