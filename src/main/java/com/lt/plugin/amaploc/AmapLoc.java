/*
 * Gets the device location through the AMap location SDK for JS calls and Java callers, and can
 * also report each outcome to a server. locate checks for stored consent and asks for fine
 * location. For watch requests on Android 10 and later it then asks for background location, and
 * on Android 13 and later also for notifications, before startLocation runs. startLocation reuses
 * one AMapLocationClient and swaps in new options and a fresh AmapLocationAdapter, so a new
 * request replaces the running one. The adapter turns each AMapLocation into a LocationResult or
 * an error string; when postToUrl resolves to an http(s) URL, the outcome is also posted after the
 * callback runs.
 */
package com.lt.plugin.amaploc;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.reflect.TypeToken;

import core.JsCallback;
import core.LocationCallback;
import core.LocationPlugin;
import core.PluginContext;
import core.PluginUtils;
import core.FileUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import amaplocmodel.LocationRequest;
import amaplocmodel.LocationResult;

import cn.zhonghuiwuliu.saas.R;

import org.json.JSONObject;

import r3.l_2;

import u3.c_2;

/**
 * 高德地图定位插件
 */
public class AmapLoc implements LocationPlugin {
    /**
     * Once true, the SDK privacy calls are skipped on later client creations, even if the first
     * construction threw.
     */
    private boolean privacyUpdated = false; // 是否已更新定位隐私声明
    /**
     * Created lazily by startLocation and reused by later requests and by stop.
     */
    private AMapLocationClient locationClient = null;
    /**
     * Holds the listener of the latest request so the next startLocation can unregister it.
     */
    private AmapLocationAdapter locationListener = null; // 定位回调监听器

