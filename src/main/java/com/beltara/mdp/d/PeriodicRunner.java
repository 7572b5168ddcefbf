package com.beltara.mdp.d;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.beltara.mdp.util.LogUtil;

/**
 * Runs a job on the main thread every period, the period read again before each wait. start
 * replaces an earlier run; the first job runs one period after start.
 */
abstract class PeriodicRunner {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable runnable;

    abstract long period(Context context);

    abstract void run(Context context);

    public synchronized void start(Context context) {
        // Cancels the earlier runnable, so repeated start calls never leave two chains posting.
        stop();
        // Holding the application context keeps an activity from being held for the runner's
        // lifetime.
        final Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        runnable = new Runnable() {
            @Override
            public void run() {
                PeriodicRunner.this.run(appContext);
                // The next run is posted only after this job returns, so jobs must hand long work
                // to AsyncTasks.
                handler.postDelayed(this, period(appContext));
            }
        };
        LogUtil.i("ALCT", getClass().getSimpleName() + " start");
        handler.postDelayed(runnable, period(appContext));
    }

    public synchronized void stop() {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
        }
    }
}
