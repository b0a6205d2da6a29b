/*
 * WebViewClient with no overrides, so every default behaviour applies.
 */
package com.icbc.ndf.jft.sanbox;

import android.webkit.WebViewClient;

public class ICBCWebViewClient extends WebViewClient {
}
