/* Stand-in for the AMap location SDK (a device): not the real SDK; fixes come from android.location.LocationManager (see README). */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
