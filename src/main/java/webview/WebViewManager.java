package webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import events.CloseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The one H5 face-verify page: its web view, the file chooser the page has open, and closing it.
 */
public class WebViewManager {
    private static final String TAG = "WebViewManager";
    private static WebViewManager instance;

    private WebView webView;
    private ValueCallback<Uri[]> filePathCallback;
    private Uri photoUri;

    public static synchronized WebViewManager getInstance() {
        if (instance == null) {
            instance = new WebViewManager();
        }
        return instance;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init(WebView webView, Context context) {
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowFileAccess(true);
    }

    /** Keeps the page's file chooser until the camera or the permission answers it. */
    void setFilePathCallback(ValueCallback<Uri[]> callback) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        photoUri = null;
    }

    /** Where the camera writes a photo, for a camera answer without data. */
    void setPhotoUri(Uri uri) {
        photoUri = uri;
    }

    /** The camera permission was refused: the page's chooser gets nothing, so its button works again. */
    public void onPermissionRefused() {
        Log.d(TAG, "onPermissionRefused");
        setFilePathCallback(null);
    }

    /** The camera's or chooser's answer (request 17) goes to the page's file chooser; a photo answers with its file. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " resultCode=" + resultCode);
        if (filePathCallback != null) {
            Uri chosen = data != null && data.getData() != null ? data.getData() : photoUri;
            filePathCallback.onReceiveValue(resultCode == Activity.RESULT_OK && chosen != null ? new Uri[]{chosen} : null);
            filePathCallback = null;
        }
    }

    /** Closes the page. */
    public void destroyActivitys() {
        setFilePathCallback(null);
        if (webView != null) {
            webView.stopLoading();
            webView = null;
        }
        EventBus.getDefault().post(new CloseEvent());
    }
}
