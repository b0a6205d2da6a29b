package com.tencent.tcic;

/**
 * 同层渲染控件的工厂，交给浏览器内核的 registerEmbeddedWidget；
 * 只有带同层渲染扩展的内核才会用到它（平台 WebView 没有该扩展）。
 */
public class TCICEmbeddedWidgetFactory {
}
