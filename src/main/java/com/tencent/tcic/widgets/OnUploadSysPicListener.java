/*
 * Callbacks a host implements so the smtt SDK web view can open a file chooser: one hands back a
 * single Uri with accept type and capture hints, the other a Uri array with chooser parameters.
 */
package com.tencent.tcic.widgets;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * @ClassName OnUploadSysPicListener
 * @briefhog webview-x5内核上传文件需要实现的回调接口
 * @menu /
 *
 */
public interface OnUploadSysPicListener {

    void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);


    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                              WebChromeClient.FileChooserParams fileChooserParams);

}
