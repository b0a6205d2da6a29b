/*
 * Static front for one shared TIWLogger. initLogger builds or configures that logger, and the
 * level helpers then send their arguments through log, which packs them into a TIWLogParam via
 * logParam. The helpers differ only in the fixed level they pass (d 1, i 2, w 3, e 4, f 5) and in
 * which of error code, description and throwable they forward. logStart and logEnd bracket a named
 * flow, while report, sessionId and globalRandom call the logger directly. An initLogger call must
 * come before any other call, or the null field throws NullPointerException.
 */
package com.tencent.tcic.common.log;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tcic.TCICConstants;
import com.tencent.tcic.TCICManager;
import com.tencent.tcic.core.Config;
import com.tencent.tiw.logger.TIWLogParam;
import com.tencent.tiw.logger.TIWLogger;
import com.tencent.tiw.logger.TIWLoggerConfig;

public class Logger {
    /**
     * One instance shared by the whole process. It is null until initLogger runs, and the
     * one-argument initLogger replaces it on every call.
     */
    private static TIWLogger logger;

    public static void d(String module, String action) {
        log(1, module, action, "", null, 0, null, null);
    }

    public static void e(String module, String action, String actionParam) {
        // This overload fixes the error code at -1. logParam drops the empty description through
        // its emptiness check, so no errorDesc is set.
        log(4, module, action, actionParam, null, -1, "", null);
    }

    public static void f(String module, String action, String actionParam, int error_code, String error_desc) {
        log(5, module, action, actionParam, null, error_code, error_desc, null);
    }

    public static String globalRandom() {
        return logger.getGlobalRandom();
    }

    public static void i(String module, String action) {
        log(2, module, action, "", null, 0, null, null);
    }

    /**
     * Always creates a fresh TIWLogger, discarding any earlier one, and seeds it with the SDK-wide
     * business name and app id from Config. enterId, roomId and userId start as 0, 0 and empty,
     * and log files go under the app's internal files directory.
     */
    public static void initLogger(Context context) {
        logger = new TIWLogger(context);
        TIWLoggerConfig config = new TIWLoggerConfig();
        config.nativeSdkVersion = TCICConstants.TCIC_SDK_VERSION;
        config.webSdkVersion = TCICConstants.CORE_VERSION;
        config.business = Config.BUSINESS;
        config.enterId = 0;
        config.sdkAppId = Config.SDK_APP_ID;
        config.roomId = 0;
        config.userId = "";
        config.fileDir = context.getFilesDir().toString();

        logger.setConfig(config);
        logger.enableConsole(false);

    }

    public static void initLogger(Context context, TIWLoggerConfig config) {
        // Unlike the one-argument form, an existing logger is kept and only its config is
        // replaced.
        if (logger == null) {
            logger = new TIWLogger(context);
        }

        logger.setConfig(config);
        logger.enableConsole(false);

    }

    private static void log(int level, String module, String action, String actionParam, String actionExt, int error_code, String error_desc, Throwable error_stack) {
        TIWLogParam param = logParam(level, module, action, actionParam, actionExt, error_code, error_desc, error_stack);
        logger.log(param);
    }

    public static void logEnd(String botFlow, int level, String module, String action, String actionParam, String actionExt, int error_code, String error_desc, Throwable error_stack) {
        TIWLogParam param = new TIWLogParam();
        param.level = level;
        param.module = module;
        param.actionName = action;
        // Wraps the parameter in parentheses, so "a=1" becomes "(a=1)" and null or empty becomes
        // "()".
        param.actionParam = "(" + (TextUtils.isEmpty(actionParam) ? "" : actionParam) + ")";
        if (!TextUtils.isEmpty(actionExt)) {
            param.actionExt = actionExt;
        } else {
            // With no extension given, the user agent from the shared TCICManager config is logged
            // instead, so getConfig must return a non-null config here.
            param.actionExt = TCICManager.getInstance().getConfig().getUserAgent();
        }
        param.errorCode = error_code;

        if (!TextUtils.isEmpty(error_desc)) {
            param.errorDesc = error_desc;
        }
        if (error_stack != null) {
            // Only the top frame of the throwable's stack is recorded.
            StackTraceElement t = error_stack.getStackTrace()[0];
            if (t != null) {
                param.errorStack = t.toString();
            }
        }
        // The botFlow string is the same key that logStart takes.
        logger.logEnded(botFlow, param);
    }

    private static TIWLogParam logParam(int level, String module, String action, String actionParam, String actionExt, int error_code, String error_desc, Throwable error_stack) {
        TIWLogParam param = new TIWLogParam();
        param.level = level;
        param.module = module;
        param.actionName = action;
        // Unlike logEnd, the parameter is stored bare, with null turned into an empty string.
        // actionExt and errorDesc keep the TIWLogParam defaults when empty.
        param.actionParam = (TextUtils.isEmpty(actionParam) ? "" : actionParam);
        if (!TextUtils.isEmpty(actionExt)) {
            param.actionExt = actionExt;
        }
        param.errorCode = error_code;
        if (!TextUtils.isEmpty(error_desc)) {
            param.errorDesc = error_desc;
        }
        if (error_stack != null) {
            // Keeps just the throwable's top stack frame, as text.
            param.errorStack = error_stack.getStackTrace()[0].toString();
        }

        return param;
    }

    public static void logStart(String botFlow) {
        logger.logStart(botFlow);
    }

    /**
     * Sends a caller-built param as it is, skipping the normalisation that logParam applies.
     */
    public static void report(TIWLogParam param) {
        logger.log(param);
    }

    public static String sessionId() {
        return logger.getSessionId();
    }

    public static void w(String module, String action, String actionParam) {
        log(3, module, action, actionParam, null, 0, null, null);
    }

    public static void d(String module, String action, String actionParam) {
        log(1, module, action, actionParam, null, 0, null, null);
    }

    public static void e(String module, String action, String actionParam, int error_code, String error_desc) {
        log(4, module, action, actionParam, null, error_code, error_desc, null);
    }

    public static void f(String module, String action, String actionParam, int error_code, String error_desc, Throwable error_stack) {
        log(5, module, action, actionParam, null, error_code, error_desc, error_stack);
    }

    public static void i(String module, String action, String actionParam) {
        log(2, module, action, actionParam, null, 0, null, null);
    }

    public static void w(String module, String action, String actionParam, int error_code, String error_desc) {
        log(3, module, action, actionParam, null, error_code, error_desc, null);
    }

    public static void e(String module, String action, String actionParam, int error_code, String error_desc, Throwable error_stack) {
        log(4, module, action, actionParam, null, error_code, error_desc, error_stack);
    }

    public static void i(String module, String action, String actionParam, String actionExt) {
        log(2, module, action, actionParam, actionExt, 0, null, null);
    }

    public static void i(String module, String action, String actionParam, int error_code, String error_desc) {
        log(2, module, action, actionParam, null, error_code, error_desc, null);
    }
}
