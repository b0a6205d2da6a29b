/*
 * Holds the string keys, device-type names, stream-type codes, X5 core status codes and download
 * addresses that the SDK's classes share. Most fields are compile-time constants. The device
 * fields, domain and core version are plain mutable statics, so getCacheConfigPath,
 * getCacheResourcePath and getReleaseUrl build their results from whatever values those fields
 * hold at the moment of the call.
 */
package com.tencent.tcic;

public class TCICConstants {
    //init
    public static final String DEVICE_TYPE = "deviceType";
    public static final String DEVICE_TABLET = "tablet";
    public static final String DEVICE_PHONE = "phone";
    public static final String DEVICE_TV = "tv";
    public static final String PLATFORM_ANDROID = "android";

    public static final String SCHOOL_ID = "schoolId";
    public static final String CLASS_ID = "classId";
    public static final String USER_ID = "userId";
    public static final String TOKEN = "token";
    public static final String ENV = "env";
    public static final String HTML_URL = "htmlUrl";
    public static final String MUTE_ON_BACKGROUND = "muteOnBackground";
    public static final String KEY_INIT_CONFIG = "tcic_init_config";

    public static final String ON_CLASS_ENTERED_ACTION = "onClassEntered";
    public static final String ON_CLASS_EXITED_ACTION = "onClassExited";

    public static final String LOG_MODULE = "TBS_LOAD"; // X5日志过滤模块

    public static final String SPLASH_RES_ID = "splashResID";

    /**
     * These four are read from android.os.Build once, when the class is first initialized; they
     * are not final, so any assignment elsewhere replaces the device value for every later reader.
     */
    public static String BUILD_MODEL = android.os.Build.MODEL;
    public static String BUILD_BRAND = android.os.Build.BRAND;
    public static String BUILD_DISPLAY = android.os.Build.DISPLAY;
    public static String BUILD_MANUFACTURER = android.os.Build.MANUFACTURER;

    public static String DEFAULT_SUFFIX = "qcloudclass.com";
    public static String RELEASE_DOMAIN = "class.qcloudclass.com";

    /**
     * TCICInitProvider logs this value on startup and also writes it into the BuglySdkInfos
     * preferences.
     */
    public static final String TCIC_SDK_VERSION = "1.8.12";
    /**
     * Not final: both asset-path helpers below read it on every call, so changing it redirects the
     * cache config and resource file names at once.
     */
    public static String CORE_VERSION = "latest";

    public static final String TCIC_SCHEME = "tcic";

    public static String getCacheConfigPath() {
        return "file:///android_asset/tiwcache_" + CORE_VERSION + ".json";
    }

    /**
     * Same pattern as getCacheConfigPath but for the zip bundle, e.g. tiwresource_latest.zip under
     * android_asset with the default version.
     */
    public static String getCacheResourcePath() {
        return "file:///android_asset/tiwresource_" + CORE_VERSION + ".zip";
    }

    /**
     * Two ranges share one int: 0 to 2 are TRTC video stream types and 10 to 14 are QLIVE types;
     * TCICManager picks the QLIVE render callback for any value of 10 or more, so new TRTC types
     * must stay below 10.
     */
    public static final int VIDEO_STREAM_TYPE_BIG = 0;
    public static final int VIDEO_STREAM_TYPE_SMALL = 1;
    public static final int VIDEO_STREAM_TYPE_SUB = 2;
    public static final int QLIVE_STREAM_TYPE_UNKNOWN = 10;
    public static final int QLIVE_STREAM_TYPE_AUDIO = 11;
    public static final int QLIVE_STREAM_TYPE_BIG = 12;
    public static final int QLIVE_STREAM_TYPE_SMALL = 13;
    public static final int QLIVE_STREAM_TYPE_SUB = 14;

    /** X5framework相关 */
    public final static String X5CORE_FILE_NAME = "tbs_core.tbs";
    /**
     * NONE is -1 and the remaining statuses run 1 to 7 through init, download and install, with
     * separate error codes for the download and install steps.
     */
    public final static int X5CORE_STATUS_NONE = -1;
    public final static int X5CORE_STATUS_INIT = 1;
    public final static int X5CORE_STATUS_DOWNLOADING = 2;
    public final static int X5CORE_STATUS_DOWNLOAD_ERROR = 3;
    public final static int X5CORE_STATUS_DOWNLOAD_SUCCESS = 4;
    public final static int X5CORE_STATUS_INSTALL = 5;
    public final static int X5CORE_STATUS_INSTALL_SUCCESS = 6;
    public final static int X5CORE_STATUS_INSTALL_ERROR = 7;

    /**
     * The 32-bit and 64-bit core builds each come as a pair: the .tbs package and, under the
     * matching _MD5 name, a .txt file with the same base name.
     */
    public final static String X5CORE_URL_32 = "https://x5-core" +
            ".example/tbs_core_045512_20201215181620_nolog_fs_obfs_armeabi_release.tbs";// X5内核
    public final static String X5CORE_URL_32_MD5 = "https://x5-core" +
            ".example/tbs_core_045512_20201215181620_nolog_fs_obfs_armeabi_release.txt";
    public final static String X5CORE_URL_64 = "https://x5-core" +
            ".example/tbs_core_045511_20201215175307_nolog_fs_obfs_arm64-v8a_release.tbs";
    public final static String X5CORE_URL_64_MD5 = "https://x5-core" +
            ".example/tbs_core_045511_20201215175307_nolog_fs_obfs_arm64-v8a_release.txt";


    /**
     * Builds an https root URL with a trailing slash from RELEASE_DOMAIN as it stands at call
     * time.
     */
    public static String getReleaseUrl() {
        return "https://" + RELEASE_DOMAIN + "/";
    }
}
