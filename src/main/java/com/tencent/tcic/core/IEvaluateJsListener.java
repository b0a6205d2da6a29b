/*
 * Single callback that receives a script string to run in the page.
 */
package com.tencent.tcic.core;

/**
 * 在页面中执行一段 JS
 */
public interface IEvaluateJsListener {

    void evaluateJs(String js);
}
