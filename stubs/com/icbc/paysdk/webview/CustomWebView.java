/* Stand-in for the ICBC pay SDK's web view: the platform WebView, not the real SDK (see README). */
package com.icbc.paysdk.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
