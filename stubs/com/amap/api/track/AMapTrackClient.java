// Stand-in for the AMap track SDK's client (com.amap.api.track.AMapTrackClient): runs one track in
// the app's process, its notification shown while it runs, and gathers fixes from Android's
// LocationManager every gather interval. Every step answers through OnTrackLifecycleListener on the
// main thread: bound 0; track started 2005, already started 2007; gather started 2010, already
// gathering 2009, no location permission 2011, no track running 2012; gather stopped 2013; track
// stopped 2014. Like the location client, it can't be created before the privacy agreement.
package com.amap.api.track;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing leaves the process: binding only sets a flag, and gathered fixes stay in an in-memory
 * list that is never uploaded, unlike the track SDK, which binds its service and sends the points
 * to AMap's track service every pack interval, so packInterval here is only reported in the
 * gather-started message.
 */
public class AMapTrackClient {
    private static final int NOTIFICATION_ID = 2005;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Location> gathered = new ArrayList<>();
    private final LocationListener fixListener = this::onFix;
    private int gatherInterval = 2;
    private int packInterval = 20;
    private int locationMode = 1;
    private boolean bound;
    private boolean gathering;
    private TrackParam running;

    public AMapTrackClient(Context context) throws Exception {
        AMapLocationClient.checkPrivacy(context);
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /** Seconds between gathered fixes and between uploads of them. */
    public void setInterval(int gatherInterval, int packInterval) {
        this.gatherInterval = gatherInterval;
        this.packInterval = packInterval;
    }

    /** 1 GPS and network, 2 GPS only, 3 network only. */
    public void setLocationMode(int locationMode) {
        this.locationMode = locationMode;
    }

    public void startTrack(TrackParam param, OnTrackLifecycleListener listener) {
        main.post(() -> {
            if (!bound) {
                bound = true;
                listener.onBindServiceCallback(0, "track service bound");
            }
            if (param.sameTrack(running)) {
                listener.onStartTrackCallback(2007, "track already started");
                return;
            }
            running = param;
            if (param.notification != null) {
                notifications().notify(NOTIFICATION_ID, param.notification);
            }
            listener.onStartTrackCallback(2005, "track started: service " + param.serviceId + ", terminal "
                    + param.terminalId + (param.trackId > 0 ? ", track " + param.trackId : ""));
        });
    }

    public void stopTrack(TrackParam param, OnTrackLifecycleListener listener) {
        main.post(() -> {
            endGather();
            running = null;
            notifications().cancel(NOTIFICATION_ID);
            listener.onStopTrackCallback(2014, "track stopped");
        });
    }

    public void startGather(OnTrackLifecycleListener listener) {
        main.post(() -> {
            if (running == null) {
                listener.onStartGatherCallback(2012, "no track running");
            } else if (gathering) {
                listener.onStartGatherCallback(2009, "already gathering");
            } else if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                listener.onStartGatherCallback(2011, "no location permission");
            } else {
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                gathered.clear();
                for (String provider : manager.getAllProviders()) {
                    if (LocationManager.GPS_PROVIDER.equals(provider) ? locationMode != 3
                            : LocationManager.NETWORK_PROVIDER.equals(provider) && locationMode != 2) {
                        manager.requestLocationUpdates(provider, gatherInterval * 1000L, 0f, fixListener, Looper.getMainLooper());
                    }
                }
                gathering = true;
                listener.onStartGatherCallback(2010, "gather started: every " + gatherInterval + " s, pack every "
                        + packInterval + " s");
            }
        });
    }

    public void stopGather(OnTrackLifecycleListener listener) {
        main.post(() -> {
            endGather();
            listener.onStopGatherCallback(2013, "gather stopped: " + gathered.size() + " fixes gathered");
        });
    }

    /** Keeps a fix when at least the gather interval passed since the last one kept. */
    private void onFix(Location fix) {
        Location last = gathered.isEmpty() ? null : gathered.get(gathered.size() - 1);
        if (gathering && (last == null || fix.getTime() - last.getTime() >= gatherInterval * 1000L)) {
            gathered.add(fix);
        }
    }

    private void endGather() {
        gathering = false;
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(fixListener);
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
