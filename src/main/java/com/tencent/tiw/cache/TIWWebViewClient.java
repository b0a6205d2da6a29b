/*
 * Answers intercepted web requests from the local cache where possible. Each request URL is mapped
 * through getResourcePath. An existing local file is streamed back, a non-http result goes to
 * default handling, and an http result is fetched directly. Only the request-object overload uses
 * the cache; the string overload always defers to the base class.
 */
package com.tencent.tiw.cache;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.MimeTypeMap;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class TIWWebViewClient extends WebViewClient {
    private static String TAG = "TIWCache";

    /**
     * When request is non-null, the url argument is ignored and the request's own URL is used.
     */
    private WebResourceResponse getWebResourceResponse(WebView webView, String url, WebResourceRequest request) {
        FileInputStream fis = null;
        boolean exist = false;
        int errorCode = 0;
        WebResourceResponse response = null;
        String errorDesc = "";
        if (request != null) {
            url = request.getUrl().toString();
        }
        String path = TIWCacheManager.getInstance(webView.getContext()).getResourcePath(url);
        TIWCacheManager.getInstance(webView.getContext()).logStart(url);
        try {
            File file = new File(path);
            // If the file exists but cannot be opened, exist stays false and the error is
            // recorded, yet the branches below still run, so -1 is logged even when a response is
            // produced.
            if (file.exists()) {
                fis = new FileInputStream(file);
                exist = true;
            }
        } catch (Exception e) {
            errorCode = -1;
            errorDesc = e.getMessage();
        } catch (Throwable th) {
            // other errors fall back to the network or default handling below
        }
        if (exist) {
            // The MIME type comes from the original URL's extension, so ".../bg.png" gives
            // "image/png"; the open stream passes to the response and is not closed here.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            response = new WebResourceResponse(mimeType, "UTF-8", fis);
            Map<String, String> headers = new HashMap<>();
            headers.put("Access-Control-Allow-Origin", "*");
            response.setResponseHeaders(headers);
        } else if (!path.toLowerCase().startsWith("http")) {
            if (request != null) {
                response = super.shouldInterceptRequest(webView, request);
            } else {
                response = super.shouldInterceptRequest(webView, url);
            }
        } else {
            try {
                // Here the MIME type comes from the mapped path, not the original URL. On any
                // exception the response stays null and the error is logged.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
                HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
                conn.setDoOutput(false);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                response = new WebResourceResponse(mimeType, "UTF-8", conn.getInputStream());
            } catch (Exception ex) {
                errorCode = -1;
                errorDesc = ex.getMessage();
            }
        }
        TIWCacheManager.getInstance(webView.getContext()).logEnded(url, TIWLoggerAction.Module, "getWebResourceResponse", url, path, errorCode, errorDesc);
        return response;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return getWebResourceResponse(view, null, request);
    }
}
