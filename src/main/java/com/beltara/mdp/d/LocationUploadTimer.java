/*
 * A PeriodicRunner singleton that starts one UploadLocationTask per period; the period is read
 * again from ConfigUtil before every wait, so a newly stored interval applies from the next wait.
 */
package com.beltara.mdp.d;

import android.content.Context;

import com.beltara.mdp.c.UploadLocationTask;
import com.beltara.mdp.dao.ConfigUtil;

/**
 * Uploads cached locations at the stored location upload interval, as LocationUploadJobService does.
 */
public class LocationUploadTimer extends PeriodicRunner {
    private static final LocationUploadTimer instance = new LocationUploadTimer();

    public static LocationUploadTimer getInstance() {
        return instance;
    }

    @Override
    long period(Context context) {
        // 300000 ms when never stored or not a number.
        return new ConfigUtil().getLocationUploadInterval(context);
    }

    @Override
    void run(Context context) {
        new UploadLocationTask(context).execute();
    }
}
