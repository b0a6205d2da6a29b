/*
 * Empty subclass that exposes the inherited WeChat payment result handling under this package.
 */
package com.mileria.app.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
