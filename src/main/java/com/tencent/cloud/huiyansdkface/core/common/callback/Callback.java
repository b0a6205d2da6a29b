/*
 * One method with no arguments and no result, so a caller can pass code to be run later.
 */
package com.tencent.cloud.huiyansdkface.core.common.callback;

public interface Callback {
    void call();
}
