/* Stand-in for the log-upload SDK: hands each record on to android.util.Log; not the real SDK (see README). */
package com.tencent.tiw.logger;

public class TIWLogParam {
    /** 1 debug, 2 info, 3 warning, 4 error, 5 fatal. */
    public int level;
    public String module = "";
    public String actionName = "";
    public String actionParam = "";
    public String actionExt = "";
    public int errorCode;
    public String errorDesc = "";
    public String errorStack = "";
}
