package com.beltara.mdp.util;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.beltara.mdp.dao.ConfigUtil;
import com.beltara.mdp.dao.LocationUtil;
import com.beltara.mdp.dao.RunningShipmentUtil;
import com.beltara.mdp.model.Location;

/**
 * Runs the Baidu LocationClient at the stored collect interval. Each fix is kept as the last known
 * location, and cached for upload while a running shipment exists.
 */
public class BDLocationUtil {
    private static BDLocationUtil instance;

    private final Context context;
    private final LocationClient locationClient;
    /**
     * volatile, so a reader on another thread sees the newest fix the listener stored.
     */
    private volatile BDLocation lastLocation;
    /**
     * The scan span the client was last started with; 0 until the first start.
     */
    private int interval;

    private BDLocationUtil(Context context) {
        this.context = context;
        locationClient = new LocationClient(context);
        // The listener is registered once, here, so the restarts in startRequestLocation never add
        // a second one.
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                onLocation(location);
            }
        });
    }

    /**
     * One instance per application context.
     */
    public static synchronized BDLocationUtil getInstance(Context context) {
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new BDLocationUtil(appContext);
        }
        return instance;
    }

    /**
     * Starts the client, or restarts it when the stored collect interval has changed; a running
     * client at the stored interval is left as it is.
     */
    public synchronized void startRequestLocation() {
        int storedInterval = new ConfigUtil().getCollectInterval(context);
        // Reading the stored interval on every call lets both the guard and each fix pick up a
        // changed interval.
        if (locationClient.isStarted() && storedInterval == interval) {
            return;
        }
        interval = storedInterval;
        LocationClientOption option = new LocationClientOption();
        // Fixes arrive in Baidu's bd09ll coordinates, which is why they go into Location's Baidu
        // fields.
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setIsNeedAltitude(true);
        // Scan span is in milliseconds; the default 60000 gives about one fix per minute.
        option.setScanSpan(interval);
        LogUtil.i("ALCT", "BDLocationUtil --- start location client, interval is " + interval);
        // The client is stopped and started again so it runs with the new option.
        locationClient.stop();
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * The newest fix since this instance was made; null before the first.
     */
    public BDLocation getLastKnowLocation() {
        return lastLocation;
    }

    private void onLocation(BDLocation bdLocation) {
        // A null fix is ignored: lastLocation stays as it was and the interval is not checked.
        if (bdLocation == null) {
            return;
        }
        lastLocation = bdLocation;
        // Fixes are cached for upload only while a shipment runs; otherwise only lastLocation
        // changes.
        if (RunningShipmentUtil.hasRunningShipment(context)) {
            Location location = new Location();
            location.setBaiduLongitude(bdLocation.getLongitude());
            location.setBaiduLatitude(bdLocation.getLatitude());
            location.setAltitude(bdLocation.getAltitude());
            location.setSpeed(bdLocation.getSpeed());
            location.setDirection(bdLocation.getDirection());
            location.setTime(bdLocation.getTime());
            // Records the interval this fix was collected at.
            location.setInterval(interval);
            LocationUtil.cacheLocation(context, location);
        }
        // Follows a collect interval changed by the running shipments.
        startRequestLocation();
    }
}
