/*
 * A CustomWebChromeClient that keeps the host activity and the page's proxy object; the shown
 * class overrides no callbacks.
 */
package com.icbc.ndf.jft.sanbox;

import android.app.Activity;

public class ICBCWebChromeClient extends CustomWebChromeClient {
    private final Activity activity;
    private final NativeWebViewCommonProxy nativeProxy;

    public ICBCWebChromeClient(Activity activity, NativeWebViewCommonProxy nativeProxy) {
        this.activity = activity;
        this.nativeProxy = nativeProxy;
    }
}
