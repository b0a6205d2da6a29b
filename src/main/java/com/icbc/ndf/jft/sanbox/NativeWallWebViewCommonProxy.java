/*
 * Passes the activity, WebView and loading view unchanged to the common proxy and adds nothing of
 * its own.
 */
package com.icbc.ndf.jft.sanbox;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

/** B2C钱包页的 JS 接口对象 */
public class NativeWallWebViewCommonProxy extends NativeWebViewCommonProxy {
    public NativeWallWebViewCommonProxy(Activity activity, WebView webView, View loadingView) {
        super(activity, webView, loadingView);
    }
}
