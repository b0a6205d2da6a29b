/*
 * Shows a child TCICWebView in a full-screen dialog for a page's open-sub-web-view action: the
 * child is linked to the opening view and action, loads the action's URL under its web id, and is
 * blanked, detached and destroyed once the dialog closes or is dismissed. Among the listener
 * callbacks, only close acts.
 */
package com.tencent.tcic.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.tcic.R;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.core.model.InteractiveAction;
import com.tencent.tcic.core.model.params.os.OpenSubWebViewParams;

import java.util.Objects;

public class TCICWebViewDialog extends Dialog implements OnWebViewEventListener {

    private static final String TAG = "TCICWebViewDialog";

    private TCICWebView tcicWebView;

    public TCICWebViewDialog(Context context, TCICWebView webView, InteractiveAction action) {
        super(context, R.style.BaseMenuDialog);
        // Outside-touch watching makes onTouchEvent receive ACTION_OUTSIDE, which dismisses the
        // dialog.
        Objects.requireNonNull(getWindow()).setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        getWindow().setBackgroundDrawable(null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_webview_layout);
        // The layout's content view must be a TCICWebView.
        tcicWebView = findViewById(R.id.content);
        tcicWebView.setParentInfo(webView, action);
        tcicWebView.setOnWebViewEventListener(this);

        OpenSubWebViewParams params = (OpenSubWebViewParams) action.getParams();
        // The two-argument loadUrl sets the web id that broadcast messages are matched against.
        tcicWebView.loadUrl(params.getUrl(), params.getWebId());
        Logger.i(TAG, "TCICWebViewDialog", params.getUrl());
    }

    @Override
    public void onPageStarted() {

    }

    @Override
    public void onPageFinished() {

    }

    @Override
    public void onReceivedError(int errorCode, String description, long exceptionId) {

    }

    @Override
    public void onCustomMessageReceived(String customMessage) {

    }

    @Override
    public void onWebViewPageFinished() {

    }

    @Override
    public void close() {
        // A close request from the page tears down the web view, then dismisses.
        releaseContainer();
        dismiss();
    }

    @Override
    public void closeSplashView() {

    }

    @Override
    public void show() {
        // Sizes the window to the full display size before showing.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        params.width = point.x;
        params.height = point.y;
        params.x = 0;
        params.y = 0;
        getWindow().setAttributes(params);
        super.show();
    }

    @Override
    public void dismiss() {
        // releaseContainer checks for null, so the close-then-dismiss path tears down only once.
        releaseContainer();
        super.dismiss();
    }

    private void releaseContainer() {
        if (tcicWebView != null) {
            tcicWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            tcicWebView.clearHistory();
            ((ViewGroup) tcicWebView.getParent()).removeView(tcicWebView);
            tcicWebView.destroy();
            tcicWebView = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dismiss();
        }
        // Always returns false, even after dismissing on an outside touch.
        return false;
    }

}
