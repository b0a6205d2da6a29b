/* Stand-in for the browser core (a renderer): hands on to the platform android.webkit web view; not the real SDK (see README). */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
