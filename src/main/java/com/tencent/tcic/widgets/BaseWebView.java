/*
 * WebView subclass whose constructors all end in the three-argument constructor. That constructor
 * applies fixed settings: JavaScript, DOM storage, database and app cache are on, while zoom and
 * file access are off. It also lets media play without a user gesture, enables content debugging
 * only for debuggable apps, and stores the user-agent string in the shared TCICManager config.
 */
package com.tencent.tcic.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tcic.TCICManager;

public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs on every construction, so each new view overwrites the user agent stored in
        // TCICManager's config.
        setDefaultWebSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setDefaultWebSettings() {
        WebSettings webSettings = getSettings();
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//https 页面不加载 http 脚本等主动内容
        webSettings.setLoadWithOverviewMode(true);//设置页面加载 overview 模式
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false);//禁用放大缩小显示控件
        webSettings.setBuiltInZoomControls(false);//禁用放大缩小功能
        webSettings.setTextZoom(100);//禁用放大缩小文字功能
        webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
        webSettings.setAppCacheEnabled(true);//启用应用缓存
        webSettings.setAllowFileAccess(false);//禁止访问文件
        webSettings.setSavePassword(false);//禁用保存密码功能
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//默认缓存模式
        webSettings.setDatabaseEnabled(true);//启用数据库存储
        webSettings.setLoadsImagesAutomatically(true);//加载图片
        webSettings.setMediaPlaybackRequiresUserGesture(false);//允许媒体自动播放
        // Debugging follows the app's FLAG_DEBUGGABLE bit, so it is on in debuggable builds and
        // off otherwise.
        WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        String ua = webSettings.getUserAgentString();
        TCICManager tcicManager = TCICManager.getInstance();
        // Records the user agent as read after the settings above were applied.
        tcicManager.getConfig().setUserAgent(ua);
    }

}
