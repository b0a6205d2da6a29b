/*
 * Holds the order JSON, its WebView and the host Activity in final fields; the shown class defines
 * no methods that use them.
 */
package com.icbc.ndf.jft;

import android.app.Activity;
import android.webkit.WebView;

/** 钱包页的 JS 接口对象 */
public class NativeWevViewProxy {
    private final String payJson;
    private final WebView webView;
    private final Activity activity;

    public NativeWevViewProxy(String payJson, WebView webView, Activity activity) {
        this.payJson = payJson;
        this.webView = webView;
        this.activity = activity;
    }
}
