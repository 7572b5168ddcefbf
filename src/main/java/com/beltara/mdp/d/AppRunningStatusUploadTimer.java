package com.beltara.mdp.d;

import android.content.Context;

import com.beltara.mdp.c.UploadAppRunningStatusTask;

/**
 * Uploads the app running status every 300000 ms, the period JobServiceUtil gives its job.
 */
public class AppRunningStatusUploadTimer extends PeriodicRunner {
    private static final AppRunningStatusUploadTimer instance = new AppRunningStatusUploadTimer();

    public static AppRunningStatusUploadTimer getInstance() {
        return instance;
    }

    @Override
    long period(Context context) {
        // This period is fixed, not read from ConfigUtil. Keep it equal to JobServiceUtil's job
        // period: 300000 ms = 5 minutes.
        return 300000;
    }

    @Override
    void run(Context context) {
        new UploadAppRunningStatusTask(context).execute();
    }
}
