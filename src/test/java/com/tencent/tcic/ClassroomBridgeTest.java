/*
 * Exercises the "container" JS interface of a running TCICClassActivity by sending
 * module/action/params messages through ClassroomTestSupport.send. Its return value is the
 * immediate reply script. Replies that arrive later are read from the WebView shadow's last
 * evaluated JavaScript. Replies take the form "javascript:cb({head, errinfo, jscontext, retval})",
 * and unknown modules or actions get errcode -2. Setup grants audio, camera and internet and
 * starts a fresh classroom for each test. TCICManager is a singleton, so its config, listeners and
 * video manager are shared with the classroom under test.
 */
package com.tencent.tcic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.tencent.tcic.pages.TCICClassActivity;
import com.tencent.tcic.widgets.TCICClassroomContainer;
import com.tencent.tcic.widgets.TCICWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** Messages that the page sends to the JS interface "container" on the running classroom screen. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomBridgeTest {
    /**
     * Success errinfo for the os module: errcode 0, empty errmsg, followed by the jscontext id 7
     * that each reply echoes back.
     */
    private static final String OK = "\"errinfo\":{\"module\":\"os\",\"errcode\":0,\"errmsg\":\"\"},\"jscontext\":{\"id\":7}";
    private final Application app = RuntimeEnvironment.getApplication();
    private TCICClassActivity activity;
    private android.webkit.WebView page;

    @Before
    public void setUp() throws Exception {
        // The permissions are granted before the classroom starts, so startup already finds them.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.INTERNET);
        activity = ClassroomStartTest.started();
        // Unwraps the TCICWebView to the android.webkit.WebView whose shadow records loaded URLs
        // and evaluated scripts.
        page = ClassroomTestSupport.platformWebView(ClassroomTestSupport.webView(activity));
    }

    private String send(String module, String action, String params) {
        return ClassroomTestSupport.send(page, module, action, params);
    }

    @Test
    public void pageFinishedCancelsTheTimeoutThenCloseLeaves() {
        // onPageStarted arms the page-load timeout; after onPageFinished, idling 21 seconds must
        // show no dialog.
        shadowOf(page).getWebViewClient().onPageStarted(page, ClassroomTestSupport.webView(activity).getUrl(), null);
        String reply = send("os", "onPageFinished", "{\"webSdkVersion\":\"1.0\",\"forceUpdateFunc\":\"onCacheUpdate\"}");
        // seqid 1 shows this is the first message this page sent.
        assertTrue(reply, reply.startsWith("javascript:cb({\"head\":{\"action\":\"onPageFinished\",\"module\":\"os\",\"seqid\":1}," + OK));
        assertTrue(TCICManager.getInstance().getConfig().isPageFinished());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertNull(ShadowDialog.getLatestDialog());
        // A finished cache update calls the forceUpdateFunc named in onPageFinished, here
        // onCacheUpdate, with force 1.
        TCICManager.getInstance().onTIWCacheUpdateResourceCompleted(1);
        ClassroomTestSupport.idle();
        assertEquals("javascript:onCacheUpdate({\"force\":1})", shadowOf(page).getLastEvaluatedJavascript());

        assertTrue(send("os", "onPageFinished", "{}").contains(OK));
        assertTrue(send("os", "closeSplashView", "{}").contains(OK));
        // A normal closeWebView finishes the activity and clears the page-finished flag in the
        // shared config.
        send("os", "closeWebView", "{\"closeMode\":\"normal\"}");
        assertTrue(activity.isFinishing());
        assertFalse(TCICManager.getInstance().getConfig().isPageFinished());
    }

    @Test
    public void subWebViewTalksWithTheMainPage() {
        // openSubWebView gets no immediate reply of its own; its cb is sent once the sub page
        // calls saveFinishedResult.
        String first = send("os", "openSubWebView", "{\"url\":\"https://sub.example/quiz.html\",\"webId\":\"quiz\"}");
        assertFalse(String.valueOf(first).contains("openSubWebView"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The sub page lives in the dialog, and its TCICWebView is the view with id content.
        android.webkit.WebView sub = ClassroomTestSupport.platformWebView((TCICWebView) dialog.findViewById(R.id.content));
        assertEquals("https://sub.example/quiz.html", shadowOf(sub).getLastLoadedUrl());

        ClassroomTestSupport.send(sub, "os", "registerMsgRecvFunc", "{\"msgRecvFunc\":\"onMainMsg\"}");
        // With webId quiz the whole params object is passed to the function the sub page
        // registered.
        send("os", "sendMsgToWebView", "{\"fromWebId\":\"main\",\"webId\":\"quiz\",\"text\":\"start\"}");
        assertEquals("javascript:onMainMsg({\"fromWebId\":\"main\",\"webId\":\"quiz\",\"text\":\"start\"})",
                shadowOf(sub).getLastEvaluatedJavascript());
        // Without a webId nothing is delivered, so the sub page's last script stays the same.
        send("os", "sendMsgToWebView", "{\"fromWebId\":\"main\",\"text\":\"no target\"}");
        assertEquals("javascript:onMainMsg({\"fromWebId\":\"main\",\"webId\":\"quiz\",\"text\":\"start\"})",
                shadowOf(sub).getLastEvaluatedJavascript());

        ClassroomTestSupport.send(sub, "os", "saveFinishedResult",
                "{\"errinfo\":{\"errcode\":0,\"errmsg\":\"done\"},\"retval\":{\"answer\":\"4\",\"score\":9},\"time\":\"60\"}");
        String reply = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(reply, reply.startsWith("javascript:cb({\"head\":{\"action\":\"openSubWebView\""));
        // The sub page's errmsg and retval are returned under the head of the original
        // openSubWebView call, with its jscontext id 7.
        assertTrue(reply, reply.endsWith("\"errmsg\":\"done\"},\"jscontext\":{\"id\":7},\"retval\":{\"answer\":\"4\",\"score\":9}})"));

        send("trtc", "initSDK", "{}");
        // Closing the sub page only dismisses its dialog; the activity and the TRTC cloud started
        // by initSDK stay alive.
        ClassroomTestSupport.send(sub, "os", "closeWebView", "{}");
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNotNull(TCICManager.getInstance().getVideoManager().getTrtcCloud());
    }

    @Test
    public void systemAlertAnswersTheChosenAction() {
        send("os", "openSystemAlert", "{\"title\":\"Quit?\",\"message\":\"Leave the class now\",\"actions\":[\"Leave\",\"Stay\"]}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Quit?", ((TextView) dialog.findViewById(R.id.tv_confirm_dialog_title)).getText().toString());
        // Of the two actions, "Stay" labels the cancel button.
        assertEquals("Stay", ((TextView) dialog.findViewById(R.id.btn_cancel)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        ClassroomTestSupport.idle();
        String reply = shadowOf(page).getLastEvaluatedJavascript();
        // Clicking a button answers with its label as retval.action and dismisses the alert.
        assertTrue(reply, reply.endsWith("\"retval\":{\"action\":\"Stay\"}})"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void snapshotSlicesAreSavedAsOneImage() throws Exception {
        String data = "data:image/png;base64," + Base64.encodeToString("PNG-bytes-of-a-board".getBytes(), Base64.NO_WRAP);
        // The prefix "data:image/png;base64," is 22 characters, so a cut at 20 splits it: the
        // slices are joined as text before decoding.
        String[] slices = {data.substring(0, 20), data.substring(20)};
        java.io.ByteArrayOutputStream album = new java.io.ByteArrayOutputStream();
        // Captures what is written to the first MediaStore image URI, so the album copy can be
        // compared.
        shadowOf(app.getContentResolver()).registerOutputStream(
                android.net.Uri.parse("content://media/external/images/media/1"), album);
        for (int i = 0; i < 2; i++) {
            send("os", "saveSnapshot", "{\"snapId\":\"s1\",\"snapName\":\"board\",\"totalSlices\":2,\"totalSize\":"
                    + data.length() + ",\"sliceIndex\":" + i + ",\"sliceSize\":" + slices[i].length()
                    + ",\"sliceData\":\"" + slices[i] + "\"}");
        }
        // The cache copy is named from snapId and snapName: s1 and board give image/s1_board.png.
        File file = new File(ClassroomTestSupport.webView(activity).getContext().getCacheDir(), "image/s1_board.png");
        // Saving finishes off the main thread, so this polls up to 300 times 10 ms until the reply
        // for slice 1 appears.
        for (int i = 0; i < 300 && !String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("\"sliceIndex\":1"); i++) {
            Thread.sleep(10);
            ClassroomTestSupport.idle();
        }
        assertEquals("PNG-bytes-of-a-board", new String(java.nio.file.Files.readAllBytes(file.toPath())));
        // The album copy holds the same decoded bytes as the cache file.
        assertEquals("PNG-bytes-of-a-board", album.toString());
        String reply = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(reply, reply.contains("\"errinfo\":{\"module\":\"os\",\"errcode\":0,\"errmsg\":\"" + app.getString(R.string.success)));
    }

    @Test
    public void keyboardAndCustomMessagesReachThePage() {
        assertTrue(send("os", "registerKeyBoardEventFunc", "{\"kbEventRecvFunc\":\"onKeyboard\"}").contains(OK));
        // A keyboard height of 300 reaches the registered function with webId main.
        ClassroomTestSupport.find(activity.getWindow().getDecorView(), TCICClassroomContainer.class).onKeyboardHeightChanged(300, 1);
        ClassroomTestSupport.idle();
        assertEquals("javascript:onKeyboard({\"webId\":\"main\",\"kbHeight\":300})", shadowOf(page).getLastEvaluatedJavascript());

        // A one-element array lets the anonymous listener store what it receives.
        final String[] received = new String[1];
        TCICEventListener listener = new TCICEventListener() {
            @Override
            public void onClassExited() {
            }

            @Override
            public void onRecvCustomMessage(String data) {
                received[0] = data;
            }
        };
        TCICManager.getInstance().addTCICEventListener(listener);
        send("custom", "registerCustomRecvCb", "{\"customId\":\"c1\",\"recvCallBack\":\"onCustom\"}");
        // The manager's message reaches the JS function bound to customId c1, as a quoted string.
        TCICManager.getInstance().sendCustomMessage("hello");
        ClassroomTestSupport.idle();
        assertEquals("javascript:onCustom(\"hello\")", shadowOf(page).getLastEvaluatedJavascript());
        send("custom", "sendCustomMsg", "{\"customId\":\"c1\"}");
        // sendCustomMsg without customMsg does not reach the listener; one that has it passes the
        // text on.
        assertNull(received[0]);
        send("custom", "sendCustomMsg", "{\"customId\":\"c1\",\"customMsg\":\"ping\"}");
        assertEquals("ping", received[0]);
    }

    @Test
    public void osCallsReachTheManager() throws Exception {
        send("os", "openOSBrowser", "{\"url\":\"https://example.org/help\"}");
        // openOSBrowser starts an activity whose data is the URL, recorded on the application.
        assertEquals("https://example.org/help", shadowOf(app).getNextStartedActivity().getDataString());
        // Code 0 here follows from the internet permission granted in setUp.
        assertTrue(send("os", "checkNetworkPermission", "{}").endsWith("\"retval\":{\"code\":0}})"));
        // home 1 turns the screen to landscape.
        send("os", "rotateDevice", "{\"home\":1}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        send("os", "getHostAddress", "{\"host\":\"localhost\"}");
        // The host lookup runs off the main thread, so this polls up to three seconds for its
        // reply, which includes a cost value.
        for (int i = 0; i < 300 && !shadowOf(page).getLastEvaluatedJavascript().contains("getHostAddress"); i++) {
            Thread.sleep(10);
            ClassroomTestSupport.idle();
        }
        String reply = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(reply, reply.contains(OK) && reply.contains("\"retval\":{\"cost\":"));
    }

    @Test
    public void unknownModuleOrActionIsAnsweredAsUnsupported() {
        assertTrue(send("nosuch", "ping", "{}").contains("\"errcode\":-2,\"errmsg\":\"not support module\""));
        assertTrue(send("os", "nosuch", "{}").contains("\"errcode\":-2,\"errmsg\":\"not support action\""));
    }

    @Test
    public void reportEventsGoToTheRegisteredFunction() {
        send("trtc", "initSDK", "{}");
        send("trtc", "enterRoom", "{\"sdkAppId\":1400000001,\"roomId\":4567,\"userId\":\"stu1\",\"userSig\":\"sig\",\"role\":20,\"appScene\":1}");
        // Before registerReport, startLocalAudio produces no new script on the page.
        String before = shadowOf(page).getLastEvaluatedJavascript();
        send("trtc", "startLocalAudio", "{\"quality\":2}");
        assertEquals(before, shadowOf(page).getLastEvaluatedJavascript());
        send("trtc", "stopLocalAudio", "{}");
        send("trtc", "registerReport", "{\"reportfunc\":\"onReport\"}");
        // Once registered, startLocalAudio returns the report call: the registerReport head with
        // reportFunc added, the userId, the roomId as classId string "4567" and the event
        // enable_mic.
        assertEquals("javascript:onReport({\"head\":{\"action\":\"registerReport\",\"module\":\"trtc\",\"seqid\":1,"
                + "\"reportFunc\":\"onReport\"},\"params\":{\"userId\":\"stu1\",\"classId\":\"4567\",\"event\":\"enable_mic\"}})",
                send("trtc", "startLocalAudio", "{\"quality\":2}"));
    }
}
