/* Stand-in for the uni-app/weex host, which loads this app's plug-ins: not the real host (see README). */
package io.dcloud.feature.payment.weixin;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

/** The WeChat app starts this screen with a payment's answer: handled as the other WeChat answers. */
public class AbsWXPayCallbackActivity extends AbsWXCallbackActivity {
}
