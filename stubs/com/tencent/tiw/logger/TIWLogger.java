/* Stand-in for the log-upload SDK: hands each record on to android.util.Log; not the real SDK (see README). */
package com.tencent.tiw.logger;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** Nothing is written to files or uploaded: android.util.Log is the only sink, whatever the console switch says. */
public class TIWLogger {
    private static final String GLOBAL_RANDOM = Long.toHexString(new Random().nextLong());

    private final String sessionId = UUID.randomUUID().toString();
    private final Map<String, Long> flowStarts = new HashMap<>();
    private TIWLoggerConfig config = new TIWLoggerConfig();

    public TIWLogger(Context context) {
    }

    public void setConfig(TIWLoggerConfig config) {
        this.config = config;
    }

    public void enableConsole(boolean enable) {
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getGlobalRandom() {
        return GLOBAL_RANDOM;
    }

    public void log(TIWLogParam param) {
        write(param, "");
    }

    public synchronized void logStart(String botFlow) {
        flowStarts.put(botFlow, SystemClock.elapsedRealtime());
    }

    /** Logs the record with the time since {@link #logStart} of the same flow, if it was started. */
    public void logEnded(String botFlow, TIWLogParam param) {
        Long start;
        synchronized (this) {
            start = flowStarts.remove(botFlow);
        }
        write(param, start == null ? " [" + botFlow + "]" : " [" + botFlow + " " + (SystemClock.elapsedRealtime() - start) + " ms]");
    }

    private void write(TIWLogParam p, String flow) {
        String msg = "[" + config.business + " room " + config.roomId + " user " + config.userId + "] "
                + p.actionName + " " + p.actionParam + flow
                + (p.actionExt == null || p.actionExt.isEmpty() ? "" : " ext=" + p.actionExt)
                + (p.errorCode == 0 ? "" : " code=" + p.errorCode)
                + (p.errorDesc == null || p.errorDesc.isEmpty() ? "" : " desc=" + p.errorDesc)
                + (p.errorStack == null || p.errorStack.isEmpty() ? "" : " at " + p.errorStack);
        String tag = p.module == null || p.module.isEmpty() ? "TIWLogger" : p.module;
        switch (p.level) {
            case 1:
                Log.d(tag, msg);
                break;
            case 3:
                Log.w(tag, msg);
                break;
            case 4:
            case 5:
                Log.e(tag, msg);
                break;
            default:
                Log.i(tag, msg);
        }
    }
}
