/*
 * Mutable logging settings: a level, console and compression switches, and a log directory path.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class LogParams extends BaseParams {
    /**
     * Until set, logLevel is 0, both switches are false and logDirPath is null. The setters store
     * values as given, with no range or path check.
     */
    private int logLevel;
    private boolean consoleEnable;
    private boolean compressEnable;
    private String logDirPath;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public boolean isConsoleEnable() {
        return consoleEnable;
    }

    public boolean isCompressEnable() {
        return compressEnable;
    }

    /**
     * Renders all four fields with the path quoted; a fresh object gives LogParams{logLevel=0,
     * consoleEnable=false, compressEnable=false, logDirPath='null'}.
     */
    @Override
    public String toString() {
        return "LogParams{" +
                "logLevel=" + logLevel +
                ", consoleEnable=" + consoleEnable +
                ", compressEnable=" + compressEnable +
                ", logDirPath='" + logDirPath + '\'' +
                '}';
    }

    public void setCompressEnable(boolean compressEnable) {
        this.compressEnable = compressEnable;
    }

    public void setConsoleEnable(boolean consoleEnable) {
        this.consoleEnable = consoleEnable;
    }

    public String getLogDirPath() {
        return logDirPath;
    }

    public void setLogDirPath(String logDirPath) {
        this.logDirPath = logDirPath;
    }
}
