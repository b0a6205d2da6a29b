/*
 * Empty subclass that exposes the inherited WeChat OAuth callback handling under this package.
 */
package com.mileria.app.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
