/*
 * Callbacks from the classroom core: closing the splash and web views, page completion, and custom
 * messages and registrations as raw strings. Requests for alerts, snapshots, the keyboard, sub web
 * views and saved results arrive as InteractiveAction objects.
 */
package com.tencent.tcic.core;

import com.tencent.tcic.core.model.InteractiveAction;

public interface ITCICClassEventListener {


    void closeSplashView();

    void closeWebView();


    void onCustomMessageReceive(String params);

    void onKeyBoardEventRegistered(InteractiveAction action);

    void onOpenSystemAlert(InteractiveAction action);

    void onPageFinished();


    void onRegistCustomRecvCb(String params);


    void onRegistMsgRecvFunc(String funcName);

    void onSaveFinishedResult(InteractiveAction action);

    void onSaveSnapShot(InteractiveAction action);

    void openSubWebView(InteractiveAction action);
}
