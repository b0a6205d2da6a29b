/* Stand-in for Baidu's location SDK (a device): not the real SDK; fixes come from android.location.LocationManager (see README). */
package com.baidu.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Hands on to the platform's LocationManager: GPS (or network without GNSS) fixes every scan span;
 * a failure when that provider is off. */
public class LocationClient {
    private static boolean agreePrivacy;
    private final LocationManager locationManager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location.isMock() && !option.enableSimulateGnss) {
                return;
            }
            if (option.scanSpan < 1000) {
                stop();
            }
            deliver(new BDLocation(location, LocationManager.GPS_PROVIDER.equals(location.getProvider())
                    ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation));
        }
    };

    private void deliver(BDLocation location) {
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    public LocationClient(Context context) {
        if (!agreePrivacy) {
            throw new IllegalStateException("privacy not agreed: call LocationClient.setAgreePrivacy(true) first");
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The key is for the maker's location server, which this stand-in doesn't call. */
    public static void setKey(String appKey) {
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    @SuppressLint("MissingPermission")
    public void start() {
        if (started) {
            return;
        }
        String provider = option.openGnss ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!locationManager.isProviderEnabled(provider)) {
            // nothing to locate with: answered once, without a fix
            BDLocation failed = new BDLocation(new Location(provider), BDLocation.TypeCriteriaException);
            new Handler(Looper.getMainLooper()).post(() -> deliver(failed));
        }
        locationManager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0f, platformListener, Looper.getMainLooper());
        started = true;
    }

    public void restart() {
        stop();
        start();
    }

    public void stop() {
        locationManager.removeUpdates(platformListener);
        started = false;
    }
}
