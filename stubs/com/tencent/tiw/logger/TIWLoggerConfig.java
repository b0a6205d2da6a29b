/* Stand-in for the log-upload SDK: hands each record on to android.util.Log; not the real SDK (see README). */
package com.tencent.tiw.logger;

public class TIWLoggerConfig {
    public String nativeSdkVersion = "";
    public String webSdkVersion = "";
    public String business = "";
    public int enterId;
    public int sdkAppId;
    public int roomId;
    public String userId = "";
    public String fileDir = "";
}
