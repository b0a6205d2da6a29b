/* Stand-in for the AMap location SDK (a device): not the real SDK; fixes come from android.location.LocationManager (see README). */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

/** A platform fix with the SDK's result code; coordinates stay the platform's WGS-84. */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_SIMULATION_LOCATION = 15;
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_WIFI = 5;
    public static final int GPS_ACCURACY_UNKNOWN = -1;
    public static final int TRUSTED_LEVEL_HIGH = 1;
    public static final int TRUSTED_LEVEL_NORMAL = 2;
    public static final int TRUSTED_LEVEL_BAD = 4;
    private final int errorCode;
    private final String errorInfo;
    private final AMapLocationQualityReport qualityReport;

    AMapLocation(Location location, int errorCode, String errorInfo, AMapLocationQualityReport qualityReport) {
        super(location);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.qualityReport = qualityReport;
    }

    /** 0: a fix; 15: a simulated fix while mock fixes are not allowed. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** 1: GPS; 5: the platform's network provider (Wi-Fi and cells). */
    public int getLocationType() {
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_WIFI;
    }

    public String getCoordType() {
        return "WGS84";
    }

    /** Coordinates are never shifted to another datum here. */
    public boolean isOffset() {
        return false;
    }

    /** Every fix is a fresh one from the platform, never a cached one. */
    public boolean isFixLastLocation() {
        return false;
    }

    /** 0: plain continuous locating, the only scenario here. */
    public int getConScenario() {
        return 0;
    }

    /** -1 (unknown): the platform gives no GPS accuracy status. */
    public int getGpsAccuracyStatus() {
        return GPS_ACCURACY_UNKNOWN;
    }

    /** The satellites the platform counted for the fix (its "satellites" extra). */
    public int getSatellites() {
        return getExtras() == null ? 0 : getExtras().getInt("satellites");
    }

    /** 1 high (GPS), 2 normal (network), 4 bad (simulated). */
    public int getTrustedLevel() {
        if (isMock()) {
            return TRUSTED_LEVEL_BAD;
        }
        return getLocationType() == LOCATION_TYPE_GPS ? TRUSTED_LEVEL_HIGH : TRUSTED_LEVEL_NORMAL;
    }

    public AMapLocationQualityReport getLocationQualityReport() {
        return qualityReport;
    }
}
