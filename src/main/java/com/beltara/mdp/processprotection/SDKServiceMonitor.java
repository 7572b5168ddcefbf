/*
 * Runs a sticky foreground service that sets up a java.util.Timer on each start command. The timer
 * calls MDPLocationService.startLocationService at once and then once a minute. The timer and its
 * task live in static fields. stopTimers runs before every new schedule and from onDestroy, so
 * repeated starts do not stack extra schedules.
 */
package com.beltara.mdp.processprotection;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.beltara.mdp.MDPLocationService;
import com.beltara.mdp.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SDKServiceMonitor extends Service {
    private static TimerTask keepAliveTask;
    private static Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        LogUtil.i("SDKServiceMonitor->onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled here so the task stops calling startLocationService once the
        // service is destroyed.
        super.onDestroy();
        stopTimers();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i("SDKServiceMonitor->onStartCommand");
        // Moves the service to the foreground under notification id 1234, using the notification
        // builder that MDPLocationService supplies.
        startForeground(1234, MDPLocationService.foregroundNotificationBuilder(this).build());
        // Any earlier timer is cleared first. Otherwise each repeated start command would add
        // another minute-long schedule alongside the old one.
        stopTimers();
        startKeepAlive();
        // START_STICKY asks the system to recreate the service after it is killed, which then
        // calls onStartCommand again.
        return START_STICKY;
    }

    private void startKeepAlive() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.i("run keep alive task ..");
                MDPLocationService.startLocationService(getApplicationContext());
            }
        };
        keepAliveTask = timerTask;
        // A delay of 0 runs the task at once. The period is 1 * 60 * 1000 = 60000 ms, which is one
        // minute.
        timer.schedule(timerTask, 0, 1 * 60 * 1000);
    }

    private void stopTimers() {
        if (keepAliveTask != null) {
            // Cancelling the task stops its future runs. timer.cancel then ends the timer, and
            // purge drops cancelled tasks from its queue before both statics are nulled.
            keepAliveTask.cancel();
            keepAliveTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
