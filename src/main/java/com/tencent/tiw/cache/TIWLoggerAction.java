/*
 * String constants used as logger module, business and action names, and as request ids, across
 * the cache classes.
 */
package com.tencent.tiw.cache;

public class TIWLoggerAction {
    public static String Business = "tiw_cache";
    public static String CopyAsset = "copyAsset";
    public static String InitX5 = "initX5";
    public static String Module = "native";
    public static String ProxyLocal = "proxy";
    public static String ProxyNet = "net";
    public static String SetConfig = "setConfig";
}
