/*
 * Runs a location check on one background handler thread. Once fine-location permission is held, a
 * start request screens the environment, starts the location client and arms a check for 30
 * seconds later. Each fix from the client is screened for mock or tampering signs, and accepted
 * fixes are collected; the delayed check then judges how far the collected points spread. Each
 * outcome travels as a StopLocation-style JSON in a what-1 message, whose handling destroys the
 * client, clears the list and hands the JSON to the callback. initialize must run before any start
 * because it creates the handler, and release undoes it.
 */
package sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AmapLocationManager implements AMapLocationListener {
    private Activity activity;
    private HandlerThread handlerThread;
    private Handler operationHandler;
    /**
     * Receives each result JSON; set by the first initialize.
     */
    private LocationCallback resultCallback = null;
    /**
     * Params saved while permission is being requested, replayed when ACCESS_FINE_LOCATION is
     * granted.
     */
    private JSONObject pendingParams = null;
    /**
     * Matched in onPermissionResult so results of other permission requests are ignored.
     */
    private final int REQUEST_CODE = 997;
    /**
     * Makes initialize a no-op after its first call until release resets it.
     */
    private boolean started = false;
    private AMapLocationClient mLocationClient = null;
    /**
     * Fixes accepted in the current run; cleared on each stop and read by checkLocations.
     */
    final List<AMapLocation> locationList = new ArrayList<>();
    /**
     * Gate for onLocationChanged: fixes arriving while this is false are dropped.
     */
    boolean locating = false;
    /**
     * Volatile because the receiver writes it while the handler thread reads it.
     */
    private volatile boolean connectUsb = false;
    final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                AmapLocationManager.this.connectUsb = true;
                return;
            }
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                AmapLocationManager.this.connectUsb = false;
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // USB power also counts as connected; any other plug state or the missing-extra
                // default of -1 clears the flag. This broadcast is sticky, so it arrives at
                // registration and sets the starting state.
                AmapLocationManager.this.connectUsb = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_USB;
            }
        }
    };
    /**
     * Requested together by requestPermission, though only the fine-location grant is acted on.
     */
    private static String[] REQUIRED_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS};

    @SuppressLint({"StaticFieldLeak"})
    private static final AmapLocationManager INSTANCE = new AmapLocationManager();

    /**
     * Forwards each message on the worker looper to dispatchMessage, so every dispatched step runs
     * serially on that one thread.
     */
    private class OperationHandler extends Handler {
        public OperationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            AmapLocationManager.this.dispatchMessage(msg);
        }
    }

    private void dispatchResult(JSONObject result) {
        // Results are dropped silently when initialize got no callback.
        if (this.resultCallback != null) {
            this.resultCallback.onResult(result);
        }
    }

    private boolean isSandboxed() {
        ApplicationInfo appInfo = this.activity.getApplicationContext().getApplicationInfo();
        String dataDir = this.activity.getDataDir().getAbsolutePath();
        // Passes only a data directory of the form /data/user/<digits>/<package>, so
        // /data/user/0/<package> passes and any other layout is reported as a sandbox;
        // Pattern.quote keeps the dots of the package name literal.
        if (!dataDir.matches("/data/user/\\d+/" + Pattern.quote(appInfo.packageName))) {
            JSONObject result = new JSONObject();
            result.put("type", "StopLocation");
            result.put("result", "1");
            result.put("msg", "疑似沙箱环境");
            result.put("code", -6);
            // Sent through the handler, so the stop and the callback run on the worker thread
            // after this step returns.
            Message.obtain(getHandler(), 1, result).sendToTarget();
            return true;
        }
        return false;
    }

    private boolean isUsbConnected() {
        // Reports code -8 and returns true while USB is connected; callers then neither start nor
        // accept the fix.
        if (this.connectUsb) {
            JSONObject result = new JSONObject();
            result.put("type", "StopLocation");
            result.put("result", "1");
            result.put("msg", "连接usb");
            result.put("code", -8);
            Message.obtain(getHandler(), 1, result).sendToTarget();
            return true;
        }
        return false;
    }

    public AmapLocationManager() {
    }

    public static AmapLocationManager getInstance() {
        return INSTANCE;
    }

    private void setupClient(JSONObject params) {
        // Does nothing without an activity, or when a client already exists, in which case the
        // existing client keeps its settings.
        if (this.activity == null) {
            return;
        }
        if (this.mLocationClient != null) {
            return;
        }
        try {
            String key = params.getString("appKey");
            int locateInterval = params.getIntValue("locateInterval");
            // A missing or zero interval becomes 1000 ms; for example startWithApiKey with a null
            // interval stores null, which getIntValue reads as 0.
            if (locateInterval == 0) {
                locateInterval = 1000;
            }
            AMapLocationClient.updatePrivacyAgree(this.activity, true);
            AMapLocationClient.updatePrivacyShow(this.activity, true, true);
            if (key != null) {
                AMapLocationClient.setApiKey(key);
            }
            if (this.mLocationClient != null) {
                this.mLocationClient.stopLocation();
                this.mLocationClient.onDestroy();
                this.mLocationClient = null;
            }
            this.mLocationClient = new AMapLocationClient(this.activity);
            this.mLocationClient.setLocationListener(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Protocol and always-scan Wi-Fi are static calls, so they set library-wide state
            // rather than this option object.
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
            option.setInterval(locateInterval);
            option.setNeedAddress(false);
            AMapLocationClientOption.setOpenAlwaysScanWifi(true);
            option.setSensorEnable(false);
            option.setWifiScan(true);
            option.setMockEnable(false);
            option.setGpsFirst(true);
            option.setGpsFirstTimeout(3000L);
            option.setHttpTimeOut(30000L);
            option.setKillProcess(true);
            option.setLocationCacheEnable(true);
            this.mLocationClient.setLocationOption(option);
            Log.d("AmapLocationManager", "mLocationClient init success");
        } catch (Exception e) {
            // Any setup failure is rethrown unchecked and leaves handleMessage on the worker
            // thread.
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs from the what-3 message 30 seconds after start; every path ends with exactly one stop
     * message.
     */
    private void checkLocations() {
        if (this.locationList.isEmpty()) {
            JSONObject result = new JSONObject();
            result.put("type", "StopLocation");
            result.put("result", "1");
            result.put("msg", "定位数据为空");
            result.put("code", -3);
            Log.d("AmapLocationManager", "internalCheck locationList.isEmpty() so return");
            Message.obtain(getHandler(), 1, result).sendToTarget();
            return;
        }
        // At least six fixes are needed: a list of 5 or fewer gets code -3, the same code as an
        // empty one.
        if (this.locationList.size() <= 5) {
            JSONObject result = new JSONObject();
            result.put("type", "StopLocation");
            result.put("result", "1");
            result.put("msg", "定位数据少于5条");
            result.put("code", -3);
            Message.obtain(getHandler(), 1, result).sendToTarget();
            return;
        }
        // Min and max are seeded with the first fix; the loop visits it again, which leaves them
        // unchanged.
        double minLongitude = this.locationList.get(0).getLongitude();
        double maxLongitude = this.locationList.get(0).getLongitude();
        double minLatitude = this.locationList.get(0).getLatitude();
        double maxLatitude = this.locationList.get(0).getLatitude();
        for (int i = 0; i < this.locationList.size(); i++) {
            AMapLocation location = this.locationList.get(i);
            maxLongitude = Math.max(maxLongitude, location.getLongitude());
            maxLatitude = Math.max(maxLatitude, location.getLatitude());
            minLongitude = Math.min(minLongitude, location.getLongitude());
            minLatitude = Math.min(minLatitude, location.getLatitude());
        }
        double longitudeDiff = maxLongitude - minLongitude;
        double latitudeDiff = maxLatitude - minLatitude;
        // Limits the bounding box: longitudes from 116.2 to 117.4 give 1.2 > 1.0 and fail with -4,
        // while latitude may span up to 0.5 degrees.
        if (longitudeDiff > 1.0d || latitudeDiff > 0.5d) {
            JSONObject result = new JSONObject();
            result.put("type", "StopLocation");
            result.put("result", "1");
            result.put("msg", "定位幅度过大");
            result.put("code", -4);
            Message.obtain(getHandler(), 1, result).sendToTarget();
            return;
        }
        // Uses exact equality, so only identical fixes give result 2, code -5; any movement at all
        // passes.
        if (longitudeDiff == 0.0d && latitudeDiff == 0.0d) {
            JSONObject result = new JSONObject();
            result.put("type", "StopLocation");
            result.put("result", "2");
            result.put("msg", "定位无变化");
            result.put("code", -5);
            Message.obtain(getHandler(), 1, result).sendToTarget();
            return;
        }
        // The success result carries no msg key.
        JSONObject result = new JSONObject();
        result.put("type", "StopLocation");
        result.put("result", "0");
        result.put("code", 0);
        Message.obtain(getHandler(), 1, result).sendToTarget();
    }

    private void startLocating(JSONObject params) {
        // Each screening method already sends its own stop message, so starting is simply skipped
        // here.
        if (isSandboxed() || isUsbConnected()) {
            return;
        }
        setupClient(params);
        restartLocation();
        // The 30-second check is armed before locating is set; both happen on the worker thread.
        scheduleTimeout();
        this.locating = true;
    }

    private void stopLocating(JSONObject result) {
        // The pending check is cancelled first, so a stop caused by a tampered fix is not followed
        // by a later check over the cleared list reporting -3.
        cancelTimeout();
        this.locationList.clear();
        if (this.mLocationClient != null) {
            this.mLocationClient.stopLocation();
            this.mLocationClient.onDestroy();
            this.mLocationClient = null;
        }
        this.locating = false;
        // The callback runs on the worker thread, after cleanup.
        dispatchResult(result);
    }

    private void scheduleTimeout() {
        cancelTimeout();
        // A what-3 message after 30000 ms triggers checkLocations; cancelling first keeps at most
        // one pending.
        getHandler().sendEmptyMessageDelayed(3, 30000L);
    }

    private void restartLocation() {
        this.mLocationClient.stopLocation();
        this.mLocationClient.startLocation();
    }

    private void cancelTimeout() {
        getHandler().removeMessages(3);
    }

    /**
     * Null before initialize and after release.
     */
    public Handler getHandler() {
        return this.operationHandler;
    }

    public void initialize(Activity activity, LocationCallback resultCallback) {
        // The lock makes concurrent first calls create only one thread and one receiver
        // registration.
        synchronized (this) {
            if (!this.started) {
                this.activity = activity;
                this.handlerThread = new HandlerThread("AmapLocationManager");
                this.handlerThread.start();
                this.operationHandler = new OperationHandler(this.handlerThread.getLooper());
                this.resultCallback = resultCallback;
                IntentFilter filter = new IntentFilter();
                filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                filter.addAction(Intent.ACTION_BATTERY_CHANGED);
                this.activity.registerReceiver(this.mUsbReceiver, filter);
                this.started = true;
            }
        }
    }

    // 0: start locating, 1: stop and report the result, 3: collection timeout check
    protected void dispatchMessage(Message msg) {
        // what 2, sent for each accepted fix, has no case here and is ignored.
        switch (msg.what) {
            case 0:
                startLocating((JSONObject) msg.obj);
                break;
            case 1:
                stopLocating((JSONObject) msg.obj);
                break;
            case 3:
                checkLocations();
                break;
        }
    }

    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the ACCESS_FINE_LOCATION entry decides: a grant replays pendingParams, while a
        // denial reports -7 straight to the callback on the calling thread.
        if (requestCode == this.REQUEST_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int result = grantResults[i];
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        startIfPermitted(this.pendingParams);
                    } else {
                        JSONObject json = new JSONObject();
                        json.put("type", "StopLocation");
                        json.put("result", "-1");
                        json.put("code", -7);
                        json.put("msg", "权限不足");
                        dispatchResult(json);
                    }
                }
            }
        }
    }

    public void release() {
        synchronized (this) {
            // Relies on initialize having run, since the activity and handlerThread are
            // dereferenced.
            this.activity.unregisterReceiver(this.mUsbReceiver);
            if (this.mLocationClient != null) {
                this.mLocationClient.stopLocation();
                this.mLocationClient.onDestroy();
                this.mLocationClient = null;
            }
            this.locating = false;
            // Quitting the looper discards queued messages, including a pending timeout check.
            this.handlerThread.quit();
            this.handlerThread = null;
            this.operationHandler = null;
            this.started = false;
        }
    }

    public void requestPermission() {
        if (this.activity != null) {
            this.activity.requestPermissions(REQUIRED_PERMISSIONS, this.REQUEST_CODE);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes arriving before a start or after a stop are ignored.
        if (!this.locating) {
            return;
        }
        if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            try {
                JSONObject res = new JSONObject();
                // While USB is connected, isUsbConnected itself reports -8 and this fix is
                // discarded.
                if (!isUsbConnected()) {
                    if (aMapLocation.isFromMockProvider()) {
                        res.put("type", "StopLocation");
                        res.put("result", "1");
                        res.put("msg", "定位失败,疑似篡改定位信息E0");
                        res.put("code", -999);
                        Message.obtain(getHandler(), 1, res).sendToTarget();
                    } else if (aMapLocation.isMock()) {
                        res.put("type", "StopLocation");
                        res.put("result", "1");
                        res.put("msg", "定位失败,疑似篡改定位信息E1");
                        res.put("code", -999);
                        Message.obtain(getHandler(), 1, res).sendToTarget();
                    } else {
                        if (aMapLocation.getLocationQualityReport() != null && aMapLocation.getLocationQualityReport().isInstalledHighDangerMockApp()) {
                            res.put("type", "StopLocation");
                            res.put("result", "1");
                            res.put("msg", "检测到安装模拟定位软件");
                            res.put("code", -999);
                            Message.obtain(getHandler(), 1, res).sendToTarget();
                        } else {
                            // A GPS fix that reports an altitude of exactly 0.0 is treated as
                            // tampered (E2).
                            if (aMapLocation.getLocationType() == AMapLocation.LOCATION_TYPE_GPS && aMapLocation.hasAltitude() && aMapLocation.getAltitude() == 0.0d) {
                                res.put("type", "StopLocation");
                                res.put("result", "1");
                                res.put("msg", "定位失败,疑似篡改定位信息E2");
                                res.put("code", -999);
                                Message.obtain(getHandler(), 1, res).sendToTarget();
                            } else {
                                // Each accepted fix is kept; the what-2 message carries only the
                                // latest one, because any older undelivered message is removed
                                // first.
                                this.locationList.add(aMapLocation);
                                getHandler().removeMessages(2);
                                Message.obtain(getHandler(), 2, aMapLocation).sendToTarget();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Errors raised during screening report code -1 with no type key.
                JSONObject error = new JSONObject();
                error.put("result", "-1");
                error.put("code", -1);
                error.put("msg", e.getMessage());
                Message.obtain(getHandler(), 1, error).sendToTarget();
            }
        } else {
            // A failed fix ends the run at once with code -2 and the client's error text.
            JSONObject error = new JSONObject();
            error.put("result", "-1");
            error.put("code", -2);
            error.put("msg", aMapLocation.getErrorInfo());
            Message.obtain(getHandler(), 1, error).sendToTarget();
        }
    }

    public void startIfPermitted(JSONObject params) {
        // With permission already held, the start runs on the worker thread; otherwise the params
        // wait for onPermissionResult.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Message.obtain(getHandler(), 0, params).sendToTarget();
        } else {
            this.pendingParams = params;
            requestPermission();
        }
    }

    public interface LocationCallback {
        /**
         * Results arrive as fastjson objects, which implement Map.
         */
        void onResult(Map<String, Object> map);
    }

    public void startWithApiKey(String apiKey, Integer locateInterval) {
        JSONObject param = new JSONObject();
        param.put("appKey", apiKey);
        param.put("locateInterval", locateInterval);
        startIfPermitted(param);
    }
}
