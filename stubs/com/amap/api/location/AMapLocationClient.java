/* Stand-in for the AMap location SDK (a device): not the real SDK; fixes come from android.location.LocationManager (see README). */
package com.amap.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

/** Hands on to the platform's LocationManager: GPS and/or network fixes by the option's mode and interval. */
public class AMapLocationClient {
    private static boolean privacyShown;
    private static boolean privacyAgreed;
    private final Context context;
    private final LocationManager locationManager;
    private final Looper looper;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    /** Fixes come back on the creating thread's looper (the main one if it has none). */
    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("privacy terms not shown and agreed: call updatePrivacyShow and updatePrivacyAgree first");
        }
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    /** The key is for the maker's location server, which this stand-in doesn't call. */
    public static void setApiKey(String apiKey) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0f, platformListener, looper);
        }
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, option.interval, 0f, platformListener, looper);
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(platformListener);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location location) {
        if (listener == null) {
            return;
        }
        AMapLocationQualityReport report = new AMapLocationQualityReport();
        if (!locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            report.gpsStatus = AMapLocationQualityReport.GPS_STATUS_NOGPSPROVIDER;
        } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            report.gpsStatus = AMapLocationQualityReport.GPS_STATUS_OFF;
        }
        report.gpsSatellites = location.getExtras() == null ? 0 : location.getExtras().getInt("satellites");
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        report.wifiAble = wifiManager != null && wifiManager.isWifiEnabled();
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        report.networkType = network == null ? "NONE" : network.getTypeName();
        if (location.isMock() && !option.mockEnable) {
            listener.onLocationChanged(new AMapLocation(location, AMapLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION, "simulated location while mock locations are not allowed", report));
        } else {
            // The platform fix is passed on with its WGS-84 coordinates unconverted; the real AMap
            // SDK reports GCJ-02 coordinates for fixes in mainland China.
            listener.onLocationChanged(new AMapLocation(location, AMapLocation.LOCATION_SUCCESS, "success", report));
        }
    }
}
