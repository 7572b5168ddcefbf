/*
 * Bridges JavaScript calls to a track-reporting client. startTrack asks for location permission,
 * and on Android 13 and later for notification permission too, then parses the JSON into a
 * TrackConfig and hands it to startTrackingWith. That method checks and normalises the config,
 * lazily creates one shared trackClient, replaces any previous trackParam and posts the actual
 * start to the main looper. The client's lifecycle callbacks are forwarded as events to the
 * listener set by setListener, and onStartTrackCallback is the only place gathering begins.
 * stopTrack cancels a pending start and stops gathering and tracking.
 */
package com.lt.plugin.amaptrack;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.OnTrackLifecycleListener;
import com.amap.api.track.TrackParam;

import core.FileUtils;
import core.JsCallback;
import core.LocationPlugin;
import core.PluginContext;
import core.PluginUtils;

import cn.zhonghuiwuliu.saas.R;

import org.json.JSONObject;

import trackmodel.TrackConfig;

public class AmapTrack implements LocationPlugin, OnTrackLifecycleListener {
    /**
     * Created on the first successful start and reused by later starts; stays null if construction
     * throws.
     */
    private AMapTrackClient trackClient;
    /**
     * Non-null while a track is started or pending. A restart and stopTrack use it to stop the
     * previous track, and stopTrack sets it back to null.
     */
    private TrackParam trackParam;
    private final String channelId = "AMAP_TRACK_RUNNING";
    private final String channelName = "轨迹服务";
    /**
     * Per-instance flag so the privacy consent calls run at most once, before the client is first
     * built.
     */
    private boolean privacyAgreed = false;
    /**
     * Long-lived callback set by setListener; while it is null, sendStatus drops every lifecycle
     * event.
     */
    private JsCallback listener;
    /**
     * Bound to the main looper so the deferred start runs on the main thread; stopTrack clears
     * every message it holds.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Builds the notification attached to trackParam. On Android O and later it first creates a
     * low-importance channel, doing so again with the same id on each call. A blank notifyTitle or
     * notifyContent falls back to a string resource, and tapping the notification opens the app's
     * launch intent.
     */
    private Notification buildNotification(TrackConfig config, Context context) {
        Notification.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, channelId);
        } else
            builder = new Notification.Builder(context);

        // Apps targeting Android 12 or later must give every PendingIntent a mutability flag,
        // hence FLAG_IMMUTABLE here.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, 0, FileUtils.getLaunchIntent(context, null), PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.amap_track_notify)
                .setContentTitle(TextUtils.isEmpty(config.notifyTitle) ?
                        context.getString(R.string.amap_track_notify_title) : config.notifyTitle)
                .setContentText(TextUtils.isEmpty(config.notifyContent) ?
                        context.getString(R.string.amap_track_notify_content) : config.notifyContent);
        return builder.build();
    }

    /**
     * Runs on the main looper, posted from startTrackingWith. It uses whatever trackParam holds
     * when it fires; stopTrack removes it if it has not fired yet.
     */
    private void startTrackDelayed() {
        trackClient.startTrack(trackParam, this);
    }

    /**
     * Neither flag is read, so tracking goes ahead whether or not notification permission was
     * granted.
     */
    private void onNotificationPermission(TrackConfig config, PluginContext context, JsCallback callback,
                              Boolean granted, Boolean asked) {
        startTrackingWith(config, context, callback);
    }

    /**
     * Only the granted flag decides whether tracking can go ahead. The JSON is parsed into a
     * TrackConfig only after location permission is granted.
     */
    private void onLocationPermission(JSONObject config, PluginContext context, JsCallback callback,
                                      Boolean granted, Boolean asked) {
        if (granted) {
            TrackConfig trackConfig = FileUtils.fromJson(config.toString(), TrackConfig.class);
            // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU); earlier
            // versions go straight to startTrackingWith.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.askPermissions((notifyGranted, notifyAsked) -> onNotificationPermission(trackConfig, context, callback,
                                notifyGranted, notifyAsked), new String[] { Manifest.permission.POST_NOTIFICATIONS });
            } else
                startTrackingWith(trackConfig, context, callback);
        } else
            PluginUtils.sendResult(1, "没有地理定位权限", callback);
    }

    /**
     * Emits an event named after the lifecycle callback, with the client's error code as status
     * and its message; nothing is sent unless a listener is set.
     */
    private void sendStatus(String command, int status, String message) {
        if(listener != null) {
            PluginUtils.sendEvent(command, FileUtils.mapBuilder(2)
                    .put("status", status)
                    .put("message", message)
                    .build(), listener);
        }
    }

    /**
     * Result codes sent to callback: 1 for a null config or missing ids, 2 if the client could not
     * be created, and 0 once the start has been posted. The 0 only means the start was scheduled;
     * whether tracking really started arrives later as lifecycle events on the listener.
     */
    private void startTrackingWith(TrackConfig config, PluginContext context, JsCallback callback) {
        if (config == null) {
            PluginUtils.sendResult(1, "参数错误", callback);
            return;
        }

        // Both ids must be positive.
        if (config.serviceId < 1 || config.terminalId < 1) {
            PluginUtils.sendResult(1, "缺少 serviceId 或 terminalId", callback);
            return;
        }
        if (!privacyAgreed) {
            // Consent is recorded before the client is constructed below.
            AMapLocationClient.updatePrivacyShow(context, true, true);
            AMapLocationClient.updatePrivacyAgree(context, true);
            privacyAgreed = true;
        }
        // A construction failure is swallowed here and then reported as code 2 by the null check
        // that follows; the next call tries again.
        if (trackClient == null){
            try {
                trackClient = new AMapTrackClient(context.getApplicationContext());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (trackClient == null) {
            PluginUtils.sendResult(2, "启动 TrackClient 失败", callback);
            return;
        }
        // Stops the track started with the old param before a new param replaces it.
        if (trackParam != null) {
            trackClient.stopTrack(trackParam, this);
        }
        // A gather interval outside 1 to 60 becomes 2, which also keeps the division below from
        // dividing by zero.
        if (config.gatherInterval < 1 || config.gatherInterval > 60)
            config.gatherInterval = 2;
        // 上报间隔取采集间隔的整数倍
        config.packInterval = config.packInterval / config.gatherInterval * config.gatherInterval;
        // Integer division rounds the pack interval down, and the result must lie within 5 to 50
        // gather intervals or it becomes 10 of them. Example: gather 3, pack 32 gives 30, which
        // lies in 15..150 and is kept; pack 10 gives 9, below 15, so it becomes 30.
        if (config.packInterval < config.gatherInterval * 5 ||
                config.packInterval > config.gatherInterval * 50) {
            config.packInterval = config.gatherInterval * 10;
        }
        trackClient.setInterval(config.gatherInterval, config.packInterval);
        if (config.locationMode != 2 && config.locationMode != 3)
            config.locationMode = 1;
        trackClient.setLocationMode(config.locationMode);

        trackParam = new TrackParam(config.serviceId, config.terminalId);
        // trackId is set only when positive; otherwise the param carries just the service and
        // terminal ids.
        if (config.trackId > 0)
            trackParam.setTrackId(config.trackId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            trackParam.setNotification(buildNotification(config, context.getApplicationContext()));
        }
        // The start runs 100 ms later on the main looper, after the stopTrack above has been
        // issued. startTrackDelayed reads trackParam when it fires, so a newer start or a
        // stopTrack in between changes what it uses.
        handler.postDelayed(this::startTrackDelayed, 100L);
        PluginUtils.sendResult(0, "", callback);
    }

    @Override                   // 轨迹服务注册回调
    public void onBindServiceCallback(int errorCode, String eventMsg) {
        sendStatus("onBindServiceCallback", errorCode, eventMsg);
    }

    @Override                 // 开始采集回调
    public void onStartGatherCallback(int errorCode, String eventMsg) {
        sendStatus("onStartGatherCallback", errorCode, eventMsg);
    }

    /**
     * Forwards the event, then begins gathering only for the codes listed below; any other code
     * leaves the track running without gathering.
     */
    @Override
    public void onStartTrackCallback(int errorCode, String eventMsg) {
        sendStatus("onStartTrackCallback", errorCode, eventMsg);
        if ( errorCode== 2005 ||
                errorCode== 2006
                || errorCode == 2007){
            //启动轨迹上报服务成功
            trackClient.startGather(this);
        }
    }

    // 停止采集回调
    @Override
    public void onStopGatherCallback(int errorCode, String eventMsg) {
        sendStatus("onStopGatherCallback", errorCode, eventMsg);
    }

    // 停止轨迹服务回调
    @Override
    public void onStopTrackCallback(int errorCode, String eventMsg) {
        sendStatus("onStopTrackCallback", errorCode, eventMsg);
    }


    /**
     * 启动轨迹服务
     * @param config 配置参数
     *               { serviceId: number, terminalId: number, trackId: number,
     *               gatherInterval: number, packInterval: number, locationMode: number,
     *               notifyTitle: string, notifyContent: string}
     * @param context 关联的 PluginContext
     * @param callback 返回结果
     */
    public void startTrack(JSONObject config, PluginContext context, JsCallback callback) {
        // Requests fine and coarse location; the answer goes to onLocationPermission, which
        // reports code 1 on denial.
        context.askPermissions((granted, asked) -> onLocationPermission(config, context, callback, granted, asked),
                new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION });
    }

    /**
     * 停止轨迹服务
     * @param context 关联的 PluginContext
     * @param callback 返回结果
     */
    public void stopTrack(JSONObject emptyParams, PluginContext context, JsCallback callback) {
        // Gathering is stopped before the track itself, and a start still pending is dropped.
        // Clearing trackParam makes a second call a no-op that still returns 0.
        if (trackClient != null && trackParam != null) {
            // Passing null removes every pending message and callback on this handler, including a
            // queued startTrackDelayed.
            handler.removeCallbacksAndMessages(null);
            trackClient.stopGather(this);
            trackClient.stopTrack(trackParam, this);
            trackParam = null;
        }
        PluginUtils.sendResult(0, "", callback);
    }

    /**
     * 设置事件监听器
     * @param emptyParams 空参数
     * @param context 关联的 PluginContext
     * @param listener 事件触发时候返回的 JsCallback 实例。
     *                 该回调是可久留回调
     */
    public void setListener(JSONObject emptyParams, PluginContext context, JsCallback listener) {
        this.listener = listener;
        // The acknowledgement is sent on the listener itself, and the extra true argument keeps it
        // usable for later events, as its doc describes.
        PluginUtils.sendResult(0, "", listener, true);
    }

    /**
     * 取消事件监听器
     * @param emptyParams 空参数
     * @param context 关联的 PluginContext
     * @param callback 返回结果
     */
    public void removeListener(JSONObject emptyParams, PluginContext context, JsCallback callback) {
        // Later lifecycle events are dropped; tracking itself keeps running.
        listener = null;
        PluginUtils.sendResult(0, "", callback);
    }

}
