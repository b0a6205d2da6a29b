/*
 * Reports an outcome: an error with module, code and message, or a typed response.
 */
package com.tencent.tcic.common.callback;

public interface Callback<T> {

    void onError(String module, int errorCode, String errorMsg);

    void onSuccess(T response);
}
