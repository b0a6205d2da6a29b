package com.tencent.tcic;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tencent.tcic.core.IEvaluateJsListener;
import com.tencent.tcic.pages.TCICClassActivity;
import com.tencent.tcic.widgets.TCICTRTCVideoView;
import com.tencent.tcic.widgets.TCICVideoContainer;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the class page on a freshly started classroom (the video SDK and device state as in a new process): sends
 * messages to the JS bridge `container` and keeps the scripts the bridge runs in the page.
 */
class ClassroomPage {
    /** Each script the page was given, in order. */
    private final List<String> scripts = new ArrayList<>();

    final TCICClassActivity activity;
    private final TCICJsBridge container;
    private int seq;

    ClassroomPage() throws InterruptedException {
        TRTCCloud.destroySharedInstance();
        RoomConfig.getInstance().reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        activity = ClassroomTestSupport.startClass(new ClassroomTestSupport.Result()).get();
        container = (TCICJsBridge) shadowOf(ClassroomTestSupport.platformWebView(ClassroomTestSupport.webView(activity)))
                .getJavascriptInterface("container");
        IEvaluateJsListener page = container.evaluateJsListener;
        container.evaluateJsListener = script -> {
            scripts.add(script);
            page.evaluateJs(script);
        };
    }

    /** container.postMessage as the page sends it, with the reply function "nativecb"; then the main looper runs. */
    void send(String module, String action, String params) {
        container.postMessage("{\"head\":{\"module\":\"" + module + "\",\"action\":\"" + action + "\",\"seqid\":" + (++seq)
                + "},\"params\":" + params + ",\"nativecb\":\"nativecb\"}");
        ClassroomTestSupport.idle();
    }

    /** initSDK, then registerCallBacks naming each SDK event's page function "h5" + event. */
    void initWithCallbacks(String... events) {
        send("trtc", "initSDK", "{}");
        StringBuilder callbacks = new StringBuilder();
        for (String event : events) {
            callbacks.append(callbacks.length() == 0 ? "" : ",")
                    .append("{\"sdkcbName\":\"").append(event).append("\",\"jsRecvcbName\":\"h5").append(event).append("\"}");
        }
        send("trtc", "registerCallBacks", "{\"callbacks\":[" + callbacks + "]}");
    }

    void enterRoom(int roomId) {
        send("trtc", "enterRoom", "{\"sdkAppId\":1400,\"roomId\":" + roomId + ",\"userId\":\"stu1\",\"userSig\":\"sig\",\"role\":20,\"appScene\":1}");
    }

    static void runFor(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** errcode (if any) and retval of the last "nativecb(...)" for the action, e.g. "0 {...}"; null when none came. */
    String reply(String action) throws JSONException {
        String found = null;
        for (String script : scripts) {
            JSONObject reply = script.startsWith("nativecb(") ? argument(script) : null;
            if (reply != null && action.equals(reply.getJSONObject("head").getString("action"))) {
                JSONObject errinfo = reply.optJSONObject("errinfo");
                found = (errinfo == null ? "" : errinfo.getInt("errcode") + " ") + reply.get("retval");
            }
        }
        return found;
    }

    /** What the page function registered for the SDK event (or "h5Report") got, in order. */
    List<String> events(String event) throws JSONException {
        List<String> found = new ArrayList<>();
        for (String script : scripts) {
            if (script.startsWith("h5" + event + "(")) {
                JSONObject argument = argument(script);
                found.add(String.valueOf(argument.has("retval") ? argument.get("retval") : argument.get("params")));
            }
        }
        return found;
    }

    /** Forgets the scripts got so far. */
    void clear() {
        scripts.clear();
    }

    private static JSONObject argument(String script) throws JSONException {
        return new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
    }

    void layout(String action, String userId, int viewType, int left, int top, int width, int height) {
        send("tcicui", action, "{\"userId\":\"" + userId + "\",\"viewType\":" + viewType + ",\"extInfo\":{\"left\":" + left
                + ",\"top\":" + top + ",\"width\":" + width + ",\"height\":" + height + "}}");
    }

    TCICVideoContainer videoContainer() {
        return ClassroomTestSupport.find(activity.getWindow().getDecorView(), TCICVideoContainer.class);
    }

    /** The video views in the container, in drawing order, as "key left,top widthxheight". */
    List<String> placedViews() {
        List<String> placed = new ArrayList<>();
        TCICVideoContainer container = videoContainer();
        for (int i = 0; i < container.getChildCount(); i++) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getChildAt(i).getLayoutParams();
            placed.add(((TCICTRTCVideoView) container.getChildAt(i)).getKey() + " " + lp.leftMargin + "," + lp.topMargin
                    + " " + lp.width + "x" + lp.height);
        }
        return placed;
    }

    /** Another user in the same room: an anchor with its own link to the room server. */
    static TRTCCloud remoteUser(String userId, int roomId) {
        TRTCCloud remote = TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication()).createSubCloud();
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = 1400;
        params.roomId = roomId;
        params.userId = userId;
        params.userSig = "sig";
        remote.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
        ClassroomTestSupport.idle();
        return remote;
    }
}
