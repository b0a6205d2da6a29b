/* Stand-in for the browser core (a renderer): hands on to the platform android.webkit web view; not the real SDK (see README). */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.tencent.smtt.utils.TbsLogClient;

import java.io.File;
import java.util.Map;

/**
 * The core's entry points. Pages render in the platform web view, which is part of the system, so
 * there is no core to download or install: the "installed core" is the platform's, and views can be
 * made when the platform makes a web view (a device without one throws).
 */
public class QbSdk {
    /** Install result code of a finished install. */
    public static final int INSTALL_SUCCESS = 200;
    /** Install result code when the core file to install is missing. */
    public static final int INSTALL_FILE_MISSING = 201;

    private static TbsLogClient logClient;
    private static TbsListener tbsListener;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void setTbsLogClient(TbsLogClient client) {
        logClient = client;
    }

    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    public static void initTbsSettings(Map<String, Object> settings) {
        log("initTbsSettings " + settings);
    }

    /** The core version in use: the platform's (its API level), never 0, as the platform web view is always there. */
    public static int getTbsVersion(Context context) {
        return Build.VERSION.SDK_INT;
    }

    /** No core waits in a temporary folder to be installed. */
    public static int getTmpDirTbsVersion(Context context) {
        return 0;
    }

    /** Static integration: the platform web view needs no preinstall. */
    public static boolean preinstallStaticTbs(Context context) {
        log("preinstallStaticTbs: platform web view, nothing to install");
        return true;
    }

    /** Nothing is unpacked (the platform web view renders); reports whether the given core file was there. */
    public static void installLocalTbsCore(Context context, int version, String path) {
        final int code = path != null && new File(path).isFile() ? INSTALL_SUCCESS : INSTALL_FILE_MISSING;
        log("installLocalTbsCore " + version + " " + path + ": " + code);
        final TbsListener listener = tbsListener;
        if (listener != null) {
            MAIN.post(() -> listener.onInstallFinish(code));
        }
    }

    /** Answers on the main thread: the core is ready, and views can be made if the platform makes a web view. */
    public static void preInit(Context context, boolean download, final PreInitCallback callback) {
        MAIN.post(() -> {
            boolean hasWebView;
            try {
                new android.webkit.WebView(context).destroy();
                hasWebView = true;
            } catch (RuntimeException e) {
                hasWebView = false;
            }
            log("preInit: platform web view " + (hasWebView ? "present" : "missing"));
            if (callback != null) {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(hasWebView);
            }
        });
    }

    private static void log(String msg) {
        if (logClient != null) {
            logClient.i("QbSdk", msg);
        }
    }
}
