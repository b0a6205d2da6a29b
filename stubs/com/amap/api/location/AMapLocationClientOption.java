/* Stand-in for the AMap location SDK (a device): not the real SDK; fixes come from android.location.LocationManager (see README). */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public enum AMapLocationProtocol { HTTP, HTTPS }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    long interval = 2000;
    boolean mockEnable = true;

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
    }

    // The settings below steer the maker's network positioning (its server, Wi-Fi scans, address
    // look-up, cache, sensors, its own process), which this stand-in doesn't have: the platform's
    // providers are its only source, so they change nothing here.
    public static void setLocationProtocol(AMapLocationProtocol protocol) {
    }

    public static void setOpenAlwaysScanWifi(boolean openAlwaysScanWifi) {
    }

    public void setNeedAddress(boolean needAddress) {
    }

    public void setSensorEnable(boolean sensorEnable) {
    }

    public void setWifiScan(boolean wifiScan) {
    }

    public void setGpsFirst(boolean gpsFirst) {
    }

    public void setGpsFirstTimeout(long timeout) {
    }

    public void setHttpTimeOut(long timeout) {
    }

    public void setKillProcess(boolean killProcess) {
    }

    public void setLocationCacheEnable(boolean locationCacheEnable) {
    }
}
