/*
 * Callbacks the SDK delivers to the host app: class exit and custom messages.
 */
package com.tencent.tcic;

public interface TCICEventListener {
    void onClassExited();

    void onRecvCustomMessage(String data);
}
