/*
 * Listener for work that reports an error, progress against a maximum, or a result.
 */
package com.tencent.tcic.common.callback;

public interface ProgressCallback<T> {

    void onError(String module, int errorCode, String errorMsg);

    void onProgress(int progress, int max);

    void onSuccess(T response);
}
