/* Stand-in for the browser core (a renderer): hands on to the platform android.webkit web view; not the real SDK (see README). */
package com.tencent.smtt.sdk;

import android.content.Context;

import com.tencent.smtt.export.external.interfaces.IAuthRequestCallback;

/**
 * Static core set-up and its licence. The platform web view needs no static core; the licence
 * server isn't there, so every licence request is refused.
 */
public class TbsFramework {
    /** Error code of a refused licence request. */
    public static final int AUTH_REFUSED = -1;

    private static String apkPath;
    private static String license;

    public static void setUp(Context context, String path) {
        apkPath = path;
    }

    /** Nothing to install: the platform web view is always there. */
    public static boolean installStaticX5() {
        return true;
    }

    /** Always refuses: no licence server answers this stand-in. */
    public static void authenticateX5(boolean forceRequest, IAuthRequestCallback callback) {
        callback.onFailed(AUTH_REFUSED, "licence refused: no licence server (stand-in), core apk " + apkPath);
    }

    public static void setLicense(String response) {
        license = response;
    }
}
