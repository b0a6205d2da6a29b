/*
 * Keeps the activity, WebView and loading view in protected final fields, so subclasses such as
 * NativeWallWebViewCommonProxy use them directly; no methods are defined here.
 */
package com.icbc.ndf.jft.sanbox;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

/** 页面的 JS 接口对象 */
public class NativeWebViewCommonProxy {
    protected final Activity activity;
    protected final WebView webView;
    protected final View loadingView;

    public NativeWebViewCommonProxy(Activity activity, WebView webView, View loadingView) {
        this.activity = activity;
        this.webView = webView;
        this.loadingView = loadingView;
    }
}
