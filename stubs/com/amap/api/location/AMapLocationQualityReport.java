/* Stand-in for the AMap location SDK (a device): not the real SDK; fixes come from android.location.LocationManager (see README). */
package com.amap.api.location;

/** The state of the sources behind one fix, read from the platform when the fix arrives. */
public class AMapLocationQualityReport {
    public static final int GPS_STATUS_OK = 0;
    public static final int GPS_STATUS_NOGPSPROVIDER = 1;
    public static final int GPS_STATUS_OFF = 2;
    /** 0: GPS on, 1: no GPS provider, 2: GPS off. */
    int gpsStatus;
    int gpsSatellites;
    boolean wifiAble;
    String networkType;

    public int getGPSStatus() {
        return gpsStatus;
    }

    public int getGPSSatellites() {
        return gpsSatellites;
    }

    public boolean isWifiAble() {
        return wifiAble;
    }

    public String getNetworkType() {
        return networkType;
    }

    /** No request goes to a network server here. */
    public long getNetUseTime() {
        return 0;
    }

    public String getAdviseMessage() {
        return gpsStatus == GPS_STATUS_OK ? "" : "Turn on GPS for a better fix";
    }

    /** This stand-in doesn't look for installed mock-location apps. */
    public boolean isInstalledHighDangerMockApp() {
        return false;
    }
}
