/* Stand-in for the browser core (a renderer): hands on to the platform android.webkit web view; not the real SDK (see README). */
package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.PermissionRequest;

/** Gets the platform client's calls through {@link WebView#setWebChromeClient}; the defaults do what the platform's do. */
public class WebChromeClient {
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    /** Called by old cores only; the platform web view never calls it. */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    }

    public void onPermissionRequest(PermissionRequest request) {
        request.deny();
    }

    public static class FileChooserParams {
    }
}
