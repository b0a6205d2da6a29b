/* Stand-in for Baidu's location SDK (a device): not the real SDK; fixes come from android.location.LocationManager (see README). */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
