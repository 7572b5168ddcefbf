/*
 * Exposes freight operations to JavaScript. Each public operation parses its JSON argument into a
 * small param class with FileUtils.fromJson, passes the fields to the static
 * MDPLocationCollectionManager, and adapts the manager's listener back to the callback. Calls that
 * change state use PluginResultCallback, image-name lists use DownloadCallback, downloads use
 * Base64FileCallback, and getInvoices and getShipmentStatus adapt results inline. Location works
 * on its own, through a lazily created location client whose single listener is replaced on each
 * request. onAppInit runs at application start and, only in the main process, initialises the
 * manager with a server URL and starts PlayerMusicService.
 */
package com.lt.plugin.freight;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.beltara.mdp.MDPLocationCollectionManager;
import com.beltara.mdp.callback.OnDownloadResultListener;
import com.beltara.mdp.model.Identity;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.lt.plugin.IPluginApplicationInit;

import core.BasePlugin;
import core.FileUtils;
import core.JsCallback;
import core.PluginContext;
import core.PluginUtils;

import cn.zhonghuiwuliu.saas.R;

import freightmodel.ImageParam;
import freightmodel.InvoiceParam;
import freightmodel.PageParam;
import freightmodel.ShipmentCodeParam;
import freightmodel.ShipmentLocationParam;
import freightmodel.SignParam;
import freightmodel.UploadImageParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Freight extends BasePlugin implements IPluginApplicationInit {
    /**
     * Created on the first location request and reused; its options are set only at creation.
     */
    private LocationClient locationClient = null;
    /**
     * The listener now registered on locationClient; each request replaces it, so results go only
     * to the latest callback.
     */
    private BDAbstractLocationListener locationListener = null;
    /**
     * 注册
     *
     * @param parameter 参数
     * @param context   上下文
     * @param callback  回调
     */
    public void register(JSONObject parameter, PluginContext context, JsCallback callback) {
        // Storage permissions are asked first, but registerIdentity runs on either answer because
        // it does not read granted.
        context.askPermissions((granted, asked) ->
                Freight.registerIdentity(parameter, context, callback, granted, asked),
                new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE });
    }

    private static void registerIdentity(JSONObject parameter, PluginContext context, JsCallback callback,
                                  Boolean granted, Boolean asked) {
        // The JSON is mapped to Identity, and the outcome comes back through PluginResultCallback.
        MDPLocationCollectionManager.register(context, FileUtils.fromJson(parameter.toString(), Identity.class),
                new PluginResultCallback(callback));
    }

    /**
     * Stops the client and swaps the old listener for one bound to this callback before starting
     * again, so an earlier request's callback gets no more results once a new request begins. Each
     * delivered location goes to the callback: a null or failed fix as success=false, otherwise a
     * map of coordinates, address parts and nearby POIs.
     */
    private void startLocation(PluginContext context, final JsCallback callback) {
        // Options such as coordinate type, GPS, altitude, address and POI list are fixed here
        // once; later calls reuse them unchanged.
        if (locationClient == null) {
            locationClient = new LocationClient(context.getApplicationContext());
            LocationClientOption locationOption = new LocationClientOption();
            locationOption.setCoorType("bd09ll"); // 可选，设置坐标类型
            locationOption.setOpenGps(true);//可选，设置是否使用gps
            locationOption.setIsNeedAltitude(true);//可选，设置是否需要海拔信息
            locationOption.setIsNeedAddress(true); //可选，设置是否需要地址信息，请求定位结果时必须设置，否则无法获取省、地级市地址信息
            locationOption.setIsNeedLocationDescribe(true); //可选，设置是否需要地址描述信息
            locationOption.setIsNeedLocationPoiList(true);  //可选，设置是否需要POI结果，可以获取定位位置附近关键地标信息
            locationClient.setLocOption(locationOption);
        }

        locationClient.stop();
        if (locationListener != null)
            locationClient.unRegisterLocationListener(locationListener);
        locationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only 61 (GPS), 161 (network) and 66 (offline) are fixes; any other type is an error.
                if (location == null || (location.getLocType() != 61 && location.getLocType() != 161
                        && location.getLocType() != 66)) {
                    // Failures use the inherited sendResult with success=false rather than an
                    // error code.
                    sendResult(FileUtils.mapBuilder(2)
                            .put("success", false)
                            .put("message", "定位失败")
                            .build(), callback);
                } else {
                    // Null POI entries are skipped; an absent or empty list yields an empty poi
                    // array.
                    List<Object> poiList = new ArrayList<>();
                    List<Poi> poi;
                    if ((poi = location.getPoiList()) != null && !poi.isEmpty()) {
                        for (Poi revPoi : poi) {
                            if (revPoi != null) {
                                poiList.add(FileUtils.mapBuilder(3)
                                        .put("id", revPoi.getId())
                                        .put("name", revPoi.getName())
                                        .put("reliability", revPoi.getRank())
                                        .build());
                            }
                        }
                    }
                    // Field names here are what the page reads; diagnostic is filled with a new
                    // empty Object each time.
                    sendResult(FileUtils.mapBuilder(36)
                            .put("success", true)
                            .put("locType", location.getLocType())//获取定位类型
                            .put("locTypeDescription", location.getLocTypeDescription())
                            .put("diagnostic", new Object())
                            .put("coorType", location.getCoorType())
                            .put("latitude", location.getLatitude())//获取纬度信息
                            .put("longitude", location.getLongitude())//获取经度信息
                            .put("altitude", location.getAltitude())//获取高度信息
                            .put("adCode", location.getAdCode())
                            .put("streetNumber", location.getStreetNumber())
                            .put("street", location.getStreet())
                            .put("district", location.getDistrict())
                            .put("city", location.getCity())
                            .put("cityCode", location.getCityCode())
                            .put("province", location.getProvince())
                            .put("country", location.getCountry())
                            .put("countryCode", location.getCountryCode())
                            .put("locationDescribe", location.getLocationDescribe())
                            .put("locationID", location.getLocationID())
                            .put("poi", poiList)
                            .build(), callback);
                }
            }
        };
        // The new listener is registered before start so that results from this start reach it.
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
    }

    /**
     * Finds this process's name by matching myPid against the running app processes. It returns an
     * empty string when that list is null or empty or has no match, which makes the package
     * comparison in onAppInit fail.
     */
    private static String getProcessName(Context context) {
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager.getRunningAppProcesses() == null || manager.getRunningAppProcesses().isEmpty())
            return processName;

        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * Only the granted flag is checked. A denial is reported as success=false, not as an error
     * code.
     */
    private void onLocationPermissionResult(PluginContext context, JsCallback callback,
                                Boolean granted, Boolean asked) {
        // On grant, startLocation replaces any earlier listener, so only this callback receives
        // later fixes.
        if (granted)
            startLocation(context, callback);
        else
            sendResult(FileUtils.mapBuilder(2)
                    .put("success", false)
                    .put("message", "缺少定位权限")
                    .build(), callback);
    }

    /**
     * 司机获取个人发票
     */
    public void getInvoices(JSONObject parameter, PluginContext context, JsCallback callback) {
        // currentPage and pageSize are passed straight through; no defaults or bounds are applied
        // here.
        PageParam param = FileUtils.fromJson(parameter.toString(), PageParam.class);
        MDPLocationCollectionManager.getInvoices(context, param.currentPage, param.pageSize,
                new OnDownloadResultListener() {
                    @Override
                    public void onSuccess(Object o) {
                        // The raw result object goes through the inherited sendResult, unlike
                        // DownloadCallback, which serialises it to a JSON string with code 0.
                        sendResult(o, callback);
                    }

                    @Override
                    public void onFailure(String errCode, String errorMsg) {
                        // Failure text joins code and message with a colon, the same format
                        // DownloadCallback uses.
                        PluginUtils.sendResult(1,
                                errCode + ":" + errorMsg, callback);
                    }
                });
    }

    /**
     * 定位
     */
    public void location(JSONObject parameter, PluginContext context, JsCallback callback) {
        // Coarse and fine location are requested; the answer goes to onLocationPermissionResult.
        context.askPermissions((granted, asked) -> onLocationPermissionResult(context, callback, granted, asked),
                new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION });
    }

    /**
     * 司机确认接单
     */
    public void confirmInvoice(JSONObject parameter, PluginContext context, JsCallback callback) {
        // Only driverInvoiceCode is read from the JSON.
        InvoiceParam param = FileUtils.fromJson(parameter.toString(), InvoiceParam.class);
        MDPLocationCollectionManager.confirmInvoice(context, param.driverInvoiceCode,
                new PluginResultCallback(callback));
    }

    /**
     * 提货
     */
    public void pickup(JSONObject parameter, PluginContext context, JsCallback callback) {
        ShipmentLocationParam param = FileUtils.fromJson(parameter.toString(), ShipmentLocationParam.class);
        // pickup, pod and unload share ShipmentLocationParam and send the shipment code together
        // with the location.
        MDPLocationCollectionManager.pickup(context, param.shipmentCode, param.location,
                new PluginResultCallback(callback));
    }

    /**
     * 送达(POD)
     */
    public void pod(JSONObject parameter, PluginContext context, JsCallback callback) {
        ShipmentLocationParam param = FileUtils.fromJson(parameter.toString(), ShipmentLocationParam.class);
        MDPLocationCollectionManager.pod(context, param.shipmentCode, param.location,
                new PluginResultCallback(callback));
    }

    /**
     * 通过运单代码获取运单状态
     */
    public void getShipmentStatus(JSONObject parameter, PluginContext context, JsCallback callback) {
        ShipmentCodeParam param = FileUtils.fromJson(parameter.toString(), ShipmentCodeParam.class);
        // Only shipmentCode is read from the JSON.
        MDPLocationCollectionManager.getShipmentStatus(context, param.shipmentCode,
                new OnDownloadResultListener() {
                    @Override
                    public void onSuccess(Object o) {
                        // The status value is wrapped as a single-field map under "status".
                        sendResult(FileUtils.mapBuilder(1).put("status", o).build(), callback);
                    }

                    @Override
                    public void onFailure(String errCode, String errorMsg) {
                        PluginUtils.sendResult(1,
                                errCode + ":" + errorMsg, callback);
                    }
                });
    }

    /**
     * 卸货
     */
    public void unload(JSONObject parameter, PluginContext context, JsCallback callback) {
        ShipmentLocationParam param = FileUtils.fromJson(parameter.toString(), ShipmentLocationParam.class);
        MDPLocationCollectionManager.unload(context, param.shipmentCode, param.location,
                new PluginResultCallback(callback));
    }

    /**
     * 获取POD回单图片名称列表
     */
    public void getPODImageNames(JSONObject parameter, PluginContext context, JsCallback callback) {
        ShipmentCodeParam param = FileUtils.fromJson(parameter.toString(), ShipmentCodeParam.class);
        // The three image-name lists all use DownloadCallback.
        MDPLocationCollectionManager.getPODImageNames(context, param.shipmentCode,
                new DownloadCallback(callback));
    }

    /**
     * 上传POD图片
     */
    public void uploadPODImage(JSONObject parameter, PluginContext context, JsCallback callback) {
        UploadImageParam param = FileUtils.fromJson(parameter.toString(), UploadImageParam.class);
        // The upload calls send the image field of UploadImageParam for the given shipment.
        MDPLocationCollectionManager.uploadPODImage(context, param.shipmentCode, param.image,
                new PluginResultCallback(callback));
    }

    /**
     * 删除POD图片
     */
    public void deletePODImage(JSONObject parameter, PluginContext context, JsCallback callback) {
        ImageParam param = FileUtils.fromJson(parameter.toString(), ImageParam.class);
        // The delete and download calls identify one image by shipment code, name and extension
        // together.
        MDPLocationCollectionManager.deletePODImage(context, param.shipmentCode, param.imageName, param.imageExt,
                new PluginResultCallback(callback));
    }

    /**
     * 下载POD回单
     */
    public void downloadPODImage(JSONObject parameter, PluginContext context, JsCallback callback) {
        ImageParam param = FileUtils.fromJson(parameter.toString(), ImageParam.class);
        // Downloads are adapted by Base64FileCallback, not DownloadCallback.
        MDPLocationCollectionManager.downloadPODImage(context, param.shipmentCode, param.imageName, param.imageExt,
                new Base64FileCallback(callback));
    }

    /**
     * 获取装货照片列表
     */
    public void getPickupImageNames(JSONObject parameter, PluginContext context, JsCallback callback) {
        ShipmentCodeParam param = FileUtils.fromJson(parameter.toString(), ShipmentCodeParam.class);
        MDPLocationCollectionManager.getPickupImageNames(context, param.shipmentCode,
                new DownloadCallback(callback));
    }

    /**
     * 上传装货照片
     */
    public void uploadPickupImage(JSONObject parameter, PluginContext context, JsCallback callback) {
        UploadImageParam param = FileUtils.fromJson(parameter.toString(), UploadImageParam.class);
        MDPLocationCollectionManager.uploadPickupImage(context, param.shipmentCode, param.image,
                new PluginResultCallback(callback));
    }

    /**
     * 删除装货照片
     */
    public void deletePickupImage(JSONObject parameter, PluginContext context, JsCallback callback) {
        ImageParam param = FileUtils.fromJson(parameter.toString(), ImageParam.class);
        MDPLocationCollectionManager.deletePickupImage(context, param.shipmentCode, param.imageName, param.imageExt,
                new PluginResultCallback(callback));
    }

    /**
     * 下载装货照片
     */
    public void downloadPickupImage(JSONObject parameter, PluginContext context, JsCallback callback) {
        ImageParam param = FileUtils.fromJson(parameter.toString(), ImageParam.class);
        MDPLocationCollectionManager.downloadPickupImage(context, param.shipmentCode, param.imageName, param.imageExt,
                new Base64FileCallback(callback));
    }

    /**
     * 获取卸货照片列表
     */
    public void getUnloadImageNames(JSONObject parameter, PluginContext context, JsCallback callback) {
        ShipmentCodeParam param = FileUtils.fromJson(parameter.toString(), ShipmentCodeParam.class);
        MDPLocationCollectionManager.getUnloadImageNames(context, param.shipmentCode,
                new DownloadCallback(callback));
    }

    /**
     * 上传卸货照片
     */
    public void uploadUnloadImage(JSONObject parameter, PluginContext context, JsCallback callback) {
        UploadImageParam param = FileUtils.fromJson(parameter.toString(), UploadImageParam.class);
        MDPLocationCollectionManager.uploadUnloadImage(context, param.shipmentCode, param.image,
                new PluginResultCallback(callback));
    }

    /**
     * 删除卸货照片
     */
    public void deleteUnloadImage(JSONObject parameter, PluginContext context, JsCallback callback) {
        ImageParam param = FileUtils.fromJson(parameter.toString(), ImageParam.class);
        MDPLocationCollectionManager.deleteUnloadImage(context, param.shipmentCode, param.imageName, param.imageExt,
                new PluginResultCallback(callback));
    }

    /**
     * 下载卸货照片
     */
    public void downloadUnloadImage(JSONObject parameter, PluginContext context, JsCallback callback) {
        ImageParam param = FileUtils.fromJson(parameter.toString(), ImageParam.class);
        MDPLocationCollectionManager.downloadUnloadImage(context, param.shipmentCode, param.imageName, param.imageExt,
                new Base64FileCallback(callback));
    }

    /**
     * 签收商品
     */
    public void sign(JSONObject parameter, PluginContext context, JsCallback callback) {
        SignParam param = FileUtils.fromJson(parameter.toString(), SignParam.class);
        // Signing also sends goodsList along with the shipment code and location.
        MDPLocationCollectionManager.sign(context, param.shipmentCode, param.location, param.goodsList,
                new PluginResultCallback(callback));
    }

    @Override
    public void onAppInit(Application application) {
        // onAppInit may run in more than one process; comparing the package name to the current
        // process name limits the setup below to the process named exactly after the package. A
        // process named with a suffix, such as the package plus ":remote", does not match and
        // returns here.
        String pkgName = application.getPackageName();
        String appProcessName = getProcessName(application);
        if (!pkgName.equals(appProcessName))
            return;

        // An empty server_url resource falls back to a fixed default URL.
        String baseUrl = application.getString(R.string.server_url);
        if (TextUtils.isEmpty(baseUrl))
            baseUrl = "http://203.0.113.10:31002/freight-tax/";

        // The manager is initialised first, then its service-process call runs, then the music
        // service is started.
        MDPLocationCollectionManager.initialize(application, baseUrl);
        MDPLocationCollectionManager.initServiceProcessProguard(application);
        // Starts PlayerMusicService, which loops audio and starts itself again when destroyed.
        Intent intent = new Intent(application, PlayerMusicService.class);
        application.startService(intent);
    }
}
