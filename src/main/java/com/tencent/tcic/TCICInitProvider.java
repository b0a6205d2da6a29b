/*
 * Runs SDK startup work from a ContentProvider's onCreate. It stores the provider's context in a
 * static field. In the main process only, it also writes the SDK version to a preferences file,
 * fills the static app name, version, package name and device type, and logs the SDK version. The
 * data methods do nothing and return null or 0, so the class acts only as a startup hook. Other
 * classes read the static context, as TCICManager.initX5Core does when it calls init.
 */
package com.tencent.tcic;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.List;

public class TCICInitProvider extends ContentProvider {
    private static final String TAG = "TCICInitProvider";
    /**
     * Static and assigned in onCreate, so it is null for any reader that runs before the provider
     * is created; the annotation silences the lint warning about holding a Context statically.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    /**
     * These defaults remain in non-main processes, where getAppInfo is never called, and in any
     * field whose lookup in getAppInfo threw.
     */
    public static String appName = "TCIC";
    public static String appVersion = "1.0.0";
    public static String appPkgName = "com.tencent.tcic.app";
    public static String deviceType = TCICConstants.DEVICE_PHONE;


    /**
     * Synchronized on the class, so concurrent calls run one at a time. The try block sets the
     * fields in order, so an exception stops the rest: if the label lookup throws (for example
     * when labelRes is 0), appVersion and appPkgName keep their previous values too.
     */
    public static synchronized void getAppInfo(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appName = context.getResources().getString(packageInfo.applicationInfo.labelRes);
            appVersion = packageInfo.versionName;
            appPkgName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses only the screen-size bits of screenLayout; LARGE and XLARGE count as tablet, while
        // SMALL and NORMAL count as phone. The value stored is the literal "pad" or "phone", not
        // the DEVICE_TABLET constant.
        boolean isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        deviceType = isTablet ? "pad" : "phone";
    }


    /**
     * Writes the SDK version string into the private BuglySdkInfos preferences; apply saves to
     * disk asynchronously. It reads the static context, so it only works after onCreate has
     * assigned that field.
     */
    private void initBuglyInfo() {
        SharedPreferences settings = context.getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        editor.putString("YOUR_BUGLY_APP_ID", "1.8.12");
        editor.apply();
    }

    /**
     * A process counts as main when its pid matches this one and its process name equals the
     * package name. If the running-process list is null, the code falls back to running services
     * and matches on pid and the service component's package instead. It returns false when
     * neither list yields a match.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = Process.myPid();
        // Fallback path: with no process list, it looks for one of this process's services that
        // belongs to the app's package.
        if (processInfos == null) {
            List<ActivityManager.RunningServiceInfo> serviceInfoList =
                    am.getRunningServices(Integer.MAX_VALUE);
            if (serviceInfoList == null)
                return false;
            for (ActivityManager.RunningServiceInfo info : serviceInfoList) {
                if (info.pid == myPid && mainProcessName.equals(info.service.getPackageName())) {
                    return true;
                }
            }
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCreate() {
        // 获取context
        this.context = getContext();
        // Secondary processes skip all setup, so getAppInfo's defaults stay in place there.
        if (isMainProcess(context)) {
            initBuglyInfo();
            getAppInfo(context);
            Log.i(TAG, "onCreate" + TCICConstants.TCIC_SDK_VERSION);
        }
        return false;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Serves no data: query, getType and insert return null, and delete and update report 0
        // rows.
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
