package com.tencent.tcic.widgets;

/**
 * @ClassName OnWebViewEventListener
 * @briefhog webview内核监听事件
 * @menu /
 *
 */
public interface OnWebViewEventListener {
    /**
     * 开始加载（开始计时）
     */
    void onPageStarted();

    /**
     * 页面加载结束 (proxySDK已经加载结束)
     */
    void onPageFinished();

    void onWebViewPageFinished();

    void closeSplashView();

    /**
     * 加载异常时
     * @param errorCode
     * @param description
     * @param exceptionId
     */
    void onReceivedError(int errorCode, String description, long exceptionId);

    /**
     * 关闭webview
     */
    void close();


    /**
     * 收到自定义消息
     *
     * @param payload
     */
    void onCustomMessageReceived(String payload);

}
