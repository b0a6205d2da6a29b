/*
 * Hosts a WebView that loads the URL from the launching Intent's "url" extra and brokers camera
 * access for the page. The H5ChromeClient and WebViewManager are wired to the view in initWebView.
 * requestCameraPermission starts the chrome client's camera flow right away if CAMERA is granted.
 * Otherwise it requests the permission with code 12 for camera-only or 11 for the other flow.
 * onRequestPermissionsResult then starts the matching flow, or on denial shows a toast or a dialog
 * leading to the app's settings page. Returning from settings with code 11 or 12 reaches
 * onActivityResult, which re-runs the permission check. The activity listens for CloseEvent on
 * EventBus from onStart/onResume until onPause and finishes itself when one arrives.
 */
package com.example.bdh_smart_agric_app;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import events.CloseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import webview.H5ChromeClient;
import webview.WebViewManager;

public class H5Activity extends Activity {

    private WebView webView;
    private H5ChromeClient chromeClient;
    /**
     * The recordVideo flag from the last requestCameraPermission call is kept here. This lets it
     * survive the asynchronous permission request and a trip to the settings page.
     */
    private boolean recordVideo;
    /**
     * This field holds the settings dialog while it is shown. It is set to null whenever it is
     * dismissed, so neither the buttons nor onDestroy act on a stale dialog.
     */
    AlertDialog permissionDialog;

    /**
     * 用户拒绝了权限
     */
    private void onPermissionDenied() {
        // After a plain denial, shows a short toast and reports the refusal to WebViewManager.
        Toast.makeText(this, "\u7528\u6237\u62d2\u7edd\u4e86\u6743\u9650,5\u79d2\u540e\u6309\u94ae\u53ef\u518d\u70b9\u51fb", Toast.LENGTH_SHORT).show();
        WebViewManager.getInstance().onPermissionRefused();
    }

