/*
 * Static helpers that deliver results to a Callback or ProgressCallback and accept a null
 * listener. The notify* methods call the listener directly on the current thread. Each notifyMain*
 * method checks for null first, then hands the matching notify* call to TCICManager's
 * runOnMainThread, so the listener runs on the main thread. Only the Callback error path writes a
 * log entry.
 */
package com.tencent.tcic.common.callback;

import com.tencent.tcic.TCICManager;
import com.tencent.tcic.common.log.Logger;

public class CallbackHandler {

    private static final String TAG = "CallbackHandler";

    /**
     * Logs before the null check, so an error is recorded even when no listener was supplied.
     */
    public static void notifyError(final Callback callback,
            final String module,
            final int errorCode,
            final String errorMsg) {
        Logger.e(TAG, "notifyError", String.format("%s, %d, %s", module, errorCode, errorMsg),
                errorCode, errorMsg);
        if (callback != null) {
            callback.onError(module, errorCode, errorMsg);
        }
    }

    /**
     * Unlike the Callback overload, this one writes no log entry.
     */
    public static void notifyError(final ProgressCallback callback,
            final String module,
            final int errorCode,
            final String errorMsg) {
        if (callback != null) {
            callback.onError(module, errorCode, errorMsg);
        }
    }

    public static void notifyProgress(final ProgressCallback callback,
            final int current,
            final int all) {
        if (callback != null) {
            callback.onProgress(current, all);
        }
    }

    /**
     * Skips the post when callback is null; when posted, the delegated notifyError also logs, on
     * the main thread.
     */
    public static void notifyMainError(final Callback callback,
            final String module,
            final int errorCode,
            final String errorMsg) {
        if (callback != null) {
            TCICManager.getInstance().runOnMainThread(() -> {
                notifyError(callback, module, errorCode, errorMsg);
            });
        }
    }

    public static void notifyMainError(final ProgressCallback callback,
            final String module,
            final int errorCode,
            final String errorMsg) {
        if (callback != null) {
            TCICManager.getInstance().runOnMainThread(() -> {
                notifyError(callback, module, errorCode, errorMsg);
            });
        }
    }

    /**
     * Takes only the bytes done so far, so the listener always sees max as 0.
     */
    public static void notifyMainProgress(final ProgressCallback callback,
            final int current) {
        if (callback != null) {
            TCICManager.getInstance().runOnMainThread(() -> {
                // the total is not known here: reported as 0, like an unknown download length
                notifyProgress(callback, current, 0);
            });
        }
    }

    public static void notifyMainSuccess(final Callback callback, final Object response) {
        if (callback != null) {
            TCICManager.getInstance().runOnMainThread(() -> {
                notifySuccess(callback, response);
            });
        }
    }

    public static void notifyMainSuccess(final ProgressCallback callback, final Object response) {
        if (callback != null) {
            TCICManager.getInstance().runOnMainThread(() -> {
                notifySuccess(callback, response);
            });
        }
    }

    /**
     * Runs on the caller's thread; use notifyMainSuccess when the listener must run on the main
     * thread.
     */
    public static void notifySuccess(final Callback callback, final Object response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    public static void notifySuccess(final ProgressCallback callback, final Object response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }
}
