/*
 * Static shortcuts that hand report start and end events to the object returned by
 * TIWCacheManagerImpl.getInstance(null), passing every argument through unchanged.
 */
package com.tencent.tiw.cache.log;

import com.tencent.tiw.cache.TIWCacheManagerImpl;

public class Log {
    public static void logEnded(String invokeMethod, String exceptionType, String exceptionCode, String exceptionStack, String extIdInfo, int isSucc, String errMsg) {
        TIWCacheManagerImpl.getInstance(null).logEnded(invokeMethod, exceptionType, exceptionCode, exceptionStack, extIdInfo, isSucc, errMsg);
    }

    public static void logStart(String reportAction) {
        TIWCacheManagerImpl.getInstance(null).logStart(reportAction);
    }
}
