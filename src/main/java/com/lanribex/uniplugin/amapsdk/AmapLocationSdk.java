/*
 * Exposes AMap location to uni-app JavaScript: startLocate stores the options and callback, asks
 * for permissions if fine location is not yet granted, and then _startLocate checks the app
 * environment, builds a fresh AMapLocationClient and starts periodic fixes. Each fix comes back
 * through onLocationChanged, which turns it into JSON, flags fixes that look tampered with, and
 * sends the result through the one saved callback. The callback and the client are shared state.
 * stopLocate clears both, and any failed fix calls stopLocate, so the session ends after the first
 * failure. Events carry a "type" field (AppInfo, StartLocation, LocationChanged, StopLocation) so
 * one callback can tell them apart.
 */
package com.lanribex.uniplugin.amapsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import io.dcloud.common.core.permission.PermissionControler;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.regex.Pattern;

public class AmapLocationSdk extends UniModule implements AMapLocationListener {
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    private JSONObject _options;
    /**
     * Requested together under REQUEST_CODE, but only a grant of ACCESS_FINE_LOCATION starts
     * locating in onRequestPermissionsResult.
     */
    private static String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.FOREGROUND_SERVICE,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    };

    /**
     * Set by startLocate and used with invokeAndKeepAlive, so one JS callback receives every event
     * of a session until stopLocate sets it to null.
     */
    private UniJSCallback uniJSCallback;

    /**
     * Runs for each fix the client delivers; success is true only when the SDK reports
     * LOCATION_SUCCESS and neither tamper check fires.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        JSONObject ret = new JSONObject();
        ret.put("type", "LocationChanged");
        if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {

            // 可在其中解析amapLocation获取相应内容。
            try {
                ret.put("success", true);
                JSONObject data = new JSONObject();
                data.put("latitude", aMapLocation.getLatitude());
                data.put("longitude", aMapLocation.getLongitude());
                // -999.0 marks a fix without altitude, so JS can tell it apart from a real
                // altitude of 0.
                data.put("altitude", aMapLocation.hasAltitude() ? aMapLocation.getAltitude() : -999.0);
                data.put("accuracy", aMapLocation.getAccuracy());
                data.put("bearing", aMapLocation.getBearing());
                data.put("conScenario", aMapLocation.getConScenario());
                data.put("coordType", aMapLocation.getCoordType());
                data.put("gpsAccuracyStatus", aMapLocation.getGpsAccuracyStatus());
                data.put("locationType", aMapLocation.getLocationType());
                data.put("provider", aMapLocation.getProvider());
                data.put("satellites", aMapLocation.getSatellites());
                data.put("trustedLevel", aMapLocation.getTrustedLevel());
                data.put("isMock", aMapLocation.isMock());
                data.put("isFixLastLocation", aMapLocation.isFixLastLocation());
                data.put("isOffset", aMapLocation.isOffset());
                data.put("isFromMockProvider", aMapLocation.isFromMockProvider());
                if (aMapLocation.isMock()) {
                    ret.put("success", false);
                    ret.put("msg", "定位失败,疑似篡改定位信息E1");
                    ret.put("code", -999);
                } else if (aMapLocation.getLocationType() == AMapLocation.LOCATION_TYPE_GPS && aMapLocation.hasAltitude() && aMapLocation.getAltitude() == 0) {
                    ret.put("success", false);
                    ret.put("msg", "定位失败,疑似篡改定位信息E2");
                    ret.put("code", -999);
                    data.put("isMock", true);
                } else {
                    ret.put("success", true);
                }
                // The quality report is optional, so the locationQualityReport key is present only
                // when the SDK supplied one.
                if (aMapLocation.getLocationQualityReport() != null) {
                    JSONObject quality = new JSONObject();
                    quality.put("adviseMessage", aMapLocation.getLocationQualityReport().getAdviseMessage());
                    quality.put("GPSSatellites", aMapLocation.getLocationQualityReport().getGPSSatellites());
                    quality.put("GPSStatus", aMapLocation.getLocationQualityReport().getGPSStatus());
                    quality.put("netUseTime", aMapLocation.getLocationQualityReport().getNetUseTime());
                    quality.put("networkType", aMapLocation.getLocationQualityReport().getNetworkType());
                    quality.put("isInstalledHighDangerMockApp", aMapLocation.getLocationQualityReport().isInstalledHighDangerMockApp());
                    quality.put("isWifiAble", aMapLocation.getLocationQualityReport().isWifiAble());
                    data.put("locationQualityReport", quality);
                }
                // Every extras entry is copied as it is under its own key, so the keys JS sees
                // depend on what the SDK put in the bundle.
                if (aMapLocation.getExtras() != null) {
                    android.os.Bundle extras = aMapLocation.getExtras();
                    JSONObject extra = new JSONObject();
                    for (String key : extras.keySet()) {
                        extra.put(key, extras.get(key));
                    }
                    data.put("extraInfo", extra);
                    Log.d("AMapLocation=receive", extra.toJSONString());
                }
                ret.put("data", data);
            } catch (Exception e) {
                // Here "code" holds the exception message, not a number, so JS must not assume one
                // type for this field.
                ret.put("success", false);
                ret.put("code", e.getMessage());
            }
        } else {
            //定位失败
            ret.put("success", false);
            // For SDK failures "code" carries the SDK's error text rather than its numeric error
            // code.
            ret.put("code", aMapLocation.getErrorInfo());
        }
        //stopLocate 会清空 uniJSCallback，先保留引用
        UniJSCallback callback = uniJSCallback;
        // A failed or tampered fix ends the session, so JS gets one failure event and nothing more
        // until startLocate is called again.
        if (!ret.getBoolean("success")) {
            stopLocate();
        }
        //回调 JS 端
        if (callback != null) {
            callback.invokeAndKeepAlive(ret);
        }
    }

    /**
     * Collects app, device, signing, metadata, data directory and Wi-Fi details, sends them to JS
     * as an AppInfo event and returns them to _startLocate. It needs uniJSCallback to be set,
     * which startLocate does before any path reaches here.
     */
    @UniJSMethod(uiThread = false)
    private JSONObject getApplicationEnv(Context context) {
        JSONObject ret = new JSONObject();
        ret.put("success", true);
        ApplicationInfo ai = context.getApplicationContext().getApplicationInfo();
        ret.put("packageName", ai.packageName);
        ret.put("className", ai.className);
        ret.put("icon", ai.icon);
        ret.put("BOARD", Build.BOARD);
        ret.put("MODEL", Build.MODEL);
        ret.put("DEVICE", Build.DEVICE);
        try {
            // If that package is not installed the exception is swallowed, and packageName1 and
            // signatures are simply missing from the result.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.lanribex.sjc.loctest", PackageManager.GET_SIGNATURES);
            ret.put("packageName1", packageInfo.packageName);
            String sig = "";
            // Signatures are joined with a trailing comma; for example, two signatures give
            // "a,b,".
            for (Signature signature : packageInfo.signatures) {
                sig += signature.toCharsString() + ",";
            }
            ret.put("signatures", sig);
        } catch (Exception ex) {

        }

        android.os.Bundle bundle = ai.metaData;
        if (bundle != null) {
            JSONObject meta = new JSONObject();
            for (String key : bundle.keySet()) {
                meta.put(key, bundle.get(key));
            }
            ret.put("metaData", meta);
        }
        // _startLocate checks this path against the package name, so the dataDir key must keep
        // this exact name.
        if (context.getDataDir() != null) {
            ret.put("dataDir", context.getDataDir().getAbsolutePath());
        }
        ret.put("type", "AppInfo");
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            JSONObject wifiJson = new JSONObject();
            wifiJson.put("bssid", wifiInfo.getBSSID());
            // getIpAddress returns the address packed into an int, and it is passed to JS in that
            // form.
            wifiJson.put("ip", wifiInfo.getIpAddress());
            wifiJson.put("ssid", wifiInfo.getSSID());
            wifiJson.put("mac", wifiInfo.getMacAddress());
            String bssids = "";
            if (wifiManager.getScanResults() != null) {
                for (ScanResult scanResult : wifiManager.getScanResults()) {
                    // BSSIDs from the last scan are joined with a trailing comma; with no results
                    // the value is an empty string.
                    bssids += scanResult.BSSID + ",";
                }
            }
            wifiJson.put("bssids", bssids);
            ret.put("wmInfo", wifiJson);
        }
        uniJSCallback.invokeAndKeepAlive(ret);
        return ret;
    }

    //通过反射读取系统属性
    private static String getSystemProperty(String key, String fallback) {
        // SystemProperties is not public API, so it is reached through reflection; any failure
        // leaves the fallback as the return value.
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            fallback = (String) systemProperties.getMethod("get", String.class, String.class).invoke(systemProperties, key, fallback);
        } catch (Exception e) {
        }
        return fallback;
    }

    private void _startLocate(JSONObject options) {
        String appKey = options.getString("appKey");
        // getIntValue gives 0 when locateInterval is missing, and that 0 is passed to setInterval
        // unchanged.
        int locateInterval = options.getIntValue("locateInterval");
        String coorType = options.getString("coorType");
        boolean isMock = false;
        try {
            Context context = mWXSDKInstance.getContext();
            JSONObject appInfo = getApplicationEnv(mWXSDKInstance.getContext());
            //数据目录与包名不符时视为运行在篡改环境中
            if (appInfo.getBoolean("success")
                    && appInfo.getString("dataDir") != null
                    && !appInfo.getString("dataDir").matches("/data/user/\\d+/" + Pattern.quote(appInfo.getString("packageName")))) {
                // isMock is set before the throw so the catch block can report data.isMock true
                // for this case.
                isMock = true;
                throw new java.lang.RuntimeException("环境检查不通过,疑似篡改定位信息");
            }
            // Privacy consent is given before the client is built, since the AMap SDK will not
            // create a client without it.
            AMapLocationClient.updatePrivacyAgree(context, true);
            AMapLocationClient.updatePrivacyShow(context, true, true);
            if (appKey != null) {
                AMapLocationClient.setApiKey(appKey);
            }
            // The old client is stopped and destroyed first, so restarting never leaves two
            // clients sending fixes to this listener.
            if (mLocationClient != null) {
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
            }
            mLocationClient = new AMapLocationClient(context);
            //设置定位回调监听
            mLocationClient.setLocationListener(this);
            //声明option对象
            AMapLocationClientOption option = new AMapLocationClientOption();
            //AMapLocationMode.Battery_Saving（省电模式），AMapLocationMode.Device_Sensors（仅设备模式），AMapLocationMode.Hight_Accuracy（高精度模式）
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
            option.setInterval(locateInterval);
            //设置是否返回地址信息（默认返回地址信息）
            option.setNeedAddress(false);
            AMapLocationClientOption.setOpenAlwaysScanWifi(true);
            option.setSensorEnable(false);
            option.setWifiScan(true);
            option.setMockEnable(false);
            option.setGpsFirst(true);
            // With GPS first, the client waits up to 3000 ms for a GPS fix before falling back to
            // other sources.
            option.setGpsFirstTimeout(3000);
            option.setHttpTimeOut(30000);
            option.setKillProcess(true);
            option.setLocationCacheEnable(true);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(option);
            //启动定位
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
            JSONObject ret = new JSONObject();
            ret.put("success", true);
            ret.put("type", "StartLocation");
            // On success, JS receives the AppInfo event from getApplicationEnv first and then this
            // StartLocation event.
            uniJSCallback.invokeAndKeepAlive(ret);
        } catch (Exception e) {
            // Catches the environment check as well as SDK errors such as a failing client
            // constructor, and reports them all as a failed StartLocation.
            JSONObject ret = new JSONObject();
            ret.put("success", false);
            ret.put("type", "StartLocation");
            ret.put("msg", e.getMessage());
            JSONObject data = new JSONObject();
            data.put("isMock", isMock);
            ret.put("data", data);
            uniJSCallback.invokeAndKeepAlive(ret);
        }
    }

    /**
     * Must match the code passed in requestPermissions, or the grant result below is ignored.
     */
    private final int REQUEST_CODE = 997;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant of fine location starts locating; if it is denied, this method sends
        // nothing to JS.
        if (requestCode == REQUEST_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int result = grantResults[i];
                //授权后直接启动监听
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) && result == PackageManager.PERMISSION_GRANTED) {
                    _startLocate(_options);
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //封装获取权限的方法
    void requestPermissions() {
        if (mUniSDKInstance.getContext() != null) {
            // The context is cast to Activity, so this only works when the module runs inside an
            // Activity.
            PermissionControler.requestPermissions((Activity) mUniSDKInstance.getContext(), permissions, REQUEST_CODE);
        }
    }

    @UniJSMethod(uiThread = true)
    public void startLocate(JSONObject options, UniJSCallback callback) {
        // Kept in a field so the permission callback can start locating with the same options
        // later.
        _options = options;
        //将 callback 对象保存，方便后续反复调用
        this.uniJSCallback = callback;
        // When permission is already granted, locating starts right away without asking again.
        if (ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            _startLocate(_options);
        } else {//没授予就申请权限
            requestPermissions();
        }
    }

    /**
     * Clears the callback before destroying the client, so no later fix reaches JS. success is
     * true even when destroying the client throws; only msg shows which case happened.
     */
    @UniJSMethod(uiThread = false)
    public JSONObject stopLocate() {
        JSONObject ret = new JSONObject();
        ret.put("success", true);
        ret.put("type", "StopLocation");
        if (mLocationClient != null) {
            try {
                // onLocationChanged keeps its own reference, so a failure event it is sending is
                // still delivered after this line.
                uniJSCallback = null;
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
                ret.put("msg", "成功停止定位");
            } catch (Throwable e) {
                ret.put("msg", "停止定位失败：" + e.getMessage());
                e.printStackTrace();
            }
        }
        // Reset even after a failure, so the next start always builds a new client.
        mLocationClient = null;
        ret.put("success", true);
        ret.put("type", "StopLocation");
        return ret;
    }
}
