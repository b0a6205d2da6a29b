/*
 * Exposes Baidu location to uni-app scripts. startLocate stores the config and callback, then
 * either starts locating at once or asks for location permission; onRequestPermissionsResult
 * resumes through initLocate with the stored values once fine location is granted. initLocate
 * builds a single LocationClient on its first run, and its listener pushes every fix or failure to
 * the kept-alive callback. Later runs restart that client. stopLocate stops it but keeps the
 * instance.
 */
package com.lanribex.libbdlocateplugin;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import io.dcloud.common.core.permission.PermissionControler;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class BDLocateModule extends UniModule {
    /**
     * Null until initLocate first succeeds and never cleared afterwards. Later calls therefore
     * restart the existing client, and new appKey, interval or coorType values are ignored.
     */
    public LocationClient locationClient = null;
    /**
     * Kept so the permission callback can call initLocate again with the arguments of the last
     * startLocate call.
     */
    public JSONObject _config = null;
    /**
     * The location listener reads this field on every fix, so a later startLocate call redirects
     * results to the newer callback.
     */
    public UniJSCallback _callback = null;
    private static String[] permissions = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };
    /**
     * Lets onRequestPermissionsResult ignore permission results that belong to other requests.
     */
    final int REQUEST_CODE = 11111;

    @UniJSMethod(uiThread = true)
    public void startLocate(JSONObject config, UniJSCallback callback) {
        _config = config;
        _callback = callback;
        // Only the first entry, fine location, is checked; both entries are requested when it is
        // missing.
        int checkPermission = ActivityCompat.checkSelfPermission(mUniSDKInstance.getContext(), permissions[0]);
        if (checkPermission == PackageManager.PERMISSION_GRANTED) {
            initLocate(config,callback);
        } else {
            // Requires the instance context to be an Activity. Locating starts later, in
            // onRequestPermissionsResult, not here.
            Activity activity = (Activity) mUniSDKInstance.getContext();
            //app使用requestPermissions弹出系统弹窗申请权限。handle permission,see onRequestPermissionsResult
            PermissionControler.requestPermissions(activity, permissions, REQUEST_CODE);
        }
    }
    public void initLocate(JSONObject config, UniJSCallback callback) {
        try {
            if (locationClient == null) {
                // A null config, or a missing locateInterval (unboxing null to int), throws here.
                // The catch block below then reports the exception message through the callback.
                String appKey = config.getString("appKey");
                int locateInterval = config.getInteger("locateInterval");
                String coorType = config.getString("coorType");
                // The key and privacy consent are set statically before the client is constructed.
                LocationClient.setKey(appKey);
                LocationClient.setAgreePrivacy(true);
                locationClient = new LocationClient(mWXSDKInstance.getContext());
                LocationClientOption option = new LocationClientOption();
                option.setScanSpan(locateInterval);
                option.setOpenGnss(true); //设置是否使用gps
                option.setCoorType(coorType);
                // 设置是否启用模拟GNSS
                option.setEnableSimulateGnss(false);
                locationClient.setLocOption(option);
                BDAbstractLocationListener listener = new BDAbstractLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
                        //以下只列举部分获取经纬度相关（常用）的结果信息
                        int locType = location.getLocType();
                        // Only GPS, network and offline fixes count as results; any other type is
                        // sent as an error object carrying its locType.
                        if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation && locType != BDLocation.TypeOffLineLocation) {
                            JSONObject error = new JSONObject();
                            error.put("locType", locType);
                            error.put("msg", "定位失败");
                            _callback.invokeAndKeepAlive(error);
                            return;
                        }
                        double latitude = location.getLatitude();    //获取纬度信息
                        double longitude = location.getLongitude();    //获取经度信息
                        // The mock-GNSS strategy and probability are passed on so the script can
                        // judge whether the fix may be simulated.
                        int strategy = location.getMockGnssStrategy();
                        int probability = location.getMockGnssProbability();
                        JSONObject result = new JSONObject();
                        result.put("latitude", latitude);
                        result.put("longitude", longitude);
                        result.put("strategy", strategy);
                        result.put("probability", probability);
                        // invokeAndKeepAlive keeps the callback usable for the repeated fixes
                        // delivered at the scan interval.
                        _callback.invokeAndKeepAlive(result);
                    }
                };
                // The listener is registered before start so the first fix is not missed.
                locationClient.registerLocationListener(listener);
                locationClient.start();
            } else if (locationClient != null) {
                // Restarts with the options set on first creation.
                locationClient.restart();
            }
        }catch (Exception e){
            // Errors here go to the callback parameter, not to the stored _callback field.
            Log.i("baiduLocate", e.toString());
            JSONObject error = new JSONObject();
            error.put("msg", e.toString());
            callback.invokeAndKeepAlive(error);
        }
    }
    //停止定位
    @UniJSMethod(uiThread = false)
    public JSONObject stopLocate() {
        // Does not null the client, so the next startLocate restarts it.
        JSONObject result = new JSONObject();
        if (locationClient != null) {
            locationClient.stop();
            result.put("msg", "停止定位");
        } else {
            result.put("msg", "请先开启定位");
        }
        return result;
    }

    /***
     * 处理权限申请回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Walks the permission and result arrays in parallel. initLocate runs only when fine
        // location is granted; coarse location alone starts nothing.
        if (requestCode == REQUEST_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int result = grantResults[i];
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                        && result == PackageManager.PERMISSION_GRANTED) {
                    this.initLocate(_config, _callback);
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
