/* Stand-in for the browser core (a renderer): hands on to the platform android.webkit web view; not the real SDK (see README). */
package com.tencent.smtt.export.external.interfaces;

public interface IAuthRequestCallback {
    void onFailed(int errCode, String errMsg);

    void onResponse(String response);
}
