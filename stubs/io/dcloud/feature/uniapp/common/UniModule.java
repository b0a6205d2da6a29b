/* Stand-in for the uni-app/weex host, which loads this app's plug-ins: not the real host (see README). */
package io.dcloud.feature.uniapp.common;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;

public abstract class UniModule extends WXModule {
    public WXSDKInstance mUniSDKInstance;
}
