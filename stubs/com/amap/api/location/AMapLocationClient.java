// Stand-in for the AMap location SDK's client (com.amap.api.location.AMapLocationClient): takes fixes
// from Android's LocationManager (the providers of the option's mode) and answers the listeners on
// the main thread once, or every interval, with the fix or an error (no fix, no location
// permission). It can't be created before updatePrivacyShow and updatePrivacyAgree were given true.
package com.amap.api.location;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fixes come only from Android's LocationManager providers and the address only from Android's
 * Geocoder, unlike the SDK, which also locates through AMap's own network positioning and address
 * service; a single location answers with the freshest last-known fix of the chosen providers when
 * there is one.
 */
public class AMapLocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final LocationListener fixListener = this::onFix;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private Location latest;
    private boolean started;
    private int notificationId;

    /** The privacy state is kept in the app's "amap_privacy" settings. */
    private static SharedPreferences privacy(Context context) {
        return context.getSharedPreferences("amap_privacy", Context.MODE_PRIVATE);
    }

    /** Throws unless the privacy notice was shown and agreed (the track stand-in asks this too). */
    public static void checkPrivacy(Context context) throws Exception {
        SharedPreferences p = privacy(context);
        if (!p.getBoolean("show", false) || !p.getBoolean("agree", false)) {
            throw new Exception("the privacy notice must be shown and agreed before creating the client");
        }
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacy(context).edit().putBoolean("show", isContains && isShow).apply();
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacy(context).edit().putBoolean("agree", isAgree).apply();
    }

    public AMapLocationClient(Context context) throws Exception {
        checkPrivacy(context);
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Adds the listener; null removes all. */
    public void setLocationListener(AMapLocationListener listener) {
        if (listener == null) {
            listeners.clear();
        } else if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Once: answers with the freshest known fix, else with the first new one, else after httpTimeOut
     * with error 13. Otherwise: answers now and every interval with the latest fix, or error 13.
     */
    public void startLocation() {
        stopLocation();
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            main.post(() -> answer(new AMapLocation(12, "no location permission")));
            return;
        }
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        long interval = Math.max(option.interval, 1000);
        try {
            for (String provider : providers(manager)) {
                manager.requestLocationUpdates(provider, option.onceLocation ? 0 : interval, 0f, fixListener,
                        Looper.getMainLooper());
                Location last = manager.getLastKnownLocation(provider);
                if (usable(last) && (latest == null || last.getTime() > latest.getTime())) {
                    latest = last;
                }
            }
        } catch (SecurityException e) {
            stopLocation();
            main.post(() -> answer(new AMapLocation(12, "no location permission: " + e.getMessage())));
            return;
        }
        if (!option.onceLocation) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    answer(latest);
                    main.postDelayed(this, interval);
                }
            });
        } else if (latest != null) {
            Location known = latest;
            main.post(() -> onFix(known));
        } else {
            main.postDelayed(() -> {
                stopLocation();
                answer(null);
            }, option.httpTimeOut);
        }
    }

    public void stopLocation() {
        started = false;
        latest = null;
        main.removeCallbacksAndMessages(null);
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(fixListener);
    }

    /** Shows the notification while locating in the background (the SDK's foreground service). */
    public void enableBackgroundLocation(int notificationId, Notification notification) {
        // Only posts the notification through NotificationManager; unlike the SDK, no foreground
        // service is started for background locating.
        this.notificationId = notificationId;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
    }

    public void disableBackgroundLocation(boolean removeNotification) {
        if (removeNotification && notificationId != 0) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
            notificationId = 0;
        }
    }

    private void onFix(Location fix) {
        if (!started || !usable(fix)) {
            return;
        }
        latest = fix;
        if (option.onceLocation) {
            stopLocation();
            answer(fix);
        }
    }

    private boolean usable(Location fix) {
        return fix != null && (option.mockEnable || !fix.isFromMockProvider());
    }

    private List<String> providers(LocationManager manager) {
        List<String> wanted = new ArrayList<>();
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        if (option.locationMode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            wanted.add(LocationManager.NETWORK_PROVIDER);
        }
        wanted.retainAll(manager.getAllProviders());
        return wanted;
    }

    private boolean granted(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** A fix (with its address when asked), or error 13 when there is none. */
    private void answer(Location fix) {
        AMapLocation location = fix == null ? new AMapLocation(13, "no location fix")
                : new AMapLocation(fix, option.needAddress ? lookUpAddress(fix) : null);
        for (AMapLocationListener listener : listeners) {
            listener.onLocationChanged(location);
        }
    }

    private Address lookUpAddress(Location fix) {
        try {
            List<Address> found = Geocoder.isPresent() ? new Geocoder(context, Locale.getDefault())
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1) : null;
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (Exception e) {
            return null;
        }
    }
}
