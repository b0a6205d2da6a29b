/* Stand-in for Baidu's location SDK (a device): not the real SDK; fixes come from android.location.LocationManager (see README). */
package com.baidu.location;

import android.location.Location;

/** One fix, from a platform Location, or a failure; the mock check is the platform's own mock flag. */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    private final Location location;
    private final int locType;

    BDLocation(Location location, int locType) {
        this.location = location;
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    /** 1: judged by the platform's mock flag (the only check here). */
    public int getMockGnssStrategy() {
        return 1;
    }

    /** Percent likelihood that the fix is simulated: 100 when the platform marks it mock, else 0. */
    public int getMockGnssProbability() {
        return location.isMock() ? 100 : 0;
    }
}
