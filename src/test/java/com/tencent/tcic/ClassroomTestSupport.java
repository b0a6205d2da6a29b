package com.tencent.tcic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.tcic.pages.TCICClassActivity;
import com.tencent.tcic.widgets.TCICWebView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.MethodChannel;
import sdk.TencentTcicSdk;

/** Starts the classroom as its caller does: the init provider, then TencentTcicSdk with a recording result. */
class ClassroomTestSupport {
    static final String PAYLOAD = "{\"school_id\":3,\"class_id\":4567,\"user_id\":\"stu1\",\"cid\":\"c9\",\"uid\":\"u9\","
            + "\"scene\":\"default\",\"class_type\":1}";
    static final String TOKEN = "eyJhbGciOiJIUzI1NiJ9."
            + Base64.encodeToString(PAYLOAD.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)
            + ".sig";

    /** A method-channel result that records what it was given. */
    static class Result implements MethodChannel.Result {
        final List<String> calls = new ArrayList<>();

        @Override
        public void success(Object result) {
            calls.add("success:" + result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            calls.add("error:" + errorCode);
        }

        @Override
        public void notImplemented() {
            calls.add("notImplemented");
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs TencentTcicSdk.initX5 and waits for its answer (the core set-up runs on its own thread). */
    static Result initX5() throws InterruptedException {
        Robolectric.setupContentProvider(TCICInitProvider.class, "com.mileria.app.tcicinitprovider");
        Result result = new Result();
        TencentTcicSdk.initX5("/data/tbs_core.apk", result);
        for (int i = 0; i < 200 && result.calls.isEmpty(); i++) {
            Thread.sleep(10);
            idle();
        }
        return result;
    }

    /** initX5, then startClassActivity from a caller activity; returns the started classroom screen. */
    static ActivityController<TCICClassActivity> startClass(Result result) throws InterruptedException {
        return startClass(result, 3, 4567, "stu1", TOKEN);
    }

    static ActivityController<TCICClassActivity> startClass(Result result, int schoolId, int classId, String userId, String token)
            throws InterruptedException {
        initX5();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TencentTcicSdk.startClassActivity(caller, schoolId, classId, userId, token, result);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<TCICClassActivity> controller = Robolectric.buildActivity(TCICClassActivity.class, intent).setup();
        idle();
        return controller;
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TCICWebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView(), TCICWebView.class);
    }

    /** The platform web view that the browser-core stand-in hands on to. */
    static android.webkit.WebView platformWebView(TCICWebView webView) {
        return find(webView, android.webkit.WebView.class);
    }

    /** A main-frame GET request for the given address, as the platform web view reports one. */
    static android.webkit.WebResourceRequest request(String url) {
        return new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    /** Sends one message to the page's JS interface "container" as the page does; returns the last script run in the page. */
    static String send(android.webkit.WebView platform, String module, String action, String params) {
        String head = "{\"module\":\"" + module + "\",\"action\":\"" + action + "\",\"seqid\":1}";
        ((TCICJsBridge) shadowOf(platform).getJavascriptInterface("container")).postMessage(
                "{\"head\":" + head + ",\"params\":" + params + ",\"nativecb\":\"cb\",\"jscontext\":{\"id\":7}}");
        idle();
        return shadowOf(platform).getLastEvaluatedJavascript();
    }
}