    /**
     *
     * @param r 请求
     * @param jc 回调（可空）
     * @param granted 是否授予ACCESS_FINE_LOCATION权限
     */
    private void checkBackgroundLocation(LocationRequest r, PluginContext context, LocationCallback<LocationResult, String> jc, Boolean granted, Boolean flag) {
        // Only watch requests on Android 10 and later need background location; one-shot requests,
        // or any request on older versions, start at once. Denial reports an error string with no
        // result.
        if (granted) {
            if (r.watch && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                context.askPermissions((backgroundGranted, backgroundFlag)-> checkNotificationPermission(context, r, jc, backgroundGranted, backgroundFlag), new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}); // 请求后台定位权限
            }
            else {
                startLocation(r, context, jc);
            }
        }
        else {
            if (jc != null) jc.onComplete(null, "没有地理定位权限");
        }
    }

    /**
    *
    * @param r 请求
    * @param jc 回调（可空）
    * @param granted 是否授予POST_NOTIFICATIONS权限
    */
    private void startLocationAfterPermission(LocationRequest r, PluginContext context, LocationCallback<LocationResult, String> jc, Boolean granted, Boolean flag) {
        // The outcome of the notification request is ignored, so location starts whether or not it
        // was granted.
        startLocation(r, context, jc);
    }

    /**
     *
     * @param context 上下文
     * @param r 请求
     * @param jc 回调（可空）
     * @param backgroundGranted 是否授予ACCESS_BACKGROUND_LOCATION权限
     */
    private void checkNotificationPermission(PluginContext context, LocationRequest r, LocationCallback<LocationResult, String> jc, Boolean backgroundGranted, Boolean backgroundFlag) {
        // The foreground notification shown while watching needs POST_NOTIFICATIONS on Android 13
        // and later, so it is requested first; earlier versions start directly.
        if (backgroundGranted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.askPermissions((notifyGranted, notifyFlag)-> startLocationAfterPermission(r, context, jc, notifyGranted, notifyFlag), new String[]{Manifest.permission.POST_NOTIFICATIONS}); // 获取通知栏权限
            }
            else {
                startLocation(r, context, jc); // 开始定位
            }
        }
        else {
            if (jc != null) jc.onComplete(null, "没有后台定位权限，请开启始终允许定位。");
        }
    }

    /**
     * The caller's callback always runs first. The same outcome is then posted: a success is
     * turned into a map through a JSON round trip, and a failure becomes errorCode 2 with the
     * error text.
     */
    private void appendPostToUrlCallback(LocationCallback<LocationResult, String> jc, Context applicationContext, LocationRequest r, LocationResult result, String error) {
        if (jc != null) jc.onComplete(result, error); // 触发回调
        // 发送到后台
        Map<String, Object> map;
        if (result != null) {
            map = FileUtils.fromJsonType(FileUtils.toJson(result),  new TypeToken<Map<String, Object>>() {}); // 要发送到后台的数据
        }
        else { // 定位失败
            map = new HashMap<>(2);
            map.put("errorCode", 2);
            map.put("errorMessage", error);
        }
        c_2 request = l_2.ᐧ(applicationContext).ˉ("POST", r.postToUrl).ˋ(5000);
        request.ˊ(map).ٴ(); // 异步调用
    }

    private static void sendLocationResult(JsCallback cb, LocationRequest r, LocationResult result, String error) {
        if (result != null) { // 定位成功
            // Success sends code 0 with the result as JSON, and failure sends code 1 with the
            // error text; r.watch is passed along to sendResult in both cases.
            PluginUtils.sendResult(0, FileUtils.toJson(result), cb, r.watch);
        }
        else { // 定位失败
            PluginUtils.sendResult(1, error, cb, r.watch);
        }
    }

    /**
     * 获取当前坐标
     * @param args 传入的JSON参数，对应 LocationRequest
     * @param cb 回调方法，成功时返回定位数据，失败时返回错误信息
     */
    public void getCurrentPosition(JSONObject args, PluginContext context, JsCallback cb) {
        // args.toString() is called, so args must not be null. A request that does not parse gets
        // code 1, and no location is attempted.
        LocationRequest r = FileUtils.fromJson(args.toString(), LocationRequest.class);
        if (r == null) {
            PluginUtils.sendResult(1, "参数错误", cb);
            return;
        }
        locate(r, context, (result, error)-> sendLocationResult(cb, r, result, error));
    }

    public void stop(JSONObject args, PluginContext context, JsCallback cb) {
        // Stops updates and background mode but keeps the client, so a later request reuses it.
        // Code 0 is sent even when nothing was running.
        AMapLocationClient instance = locationClient;
        if (instance != null) {
            instance.stopLocation();
            instance.disableBackgroundLocation(true);
        }
        PluginUtils.sendResult(0, "", cb);
    }

    /**
     * 生成前台通知
     * @param r 定位请求
     * @param context 上下文
     */
    private Notification buildForegroundNotification(LocationRequest r, Context context) {
        // The channel is created on every call; creating a channel whose id already exists does
        // not add a second one, so the fixed id is simply reused.
        String channelId = "AMAP_LOC";
        NotificationChannelCompat channel = new NotificationChannelCompat.Builder(channelId, NotificationManager.IMPORTANCE_LOW).setName("定位").build();
        NotificationManagerCompat.from(context).createNotificationChannel(channel);
        // Tapping the notification opens the app's launch intent. FLAG_IMMUTABLE is required for
        // PendingIntents on Android 12 and later.
        Intent intent = FileUtils.getLaunchIntent(context, null);
        return new NotificationCompat.Builder(context, channelId)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                .setSmallIcon(R.drawable.amap_loc_notify)
                .setContentTitle(TextUtils.isEmpty(r.notifyTitle) ? context.getString(R.string.amap_loc_notify_title) : r.notifyTitle)
                .setContentText(TextUtils.isEmpty(r.notifyContent) ? context.getString(R.string.amap_loc_notify_content) : r.notifyContent)
                .build();
    }

    /**
     * 配置并开始定位
     * @param r 定位请求参数
     * @param context 上下文
     * @param jc 回调（可空）
     */
    private void startLocation(LocationRequest r, PluginContext context, LocationCallback<LocationResult, String> jc) {

        // 初始化定位
        AMapLocationClient instance = locationClient;
        // An existing client is stopped and its listener removed before it is set up again, so a
        // new request always replaces the one that was running.
        if (instance != null) {
            instance.stopLocation();
            instance.setLocationListener(null);
        }
        else {
            try {
                // The SDK privacy declarations are made before the first client is built. If the
                // constructor throws, locationClient stays null and the next call tries again.
                if (!privacyUpdated) {
                    // 高德隐私设置
                    AMapLocationClient.updatePrivacyShow(context, true, true);
                    AMapLocationClient.updatePrivacyAgree(context, true);
                    privacyUpdated = true;
                }
                instance = locationClient =  new AMapLocationClient(context.getApplicationContext()); // 初始化定位客户端
            } catch (Exception e) {
                if (jc != null) jc.onComplete(null, "初始化定位客户端失败");
                return;
            }
        }
        // 配置参数
        AMapLocationClientOption option = new AMapLocationClientOption();

        if (r.watch) {
            option.setOnceLocation(false);
            instance.enableBackgroundLocation(2001, buildForegroundNotification(r, context)); // 后台定位时显示前台通知

            // The interval is in whole seconds with a minimum of 1; for example, watchInterval 0
            // or -5 gives 1000 ms, and 10 gives 10000 ms.
            option.setInterval((r.watchInterval <= 0 ? 1 : r.watchInterval) * 1000L); // 设置定位间隔，毫秒（需要持续定位）
        }
        else {
            option.setOnceLocation(true); // 设置为单次定位
            instance.disableBackgroundLocation(true); // 停止前台服务
        }

        // Any mode other than 2 or 3, including 0, falls through to high accuracy.
        switch (r.locationMode) {
            case 2:
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors); // 设置 仅设备
                break;
            case 3:
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving); // 设置 低功耗
                break;
            default: // 1
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 设置 高精度
        }

        int timeOut = r.timeOut;
        // A timeout outside 1 to 60 seconds becomes 30; for example, 0 or 90 give 30000 ms, and 15
        // gives 15000 ms.
        if (timeOut < 1 || timeOut > 60) timeOut = 30;
        option.setHttpTimeOut(timeOut * 1000); // 设置联网超时时间

        option.setSensorEnable(true); // 获取当前位置的时候，同时获取传感器方向
        option.setNeedAddress(!r.notAddress);

        option.setMockEnable(true); // 允许模拟位置

        // A non-empty postToUrl that is not absolute http(s) is resolved against the WebView's
        // current page URL, and the result is written back into the request. If resolving fails,
        // the value stays as it was, and the check below then turns posting off.
        if (!TextUtils.isEmpty(r.postToUrl) && !URLUtil.isHttpsUrl(r.postToUrl) && !URLUtil.isHttpUrl(r.postToUrl)) {
            WebView webView = context.getWebView();
            if (webView != null) {
                try { // 拼接相对地址
                    r.postToUrl = new URL(new URL(webView.getUrl()), r.postToUrl).toString();
                } catch (Exception ignored) {
                }
            }
        }

        // A non-null postContext means posting is on; it stays null for an empty value or one that
        // is not http(s).
        Context postContext = !TextUtils.isEmpty(r.postToUrl) && (URLUtil.isHttpsUrl(r.postToUrl) || URLUtil.isHttpUrl(r.postToUrl)) ? context.getApplicationContext() : null; // 需要POST
        final AmapLocationAdapter previous = locationListener;
        if (previous != null) {
            // Unregistering the previous adapter leaves one listener per client, so an earlier
            // request's callback stops getting fixes.
            instance.unRegisterLocationListener(previous); // 取消之前的监听
        }
        LocationCallback<LocationResult, String> finalCb = jc;
        if (postContext != null) {
            // The wrapper keeps the caller's callback and adds the POST, so posting cannot take
            // its place.
            finalCb = (result, error)-> appendPostToUrlCallback(jc, postContext, r, result, error);
        }

        // 设置回调
        locationListener = new AmapLocationAdapter(
                finalCb
        );
        // The options and the listener are both set before startLocation, so the first fix already
        // uses them.
        instance.setLocationOption(option); // 设置定位参数
        instance.setLocationListener(locationListener);
        instance.startLocation(); // 开始定位
    }

    /**
     * 定位，结果通过回调返回，连续定位的方式会持续执行回调
     *
     * @param r 请求
     * @param jc 回调，参数为定位数据和错误信息
     */
    public void locate(LocationRequest r, PluginContext context, LocationCallback<LocationResult, String> jc) {
        if (r == null) return;
        // Without stored consent the SDK is never touched. The callback gets a result with success
        // false and a null error, unlike other failures, which pass a null result and an error
        // string.
        if (!PluginUtils.isAgreed(context)) {
            if (jc != null) {
                LocationResult result = new LocationResult();
                result.success = false;
                jc.onComplete(result, null);
            }
            return;
        }

        // Every request starts the permission chain from fine location, even when that permission
        // was granted before.
        context.askPermissions((granted, flag) -> checkBackgroundLocation(r, context, jc, granted, flag), new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
    }

    /**
     * 定位完成后的信息
     */
    private static class AmapLocationAdapter implements AMapLocationListener {

        private final LocationCallback<LocationResult, String> callback;

        /**
         * 创建定位回调
         * @param callback 定位结果回调
         */
        AmapLocationAdapter(LocationCallback<LocationResult, String> callback) {
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null fix, or an adapter with no callback, is ignored; error code 0 is the only
            // case treated as success.
            if (aMapLocation != null && callback != null) {
                if (aMapLocation.getErrorCode() == 0) {

                    LocationResult result = new LocationResult();

                    result.success = true;
                    result.latitude = aMapLocation.getLatitude();//获取纬度
                    result.longitude = aMapLocation.getLongitude();//获取经度
                    result.accuracy = aMapLocation.getAccuracy();//获取精度信息
                    result.altitude = aMapLocation.getAltitude();//获取海拔
                    result.speed = aMapLocation.getSpeed();//获取运动速度
                    result.bearing = aMapLocation.getBearing(); // 获取角度
                    result.buildingId = aMapLocation.getBuildingId(); // 获取建筑物id
                    result.floor = aMapLocation.getFloor(); // 获取楼层信息
                    result.address = aMapLocation.getAddress();//地址
                    result.street = aMapLocation.getStreet(); // 获取街道信息。
                    result.streetNumber = aMapLocation.getStreetNum(); // 获取街道门牌号信息。
                    result.district = aMapLocation.getDistrict(); // 获取区信息。
                    result.city = aMapLocation.getCity(); // 获取城市信息。
                    result.province = aMapLocation.getProvince(); // 获取省信息。
                    result.country = aMapLocation.getCountry(); // 获取国家信息。
                    result.cityCode = aMapLocation.getCityCode();//获取城市编码
                    result.adCode = aMapLocation.getAdCode();//获取地区编码

                    result.poiName = aMapLocation.getPoiName(); //获取当前定位点的POI名称
                    result.aoiName = aMapLocation.getAoiName(); //获取当前定位点的AOI（区域）信息
                    result.locationDetail = aMapLocation.getLocationDetail(); // 返回参与定位的设备状态
                    result.locationType = aMapLocation.getLocationType(); // 返回定位来源
                    // Any status other than 0 or 1 is reported as GPS_ACCURACY_UNKNOWN.
                    switch (aMapLocation.getGpsAccuracyStatus()) {//获取GPS的当前状态
                        case 0:
                            result.gpsAccuracyStatus = "GPS_ACCURACY_BAD";
                            break;
                        case 1:
                            result.gpsAccuracyStatus = "GPS_ACCURACY_GOOD";
                            break;
                        default:
                            result.gpsAccuracyStatus = "GPS_ACCURACY_UNKNOWN";
                            break;
                    }

                    callback.onComplete(result, null);
                } else {
                    // The error text is the code and the SDK's info joined by a colon; for
                    // example, code 12 with info X gives "12:X".
                    callback.onComplete(null, aMapLocation.getErrorCode() + ":"+aMapLocation.getErrorInfo()); // 定位失败
                }
            }
        }
    }
}
