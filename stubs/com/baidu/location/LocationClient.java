// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient): takes fixes
// from Android's LocationManager (GPS when the option opens it, and the network provider) and hands
// each to the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static final String TAG = "LocationClient";

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            deliver(fix);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /**
     * Asks LocationManager for fixes every scanSpan ms; without location permission nothing starts.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            for (String provider : manager.getAllProviders()) {
                if (LocationManager.NETWORK_PROVIDER.equals(provider)
                        || (option.openGps && LocationManager.GPS_PROVIDER.equals(provider))) {
                    manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0f, fixListener,
                            Looper.getMainLooper());
                    started = true;
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "no location permission: " + e.getMessage());
            stop();
        }
    }

    public synchronized void stop() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(fixListener);
        }
        started = false;
    }

    private void deliver(Location fix) {
        if (option.scanSpan < 1000) {
            stop();
        }
        // The option's coorType is never read here, so coordinates stay the fix's WGS-84 even
        // under the default "bd09ll", unlike the Baidu SDK, which returns coordinates in the type
        // the option asks for.
        BDLocation location = new BDLocation(fix, option.isNeedAddress || option.isNeedLocationDescribe
                || option.isNeedLocationPoiList ? lookUpAddress(fix) : null);
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }

    private Address lookUpAddress(Location fix) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (Exception e) {
            Log.w(TAG, "no address for the fix: " + e.getMessage());
            return null;
        }
    }
}
