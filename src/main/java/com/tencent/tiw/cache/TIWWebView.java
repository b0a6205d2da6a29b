/*
 * WebView subclass whose every constructor makes sure the cache manager singleton exists and then
 * applies fixed default settings. JavaScript, DOM storage, database and app cache are turned on,
 * and mixed content uses compatibility mode. File access and password saving are off, text zoom is
 * fixed at 100 percent with no zoom controls, and media may play without a user gesture.
 */
package com.tencent.tiw.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public class TIWWebView extends WebView {

    public TIWWebView(Context context) {
        super(context);
        initWebView(context);
    }

    /**
     * The cache manager is created before the settings are applied, and its constructor also sets
     * up the implementation singleton with this context.
     */
    private void initWebView(Context context) {
        TIWCacheManager.getInstance(context);
        setDefaultWebSettings();
    }

    private void setDefaultWebSettings() {
        WebSettings webSettings = getSettings();
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setTextZoom(100);
        // 10485760 bytes is 10 MiB (10 × 1024 × 1024) for the app cache.
        webSettings.setAppCacheMaxSize(10485760);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setSavePassword(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Called on the class rather than on this view, and turned on only when the application
        // info carries FLAG_DEBUGGABLE.
        WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    public TIWWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    public TIWWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView(context);
    }

    public TIWWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        initWebView(context);
    }

    public TIWWebView(Context context, AttributeSet attrs, int defStyle, Map<String, Object> map, boolean privateBrowsing) {
        super(context, attrs, defStyle, map, privateBrowsing);
        initWebView(context);
    }

    public TIWWebView(Context context, boolean privateBrowsing) {
        super(context, privateBrowsing);
        initWebView(context);
    }
}
