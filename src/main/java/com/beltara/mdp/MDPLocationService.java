/*
 * Runs the location collection service as a foreground Android service. Each instance's onCreate
 * starts the location, log and app-status upload timers and takes a partial wake lock, and
 * onDestroy stops them, releases the lock and starts the service again. onStartCommand builds a
 * notification into two static fields, goes foreground with it, then starts DaemonInnerService,
 * which reads those same fields to go foreground with the same id before stopping itself. The
 * fields must therefore be set before the inner service runs. startLocationService starts the
 * service only when a running-service scan finds no matching class name.
 */
package com.beltara.mdp;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.beltara.mdp.d.AppRunningStatusUploadTimer;
import com.beltara.mdp.d.LocationUploadTimer;
import com.beltara.mdp.d.LogUploadTimer;
import com.beltara.mdp.util.LogUtil;

import java.util.List;

import permissions.dispatcher.PermissionUtils;

/**
 * 位置收集服务
 * 以前台服务运行，并通过内部服务调用startForeground；销毁时重新启动自身
 */

public class MDPLocationService extends Service{
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        LogUtil.i("ALCT", "MDPLocationService service created...");

        //检查权限问题
        checkLocationPermission();

        prepareCollection();

        //启动上传定时器
        startUploadTimers();

        //获取 WakeLock
        acquireWakeLock();

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LogUtil.i("ALCT", "MDPLocationService onDestroy()");

        // The timers are singletons, so they must be stopped here or they would keep running after
        // this instance is gone.
        LocationUploadTimer.getInstance().stop();
        LogUploadTimer.getInstance().stop();
        AppRunningStatusUploadTimer.getInstance().stop();
        // Releases the single acquire made in onCreate; that acquire has no timeout, so the lock
        // stays held until this point.
        wakeLock.release();
        wakeLock =null;
        stopForeground(true);
        super.onDestroy();

        //重启当前服务
        Intent intent = new Intent(this, MDPLocationService.class);
        // A new start after every destroy means the service comes back through onCreate, which
        // restarts the timers and takes a new wake lock.
        startService(intent);
    }

    /**
     * 启动定时器
     * 启动定时器任务来定时上传位置
     */
    private void startUploadTimers(){
        //启动上传位置定时器任务
        LocationUploadTimer.getInstance().start(this);

        //启动日志上传定时器
        LogUploadTimer.getInstance().start(this);

        //启动上传应用运行状态定时任务
        AppRunningStatusUploadTimer.getInstance().start(this);
    }

    private PowerManager.WakeLock wakeLock = null;
    /**
     * 获取 WakeLock
     * 使用PowerManager.WakeLock，在系统当前锁屏时，让CPU始终处于运行的状态
     */
    private void acquireWakeLock() {
        PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
        if (wakeLock == null) {
            // PARTIAL_WAKE_LOCK keeps the CPU running while the screen is off. The null check
            // reuses a lock this instance already made.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MDPLocationService");
        }

        wakeLock.acquire();

        LogUtil.i("ALCT", "WakeLock acquire...");
    }

    // 暂无操作
    private void prepareCollection() {
    }

    /**
     * 检查是否有权限去定位
     */
    private void checkLocationPermission(){
        //如果没有权限，就记录日志
        if(!PermissionUtils.hasSelfPermissions(this,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)){
            // Only logs; the service keeps running and the timers still start.
            LogUtil.i("ALCT", " no location and read phone state permission, collect location service start failed");
        }
    }

    private static boolean isServiceRunning(Context mContext) {
        ActivityManager manager =(ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            // Integer.MAX_VALUE asks for every running service; from Android 8 the platform
            // returns only the caller's own services.
            List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
            if (serviceList == null || serviceList.size() == 0) {
                return false;
            }
            for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
                String className = serviceInfo.service.getClassName();
                // Substring match, so the nested DaemonInnerService, whose class name contains
                // this one, also counts as running.
                if (className != null && className.contains("MDPLocationService")) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure falls through to false, so startLocationService will try to start the
            // service.
            LogUtil.e("ALCT", "Get system running service failed, exception is " + e.getMessage());
        }
        return false;
    }

    /**
     * 启动定位服务，服务已在运行时不重复启动
     * @param context
     */
    public static void startLocationService(Context context){
        LogUtil.i("ALCT", "startLocationService...");

        //判断服务是否运行了
        if(!isServiceRunning(context)){
            // Skipping the start avoids another onStartCommand, which would rebuild the
            // notification and start the inner service again.
            context.startService(new Intent(context, MDPLocationService.class));
        }
    }

    /**
     * Shared with DaemonInnerService; they are written in onStartCommand and stay null until it
     * runs.
     */
    private static Notification notification;
    private static int notificationId;

    /**
     * A builder with what startForeground needs: a small icon and, from Android 8, an existing
     * channel. SDKServiceMonitor uses it too.
     */
    public static Notification.Builder foregroundNotificationBuilder(Context context) {
        // Before Android 8 no channel exists; from then on the channel is created each call, and
        // creating an existing id leaves it in place.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new Notification.Builder(context).setSmallIcon(android.R.drawable.ic_menu_mylocation);
        }
        ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                new NotificationChannel("MDP_LOCATION", "双定位", NotificationManager.IMPORTANCE_LOW));
        return new Notification.Builder(context, "MDP_LOCATION").setSmallIcon(android.R.drawable.ic_menu_mylocation);
    }

    /*
      设置为前台服务，并启动内部服务，由其以同一通知调用startForeground后停止自身
    */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i("ALCT", "execute onStartCommand");

        // A fixed id, so each onStartCommand replaces the same notification instead of adding one;
        // it is also the PendingIntent request code.
        notificationId=123456;
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12; the intent is empty.
        notification = foregroundNotificationBuilder(this).setContentTitle("双定位").setContentText("双定位系统正在收集您的位置信息")
                .setContentIntent(PendingIntent.getActivity(this,notificationId,new Intent(),PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE)).build();
        startForeground(notificationId, notification);

        //启动 inner service,调用startForeground,并make it stop itself
        Intent innerIntent = new Intent(this, DaemonInnerService.class);
        this.startService(innerIntent);
        LogUtil.i("ALCT", "startService innerIntent;");

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    public static class DaemonInnerService extends Service {

        @Override
        public void onCreate() {
            LogUtil.i("ALCT", "DaemonInnerService -> onCreate");
            super.onCreate();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            LogUtil.i("ALCT", "DaemonInnerService -> onStartCommand");

            // Uses the outer service's id and notification, so both services share one
            // notification.
            startForeground(notificationId, notification);

            //stops itself
            DaemonInnerService.this.stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Binding throws, so this service can only be started.
            throw new UnsupportedOperationException("onBind 未实现");
        }

        @Override
        public void onDestroy() {
            LogUtil.i("ALCT", "DaemonInnerService -> onDestroy");
            super.onDestroy();
        }
    }
}
