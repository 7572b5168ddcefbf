package com.beltara.mdp.d;

import android.content.Context;

import com.beltara.mdp.c.UploadLogTask;
import com.beltara.mdp.dao.ConfigUtil;

/**
 * Uploads log files at the stored log upload interval, as LogUploadJobService does.
 */
public class LogUploadTimer extends PeriodicRunner {
    private static final LogUploadTimer instance = new LogUploadTimer();

    public static LogUploadTimer getInstance() {
        return instance;
    }

    @Override
    long period(Context context) {
        // 3600000 ms (1 hour) until a value is stored; a changed value applies from the next wait
        // on.
        return new ConfigUtil().getLogUploadInterval(context);
    }

    @Override
    void run(Context context) {
        new UploadLogTask(context).execute();
    }
}
