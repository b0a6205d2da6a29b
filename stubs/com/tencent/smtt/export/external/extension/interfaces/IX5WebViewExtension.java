/* Stand-in for the browser core (a renderer): hands on to the platform android.webkit web view; not the real SDK (see README). */
package com.tencent.smtt.export.external.extension.interfaces;

/** Same-layer widgets need the core's own renderer; the platform web view has none, so no web view hands this out. */
public interface IX5WebViewExtension {
    boolean registerEmbeddedWidget(String[] tags, Object widgetClientFactory);
}