    /**
     * 检测sdk动态权限
     *
     * @param permission
     * @return
     */
    private int checkPermission(String permission) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED; callers only compare
        // against GRANTED.
        int hasPermission = ContextCompat.checkSelfPermission(H5Activity.this, permission);
        Log.d("MainActivity", "checkSdkPermission >=23 " + hasPermission + " permission=" + permission);
        return hasPermission;
    }

    private void openAppSettings(int requestCode) {
        // A "package:" URI for this app makes the settings intent open this app's own details
        // page.
        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        // If no activity can handle the settings intent, nothing is started, so no
        // ActivityNotFoundException is thrown and no result comes back. The request code (11 or
        // 12) is passed through so onActivityResult can re-check the permission on return.
        if (getPackageManager().resolveActivity(intent, 0) != null) {
            startActivityForResult(intent, requestCode);
        }
    }

    private void initWebView(String url) {
        webView = findViewById(R.id.main_webview);
        // This client only logs page events and otherwise defers to the default WebViewClient
        // behaviour.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("MainActivity", "wbtest onPageFinished():" + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("MainActivity", "wbtest onPageStarted():" + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d("MainActivity", "wbtest shouldOverrideUrlLoading():" + view.getUrl());
                // Returning the superclass result lets the WebView load every navigation itself
                // instead of handing it off.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Log.e("MainActivity", "webview\u8bbf\u95ee\u7f51\u5740ssl\u8bc1\u4e66\u65e0\u6548\uff01\u8be2\u95ee\u5ba2\u6237");

                //证书无效时交由系统默认处理，停止访问网页
                super.onReceivedSslError(view, handler, error);
            }

        });
        // The chrome client is given this activity and provides startCamera and
        // startCameraRecordVerify, which the permission paths below call.
        chromeClient = new H5ChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        // WebViewManager is set up with this view and the application context before the first URL
        // is loaded.
        WebViewManager.getInstance().init(webView, getApplicationContext());
        webView.loadUrl(url);
    }

    private void showPermissionDialog(int permissionReqCode) {
        showPermissionSettingsDialog(permissionReqCode);
    }

    /**
     * 去设置页面弹框
     *
     * @param permissionReqCode
     */
    private void showPermissionSettingsDialog(int permissionReqCode) {
        // The dialog is not cancelable, so it closes only through a button. Both buttons dismiss
        // it and clear the field. The positive button opens the settings page with the same
        // request code; the negative one reports the refusal to WebViewManager.
        permissionDialog = new AlertDialog.Builder(this).setTitle("\u6743\u9650\u7533\u8bf7\u63d0\u793a").setMessage("\u8bf7\u524d\u5f80\u8bbe\u7f6e->\u5e94\u7528->\u6743\u9650\u4e2d\u6253\u5f00\u76f8\u5173\u6743\u9650\uff0c\u5426\u5219\u529f\u80fd\u65e0\u6cd5\u6b63\u5e38\u8fd0\u884c\uff01").setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
                permissionDialog = null;
                openAppSettings(permissionReqCode);
            }
        }).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
                permissionDialog = null;
                WebViewManager.getInstance().onPermissionRefused();
            }
        }).setCancelable(false).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(CloseEvent event) {
        // Runs on the main thread for any CloseEvent posted while this activity is registered,
        // i.e. between onStart/onResume and onPause.
        closeActivity();
    }

    /**
     * 关闭activity
     */
    public void closeActivity() {
        finish();
    }

    /**
     * 检查是否允许拍摄
     *
     * @param cameraOnly         用户点击的按钮是否只有仅启动相机？
     * @param recordVideo 非仅启动相机时传给拍摄入口的标记
     */
    public void requestCameraPermission(boolean cameraOnly, boolean recordVideo) {
        // Stored before the check because the granted path may run later from
        // onRequestPermissionsResult or onActivityResult, which read this field.
        this.recordVideo = recordVideo;
        //检测是否有相机权限
        if (checkPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.d("MainActivity", "checkSelfPermission false");
            //    判断是否需要向用户解释为什么需要申请该权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Log.d("MainActivity", "shouldShowRequestPermissionRationale true");
                if (cameraOnly) {
                    // Request code 12 marks camera-only and 11 the other flow. The rationale and
                    // no-rationale branches issue the same requests and differ only in what they
                    // log.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 12);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11);
                }
            } else {
                //不需要解释为何要此权限， 请求允许使用（或拒绝）权限
                Log.d("MainActivity", "shouldShowRequestPermissionRationale false");
                if (cameraOnly) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 12);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11);
                }
            }
        } else {
            //具有此权限，选择图片或启动相机
            Log.d("MainActivity", "checkSelfPermission true");
            if (cameraOnly) {
                // With the permission already held, the flow starts directly. For example,
                // cameraOnly false with recordVideo true calls startCameraRecordVerify(true).
                chromeClient.startCamera();
            } else {
                chromeClient.startCameraRecordVerify(recordVideo);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MainActivity", "onActivityResult --------" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Results with H5ChromeClient.REQUEST_CAMERA are forwarded to WebViewManager. Codes 12 and
        // 11 mean the user is back from the settings page, so the same check runs again: it starts
        // the flow if granted now, or requests the permission once more. Other codes are ignored.
        if (requestCode == H5ChromeClient.REQUEST_CAMERA) {
            Log.d("MainActivity", "onActivityResult recordVideo");
            WebViewManager.getInstance().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 12) {
            Log.d("MainActivity", "onActivityResult camera");
            requestCameraPermission(true, recordVideo);
        } else if (requestCode == 11) {
            Log.d("MainActivity", "onActivityResult cameraAndSome");
            requestCameraPermission(false, recordVideo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain main_left_button and main_webview, which are looked up below and
        // in initWebView.
        setContentView(R.layout.activity_h5);

        LinearLayout close = findViewById(R.id.main_left_button);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button behaves exactly like the system back button.
                onBackPressed();
            }
        });

        Intent data = getIntent();
        if (data != null) {
            // The page to show comes only from the "url" extra of the launching Intent.
            String url = data.getStringExtra("url");
            initWebView(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so its window is not left attached to a destroyed activity.
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            permissionDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering on pause means a CloseEvent posted while the activity is in the background
        // is not delivered to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * @param permissions  权限数组
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is read, since each request here asks for CAMERA alone. An
        // empty array, as for an interrupted request, leaves the state unchanged.
        switch (requestCode) {
            case 11:
                if (grantResults.length > 0) {
                    //检测到是否还有相机权限
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("MainActivity", "PERMISSION_QUEST_CAMERA_RECORD_VERIFY GRANTED ");
                        chromeClient.startCameraRecordVerify(recordVideo);

                    } else {
                        //判断是否需要向用户解释为什么需要申请该权限
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                            // 不显示为什么需要表示权限，用户选择了不再提醒，用户拒绝了此权限
                            Toast.makeText(this, "\u8bf7\u524d\u5f80\u8bbe\u7f6e->\u5e94\u7528->\u6743\u9650\u4e2d\u6253\u5f00\u76f8\u673a\u6743\u9650\uff0c\u5426\u5219\u529f\u80fd\u65e0\u6cd5\u6b63\u5e38\u8fd0\u884c", Toast.LENGTH_LONG).show();
                            showPermissionDialog(11);
                        } else {
                            //用户点击拒绝
                            Log.d("MainActivity", "onRequestPermissionsResult  camera deny");
                            // When the rationale flag is true, this is a plain denial that can be
                            // asked again later.
                            onPermissionDenied();
                        }
                    }
                }
                break;
            case 12:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("MainActivity", "onRequestPermissionsResult grant");
                        chromeClient.startCamera();
                    } else {
                        // 不显示为什么需要表示权限，用户选择了不再提醒，用户拒绝了此权限
                        if (grantResults[0] == PackageManager.PERMISSION_DENIED
                                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                            //用户点击拒绝，不在询问
                            Log.d("MainActivity", "onRequestPermissionsResult deny");
                            showPermissionDialog(12);
                        } else {
                            //用户点击拒绝
                            Log.d("MainActivity", "\u62d2\u7edd\u6743\u9650\u5e76\u4e14\u4e4b\u524d\u6ca1\u6709\u70b9\u51fb\u4e0d\u518d\u63d0\u9192");
                            onPermissionDenied();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pause without a stop unregisters in onPause and is re-registered here. The check skips
        // registering when onStart already did so.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
