/* Stand-in for the uni-app/weex host, which loads this app's plug-ins: not the real host (see README). */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
