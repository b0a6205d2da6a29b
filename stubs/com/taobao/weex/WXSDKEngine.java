/* Stand-in for the uni-app/weex host, which loads this app's plug-ins: not the real host (see README). */
package com.taobao.weex;

import com.taobao.weex.common.WXModule;

public class WXSDKEngine {
    public abstract static class DestroyableModule extends WXModule {
        public abstract void destroy();
    }
}
