/*
 * WebChromeClient with no overrides, serving as the shared base type for chrome clients.
 */
package com.icbc.ndf.jft.sanbox;

import android.webkit.WebChromeClient;

public class CustomWebChromeClient extends WebChromeClient {
}
