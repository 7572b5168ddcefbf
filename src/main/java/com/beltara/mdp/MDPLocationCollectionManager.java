package com.beltara.mdp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.beltara.mdp.b.CheckNfcRequest;
import com.beltara.mdp.b.ConfirmInvoiceRequest;
import com.beltara.mdp.b.GetTokenRequest;
import com.beltara.mdp.b.MultipleRegisterReuqest;
import com.beltara.mdp.b.OperateImageRequest;
import com.beltara.mdp.b.OperateShipmentRequest;
import com.beltara.mdp.c.CheckNfcTask;
import com.beltara.mdp.c.ConfirmInvoiceTask;
import com.beltara.mdp.c.DeleteImageTask;
import com.beltara.mdp.c.DownloadImageTask;
import com.beltara.mdp.c.GetDriverInfoTask;
import com.beltara.mdp.c.GetImageNamesTask;
import com.beltara.mdp.c.GetInvoicesTask;
import com.beltara.mdp.c.GetMultipleTokenTask;
import com.beltara.mdp.c.GetRunningShipmentTask;
import com.beltara.mdp.c.GetShipmentStatusTask;
import com.beltara.mdp.c.GetTokenTask;
import com.beltara.mdp.c.LoadLocationConfigTask;
import com.beltara.mdp.c.LoadUploadLocationIntervalTask;
import com.beltara.mdp.c.LoadUploadLogConfigTask;
import com.beltara.mdp.c.OperateShipmentTask;
import com.beltara.mdp.c.UploadImageTask;
import com.beltara.mdp.callback.OnDownloadResultListener;
import com.beltara.mdp.callback.OnResultListener;
import com.beltara.mdp.d.BaiduLocationProcessGuard;
import com.beltara.mdp.dao.ConfigUtil;
import com.beltara.mdp.dao.LocationUtil;
import com.beltara.mdp.dao.RunningShipmentUtil;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.entity.RunningShipmentDBModel;
import com.beltara.mdp.job.JobServiceUtil;
import com.beltara.mdp.model.EnterpriseIdentity;
import com.beltara.mdp.model.Goods;
import com.beltara.mdp.model.Identity;
import com.beltara.mdp.model.Image;
import com.beltara.mdp.model.Location;
import com.beltara.mdp.model.MultiIdentity;
import com.beltara.mdp.model.Oauth;
import com.beltara.mdp.processprotection.SDKServiceMonitor;
import com.beltara.mdp.util.BDLocationUtil;
import com.beltara.mdp.util.DeviceUtil;
import com.beltara.mdp.util.LogUtil;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.tencent.bugly.mdp.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionUtils;

/**
 * MDP位置收集SDK对外接口
 */
public class MDPLocationCollectionManager{
    /**
     * Prefix joined to log messages from this class so they can be told apart in the shared "ALCT"
     * log tag.
     */
    private static final String currentClassName = "MDPLocationCollectionManager --- ";

    /**
     * 初始化SDK主入口，客户端程序必须在自身初始化时被调用
     * @param context
     * @param appKey 应用key
     */
    public static void initialize(Context context,String appKey){
        //Bugly 初始化
        CrashReport.setSdkExtraData(context, "YOUR_BUGLY_APP_ID", "V6.1");
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false);//init bugly

        // Logging is set up before the later steps, so anything they log through LogUtil has an
        // initialized logger.
        LogUtil.initialize(context);

        // The Baidu map SDK must be initialized before the coordinate type is set and before
        // location requests start below.
        SDKInitializer.initialize(context);

        //设置百度地图的坐标系为bd09ll
        SDKInitializer.setCoordType(CoordType.BD09LL);

        //启动百度地图定位，获取百度经纬度
        BDLocationUtil.getInstance(context).startRequestLocation();

        //百度位置SDK进程守护
        BaiduLocationProcessGuard.getInstance().start(context);

        //保存AppKey
        ConfigUtil configUtil = new ConfigUtil();
        // The app key is stored locally so later background work can read it without the caller
        // passing it again.
        configUtil.saveAppKey(context,appKey);

        //启动JobService
        JobServiceUtil.init(context);
    }

    /**
     * 初始化service进程守护
     * @param context
     */
    public static void initServiceProcessProguard(Context context){
        // The guard service is started only on devices that DeviceUtil reports as needing process
        // protection; otherwise this call does nothing.
        if (DeviceUtil.needsProcessProtection() ) {
            // Explicit intent that targets the SDK's own monitor service class.
            Intent guardServiceIntent = new Intent(context,SDKServiceMonitor.class);
            context.startService(guardServiceIntent);
        }
    }

    /**
     * 添加一个正在运行的运单，用于收集此运单的轨迹
     * @param context
     * @param enterpriseCode 企业代码
     * @param shipmentCode  运单号
     * @param firstPickudDate
     * @param distance 出发地到目的地的距离
     */
    public static void addRunningShipment(Context context,String enterpriseCode, String shipmentCode,String firstPickudDate,double distance){
        // Only the enterprise and shipment codes are logged; the pickup date and distance are not.
        LogUtil.i("ALCT", "addRunningShipment... enterpriseCode is " + enterpriseCode + ", shipmentCode is " + shipmentCode);

        // Builds the local record for one running shipment; its track is collected while the
        // record exists.
        RunningShipmentDBModel runningShipmentDBModel=new RunningShipmentDBModel();
        runningShipmentDBModel.setEnterpriseCode(enterpriseCode);
        runningShipmentDBModel.setShipmentCode(shipmentCode);
        // The customer shipment code is always stored as an empty string from this entry point.
        runningShipmentDBModel.setCustomerShipmentCode("");
        runningShipmentDBModel.setFirstPickupDate(firstPickudDate);

        // Distance from origin to destination; the collection interval computed below is derived
        // from the stored shipments.
        runningShipmentDBModel.setDistance(distance);

        //把运单信息保存在本地，并重新计算收集间隔
        RunningShipmentUtil.saveRunningShipment(context,runningShipmentDBModel);
        // Recalculated after every save, so the interval always reflects the shipment set that now
        // includes this record.
        RunningShipmentUtil.calculateCollectInterval(context);
    }
    /**
     * 删除一个当前正在运行的运单
     * @param context
     * @param enterpriseCode 企业代码
     * @param shipmentCode  运单号
     */
    public static void removeRunningShipment(Context context,String enterpriseCode,String shipmentCode){
        // Removal is keyed by both enterprise code and shipment code, so the same shipment code
        // under another enterprise is kept.
        LogUtil.i("ALCT", "removeRunningShipment... enterpriseCode is " + enterpriseCode + ", shipmentCode is " + shipmentCode);

        RunningShipmentUtil runningShipmentUtil = new RunningShipmentUtil();
        runningShipmentUtil.deleteShipment(context,enterpriseCode,shipmentCode);

        // The interval is recalculated after removal because the remaining shipments may need a
        // different collection rate.
        RunningShipmentUtil.calculateCollectInterval(context);
    }

    /**
     * Clears every locally stored running shipment without recalculating the collection interval.
     */
    public static void deleteAllRunningShipment(Context context){
        RunningShipmentUtil.deleteAllShipments(context);
    }


    /**
     * 客户向MDP平台注册时调用,用于获取token
     * 调用此方法每次会清除之前所有运单的信息，缺少定位或存储权限时回调失败
     * @param context
     * @param identity 包含注册所必须的信息
     * @param onResultListener 异步回调
     */
    public static void register(Context context,Identity identity,OnResultListener onResultListener){
        // Single-enterprise registration; it clears local state only after both permission checks
        // pass.
        LogUtil.i("ALCT", currentClassName + "enter register()...");

        // True means a permission is missing and the listener has already been given the failure,
        // so nothing else may run.
        boolean isFinished = checkLocationAndStoragePermission(context, onResultListener);
        if (isFinished) {
            return;
        }

        // Token and shipments are cleared only after the permission check, so a failed check
        // leaves the previous registration intact.
        TokenUtil.clearToken(context);
        RunningShipmentUtil.deleteAllShipments(context);

        // Marks this as the ordinary mode, as opposed to the mode set by the OAuth registration
        // below.
        ConfigUtil.setRunMode(context, "MODE_OTHER");


        //构造请求参数
        GetTokenRequest getTokenRequest = new GetTokenRequest();
        // The request is filled from the Identity fields; a null identity throws here, after local
        // state was already cleared.
        getTokenRequest.setEnterpriseCode(identity.getEnterpriseCode());
        getTokenRequest.setAppIdentity(identity.getAppIdentity());
        getTokenRequest.setAppKey(identity.getAppKey());
        getTokenRequest.setDriverIdentity(identity.getDriverIdentity());

        // Asynchronous; success or failure reaches onResultListener from the task, not from this
        // method.
        new GetTokenTask(context, identity, onResultListener).execute(getTokenRequest);
    }


    /**
     * 获取多企业token
     * @param context
     * @param multiIdentity
     * @param onResultListener
     */
    public static void register(Context context,MultiIdentity multiIdentity,OnResultListener onResultListener){
        // Multi-enterprise registration; same permission gate and reset as the single-enterprise
        // form.
        LogUtil.i("ALCT", currentClassName + "enter register()...");

        // Returns early when a permission is missing; the failure callback has already fired
        // inside the check.
        boolean isFinished = checkLocationAndStoragePermission(context, onResultListener);
        if (isFinished) {
            return;
        }

        // Previous token and all shipments are wiped before the new multi-enterprise request is
        // sent.
        TokenUtil.clearToken(context);
        RunningShipmentUtil.deleteAllShipments(context);

        // Same run mode as single-enterprise registration.
        ConfigUtil.setRunMode(context, "MODE_OTHER");


        //构造请求参数
        MultipleRegisterReuqest multipleRegisterReuqest = new MultipleRegisterReuqest();
        // One driver identity is shared by all enterprises in the request.
        multipleRegisterReuqest.setDriverIdentity(multiIdentity.getDriverIdentity());
        // The enterprise list is copied into a new ArrayList before being set on the request.
        ArrayList<EnterpriseIdentity> enterprises = new ArrayList<>();
        // With a null or empty enterprise list no request is sent and the listener is told of the
        // failure, though the token and shipments were still cleared above.
        if (multiIdentity.getEnterpriseIdentities() != null && multiIdentity.getEnterpriseIdentities().size() > 0) {
            enterprises.addAll(multiIdentity.getEnterpriseIdentities());
            multipleRegisterReuqest.setEnterpriseIdentities(enterprises);

            // The callback is delivered by the task once the server replies.
            new GetMultipleTokenTask(context,onResultListener).execute(multipleRegisterReuqest);
        } else if (onResultListener != null) {
            onResultListener.onFailure("SS000000", "\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
        }
    }

    /**
     * 使用已获取的oauth token注册
     * 自动清除之前所有运单的信息
     * @param context
     * @param identity 包含token信息
     * @param authorization
     * @param onResultListener 异步回调
     */
    public static void register(Context context ,Oauth identity ,String authorization ,OnResultListener onResultListener){
        // OAuth registration skips the permission checks and reports success without waiting for
        // any network call.
        LogUtil.i("ALCT", currentClassName + "enter register(String authorization OnResultListener listener)...");

        // Prior token and shipments are cleared first so that the saved token below is the only
        // one present.
        TokenUtil.clearToken(context);
        RunningShipmentUtil.deleteAllShipments(context);
        // Switches to the HuoYunTong mode, distinct from the MODE_OTHER used by the other register
        // overloads.
        ConfigUtil.setRunMode(context,"MODE_HUOYUNTONG");

        ConfigUtil configUtil = new ConfigUtil();
        // The authorization string is stored for later requests in this mode.
        configUtil.saveAuthorization(context,authorization);

        // The token is stored under the fixed enterprise code "E0000000", the same code used below
        // for running shipments and by confirmInvoiceByHuoYunTong.
        TokenUtil.saveToken(context, "E0000000","Bearer " + identity.getToken(),identity.getExpiryIn(),identity.getRefreshToken());


        //立即获取位置设置信息
        new LoadLocationConfigTask(context).execute();

        //立即获取位置同步时间设置信息
        new LoadUploadLocationIntervalTask(context).execute();

        //立即获取日志配置表
        new LoadUploadLogConfigTask(context).execute();

        //立即获取正在运行的运单
        new GetRunningShipmentTask(context,"E0000000").execute();

        //立即获取司机信息
        new GetDriverInfoTask(context).execute();

        // Success is reported right away; the config, shipment and driver tasks above may still be
        // running or may fail later.
        if(onResultListener != null){
            // The listener is optional; a null listener just skips notification.
            onResultListener.onSuccess();
        }
    }

    /**
     * 检查定位与存储权限，缺少权限时回调失败并返回true
     */
    private static boolean checkLocationAndStoragePermission(Context context, OnResultListener onResultListener) {
        //如果没有定位权限，就注册失败
        if (!PermissionUtils.hasSelfPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Location is checked first, so with both permissions missing only the location
            // failure code is reported.
            LogUtil.e("ALCT", currentClassName + "no location permission, register failed");

            if (onResultListener != null) {
                // Failure code for a missing location permission.
                onResultListener.onFailure("OP000001", "没有定位权限");
            }

            // True tells the caller that the result has already been delivered and it must stop.
            return true;
        }

        //如果缺少存储权限，就注册失败
        if (!PermissionUtils.hasSelfPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Reached only when location permission is granted.
            LogUtil.e("ALCT", currentClassName + "no read or write storage permission, register failed");

            if (onResultListener != null) {
                // Failure code for missing storage permission.
                onResultListener.onFailure("OP000002", "没有存储权限");
            }

            return true;
        }

        // False means both permission pairs are granted and registration may continue.
        return false;
    }


    /**
     * 上报运单相关作业，如提货，送货等
     * @param context
     * @param shipmentCode 运单号
     * @param location 地理位置信息
     * @param enterpriseCode 企业代码
     * @param operationType 作业类型
     * @param goods 运单中对应的货物信息
     * @param onResultListener
     */
    private static void operateShipment(Context context, String shipmentCode, String enterpriseCode, Location location, String operationType, List<Goods> goods, OnResultListener onResultListener){
        //构造请求参数
        OperateShipmentRequest operateShipmentRequest = new OperateShipmentRequest();
        // Location must be non-null; its Baidu coordinates, description and time all go into the
        // request.
        operateShipmentRequest.setBaiduLatitude(location.getBaiduLatitude());
        operateShipmentRequest.setBaiduLongitude(location.getBaiduLongitude());
        operateShipmentRequest.setLocation(location.getLocation());
        operateShipmentRequest.setTime(location.getTime());
        operateShipmentRequest.setShipmentCode(shipmentCode);
        operateShipmentRequest.setOperationType(operationType);
        // The driver code is always read from local config, not passed by the caller.
        operateShipmentRequest.setDriverCode(new ConfigUtil().getDriverCode(context));
        // Goods are attached only when given; only sign passes them, and the other operations pass
        // null.
        if(goods != null){
            // Goods are stored on the request as sign details.
            operateShipmentRequest.setSignDetails(goods);
        }

        // Only the operation type is logged, not the location or goods.
        LogUtil.i("ALCT", "doing operateShipment, operationType:" + operationType);
        // The shipment code is read back from the request; the enterprise code goes to the task,
        // not the request body.
        new OperateShipmentTask(context,operationType,operateShipmentRequest.getShipmentCode(),enterpriseCode,onResultListener).execute(operateShipmentRequest);
    }

    /**
     * 客户在获取token和运单号后，需要调用此接口来通知后台进行货物的提货操作
     * @param context
     * @param shipmentCode 运单号
     * @param location 地理位置信息
     * @param onResultListener
     */
    public static void pickup(Context context, String shipmentCode, Location location, OnResultListener onResultListener){
        // This overload and those like it use the enterprise code from the stored token, so
        // registration must have happened first.
        operateShipment(context,shipmentCode, TokenUtil.getEnterpriseCode(context), location,"pickup",null,onResultListener);
    }

    /**
     * 客户在获取token和运单号后，需要调用此接口来通知后台进行货物的签收操作
     * @param context
     * @param shipmentCode 运单号
     * @param location 地理位置信息
     * @param goods 运单中对应的货物信息
     * @param onResultListener
     */
    public static void sign(Context context, String shipmentCode, Location location, List<Goods> goods, OnResultListener onResultListener){
        // Same as pickup, but the goods list is passed through for the sign operation.
        operateShipment(context,shipmentCode, TokenUtil.getEnterpriseCode(context), location,"sign",goods,onResultListener);
    }

    /**
     * 客户在获取token和运单号后，需要调用此接口来通知后台进行货物的卸货操作
     * @param context
     * @param shipmentCode 运单号
     * @param location 地理位置信息
     * @param onResultListener
     */
    public static void unload(Context context, String shipmentCode, Location location, OnResultListener onResultListener){
        // Unload carries no goods.
        operateShipment(context,shipmentCode, TokenUtil.getEnterpriseCode(context), location,"unload",null,onResultListener);
    }

    /**
     * 客户在获取token和运单号后，需要调用此接口来通知后台进行货物的签收时回执操作
     * @param context
     * @param shipmentCode 运单号
     * @param location 地理位置信息
     * @param onResultListener
     */
    public static void pod(Context context, String shipmentCode, Location location, OnResultListener onResultListener){
        // Receipt (pod) operation; carries no goods.
        operateShipment(context,shipmentCode, TokenUtil.getEnterpriseCode(context), location,"pod",null,onResultListener);
    }

    /**
     * 客户在获取token和运单号后，需要调用此接口来通知后台进行货物的提货操作
     * @param context
     * @param shipmentCode 运单号
     * @param enterpriseCode 企业代码
     * @param location 地理位置信息
     * @param onResultListener
     */
    public static void pickup(Context context, String shipmentCode, String enterpriseCode,Location location, OnResultListener onResultListener){
        // Takes an explicit enterprise code, for a multi-enterprise registration.
        operateShipment(context,shipmentCode, enterpriseCode,location,"pickup",null,onResultListener);
    }

    /**
     * 客户在获取token和运单号后，需要调用此接口来通知后台进行货物的签收操作
     * @param context
     * @param shipmentCode 运单号
     * @param enterpriseCode 企业代码
     * @param location 地理位置信息
     * @param goods 运单中对应的货物信息
     * @param onResultListener
     */
    public static void sign(Context context, String shipmentCode,String enterpriseCode, Location location, List<Goods> goods, OnResultListener onResultListener){
        // Explicit-enterprise form of sign; goods may be null.
        operateShipment(context,shipmentCode, enterpriseCode,location,"sign",goods,onResultListener);
    }

    /**
     * 客户在获取token和运单号后，需要调用此接口来通知后台进行货物的卸货操作
     * @param context
     * @param shipmentCode 运单号
     * @param enterpriseCode 企业代码
     * @param location 地理位置信息
     * @param onResultListener
     */
    public static void unload(Context context, String shipmentCode,String enterpriseCode, Location location, OnResultListener onResultListener){
        // Explicit-enterprise form of unload.
        operateShipment(context,shipmentCode, enterpriseCode,location,"unload",null,onResultListener);
    }

    /**
     * 客户在获取token和运单号后，需要调用此接口来通知后台进行货物的签收时回执操作
     * @param context
     * @param shipmentCode 运单号
     * @param enterpriseCode 企业代码
     * @param location 地理位置信息
     * @param onResultListener
     */
    public static void pod(Context context, String shipmentCode,String enterpriseCode, Location location, OnResultListener onResultListener){
        // Explicit-enterprise form of pod.
        operateShipment(context,shipmentCode, enterpriseCode,location,"pod",null,onResultListener);
    }

    /**
     *
     * @param context
     * @param shipmentCode 运单号
     * @param enterpriseCode 企业代码
     * @param image 位置与拍摄图片信息
     * @param imageType  图片类型，如pickup、unload、pod
     * @param onResultListener
     */
    private static void uploadImage(Context context, String shipmentCode, String enterpriseCode, Image image, String imageType, OnResultListener onResultListener){
        //构造请求参数
        OperateImageRequest operateImageRequest = new OperateImageRequest();
        // Image must be non-null; the file data, its location and the time it was taken are copied
        // into the request.
        operateImageRequest.setShipmentCode(shipmentCode);
        operateImageRequest.setFileName(image.getFileName());
        operateImageRequest.setFileData(image.getFileData());
        operateImageRequest.setFileExt(image.getFileExt());
        // The image type must match the operation names used elsewhere: pickup, unload or pod.
        operateImageRequest.setOperationType(imageType);
        operateImageRequest.setBaiduLatitude(image.getBaiduLatitude());
        operateImageRequest.setBaiduLongitude(image.getBaiduLongitude());
        operateImageRequest.setImageTakenDate(image.getImageTakenDate());
        operateImageRequest.setLocation(image.getLocation());
        // The driver code comes from local config for every upload.
        operateImageRequest.setDriverCode(new ConfigUtil().getDriverCode(context));

        // Enterprise code and image type are also given to the task itself, outside the request
        // body.
        new UploadImageTask(context,enterpriseCode,imageType,onResultListener).execute(operateImageRequest);
    }


    /**
     * 客户在获取token和运单号后，需要调用此接口来通知后台进行提货时上传图片
     * @param context
     * @param shipmentCode 运单号
     * @param image 位置与拍摄图片信息
     * @param onResultListener
     */
    public static void uploadPickupImage(Context context, String shipmentCode, Image image, OnResultListener onResultListener){
        // The enterprise code is read from the stored token.
        uploadImage(context,shipmentCode, TokenUtil.getEnterpriseCode(context),image,"pickup",onResultListener);
    }

    /**
     * 客户在获取token和运单号后，需要调用此接口来通知后台进行卸货时上传图片
     * @param context
     * @param shipmentCode 运单号
     * @param image 位置与拍摄图片信息
     * @param onResultListener
     */
    public static void uploadUnloadImage(Context context, String shipmentCode, Image image, OnResultListener onResultListener){
        // Same as pickup upload but with the unload type.
        uploadImage(context,shipmentCode,TokenUtil.getEnterpriseCode(context), image,"unload",onResultListener);
    }

    /**
     * 客户在获取token和运单号后，需要调用此接口来通知后台进行回单时上传图片
     * @param context
     * @param shipmentCode 运单号
     * @param image 位置与拍摄图片信息
     * @param onResultListener
     */
    public static void uploadPODImage(Context context, String shipmentCode, Image image, OnResultListener onResultListener){
        // Receipt image upload using the stored token's enterprise code.
        uploadImage(context,shipmentCode, TokenUtil.getEnterpriseCode(context), image,"pod", onResultListener);
    }

    /**
     * 客户在获取token和运单号后，需要调用此接口来通知后台进行提货时上传图片
     * @param context
     * @param shipmentCode 运单号
     * @param enterpriseCode 企业代码
     * @param image 位置与拍摄图片信息
     * @param onResultListener
     */
    public static void uploadPickupImage(Context context, String shipmentCode, String enterpriseCode, Image image, OnResultListener onResultListener){
        // Explicit-enterprise form for pickup images.
        uploadImage(context,shipmentCode, enterpriseCode,image,"pickup",onResultListener);
    }

    /**
     * 客户在获取token和运单号后，需要调用此接口来通知后台进行卸货时上传图片
     * @param context
     * @param shipmentCode 运单号
     * @param enterpriseCode 企业代码
     * @param image 位置与拍摄图片信息
     * @param onResultListener
     */
    public static void uploadUnloadImage(Context context, String shipmentCode, String enterpriseCode, Image image, OnResultListener onResultListener){
        // Explicit-enterprise form for unload images.
        uploadImage(context,shipmentCode,enterpriseCode, image,"unload",onResultListener);
    }

    /**
     * 客户在获取token和运单号后，需要调用此接口来通知后台进行回单时上传图片
     * @param context
     * @param shipmentCode 运单号
     * @param enterpriseCode 企业代码
     * @param image 位置与拍摄图片信息
     * @param onResultListener
     */
    public static void uploadPODImage(Context context, String shipmentCode, String enterpriseCode, Image image, OnResultListener onResultListener){
        // Explicit-enterprise form for receipt images.
        uploadImage(context,shipmentCode, enterpriseCode, image,"pod", onResultListener);
    }

    /**
     *  客户根据返回的发票号码调用确认发票的接口
     * @param context
     * @param driverInvoiceCode 发票代码
     * @param onResultListener 是否成功
     */
    public static void confirmInvoice(Context context, String driverInvoiceCode, OnResultListener onResultListener){
        // Delegates to the three-argument form using the stored token's enterprise code.
        confirmInvoice(context, TokenUtil.getEnterpriseCode(context),driverInvoiceCode,onResultListener);
    }

    /**
     * 客户根据返回的发票号码调用确认发票的接口
     * @param context
     * @param enterpriseCode 企业代码
     * @param driverInvoiceCode 发票代码
     * @param onResultListener 是否成功
     */
    public static void confirmInvoiceByHuoYunTong(Context context, String enterpriseCode, String driverInvoiceCode, OnResultListener onResultListener){
        //构造请求参数
        ConfirmInvoiceRequest confirmInvoiceRequest = new ConfirmInvoiceRequest();
        // In HuoYunTong mode the enterprise code goes into the request body, while the task uses
        // the fixed code under which that mode's token was saved.
        confirmInvoiceRequest.setDriverInvoiceCode(driverInvoiceCode);
        confirmInvoiceRequest.setEnterpriseCode(enterpriseCode);
        // Driver code from local config.
        confirmInvoiceRequest.setDriverCode(new ConfigUtil().getDriverCode(context));

        //启动任务去请求
        new ConfirmInvoiceTask(context,"E0000000",onResultListener).execute(confirmInvoiceRequest);
    }

    /**
     *  客户根据返回的发票号码调用确认发票的接口
     * @param context
     * @param enterpriseCode 企业代码
     * @param driverInvoiceCode 发票代码
     * @param onResultListener 是否成功
     */
    public static void confirmInvoice(Context context, String enterpriseCode, String driverInvoiceCode, OnResultListener onResultListener){
        //构造请求参数
        ConfirmInvoiceRequest confirmInvoiceRequest = new ConfirmInvoiceRequest();
        // Unlike the HuoYunTong form, the enterprise code is not placed in the request body; it is
        // passed only to the task.
        confirmInvoiceRequest.setDriverInvoiceCode(driverInvoiceCode);

        //设置司机代码
        ConfigUtil configUtil=new ConfigUtil();
        confirmInvoiceRequest.setDriverCode(configUtil.getDriverCode(context));

        //启动任务去请求
        new ConfirmInvoiceTask(context,enterpriseCode,onResultListener).execute(confirmInvoiceRequest);
    }

    /**
     * 检查NFC Id是否正确
     * @param context
     * @param shipmentCode 运单号
     * @param nfcId NfcId
     * @param onResultListener
     */
    public static void checkNfc(Context context, String shipmentCode, String nfcId, OnResultListener onResultListener){
        // Uses the stored token's enterprise code.
        checkNfc(context,shipmentCode,TokenUtil.getEnterpriseCode(context), nfcId,onResultListener);
    }

    /**
     * 检查NFC Id是否正确
     * @param context
     * @param shipmentCode 运单号
     * @param enterpriseCode 企业代码
     * @param nfcId NfcId
     * @param onResultListener
     */
    public static void checkNfc(Context context, String shipmentCode,String enterpriseCode, String nfcId, OnResultListener onResultListener){
        //构造请求参数
        CheckNfcRequest checkNfcRequest = new CheckNfcRequest();
        // The NFC id is checked against this shipment on the server; the task reports the result
        // through the listener.
        checkNfcRequest.setNfcId(nfcId);
        checkNfcRequest.setShipmentCode(shipmentCode);
        // Driver code from local config.
        checkNfcRequest.setDriverCode(new ConfigUtil().getDriverCode(context));

        //启动任务去请求
        new CheckNfcTask(context,onResultListener,enterpriseCode).execute(checkNfcRequest);
    }

    /**
     *  获取发票
     * @param context
     * @param pageNo
     * @param pageSize
     * @param onResultListener
     */
    public static void getInvoices(Context context,int pageNo,int pageSize,OnDownloadResultListener onResultListener){
        // Uses the stored token's enterprise code and the same default status mask as the overload
        // below.
        getInvoices(context, TokenUtil.getEnterpriseCode(context),511,pageNo,pageSize,onResultListener);
    }

    /**
     *
     * @param context
     * @param enterpriseCode 企业代码
     * @param pageNo
     * @param pageSize
     * @param onResultListener
     */
    public static void getInvoices(Context context,String enterpriseCode,int pageNo,int pageSize,OnDownloadResultListener onResultListener){
        // Passes 511 as the status mask, the same default as the overload without an enterprise
        // code.
        getInvoices(context,enterpriseCode,511,pageNo,pageSize,onResultListener);
    }

    /**
     * 获取发票
     * @param context
     * @param enterpriseCode 企业代码
     * @param statusMask 状态掩码
     * @param pageNo 第几页
     * @param pageSize 每页显示多少
     * @param onResultListener
     */
    public static void getInvoices(Context context,String enterpriseCode,int statusMask,int pageNo,int pageSize,OnDownloadResultListener onResultListener){
        //启动任务去请求
        GetInvoicesTask getInvoicesTask = new GetInvoicesTask(context,enterpriseCode, onResultListener);
        // Order matters: the task receives its arguments as page number, page size, then status
        // mask.
        getInvoicesTask.execute(pageNo,pageSize,statusMask);
    }

    /**
     * 获取上传失败的位置记录数目
     * @param context
     * @return
     */
    public static int getPendingLocationSize(Context context){
        // Count of location records that failed to upload and are still waiting.
        return LocationUtil.getPendingSize(context);
    }

    /**
     * 删除回单图片
     * @param context
     * @param shipmentCode 运单号
     * @param driverCode 司机代码
     * @param imageName  文件名
     * @param onResultListener
     */
    public static void deletePODImage(Context context, String shipmentCode,String driverCode,String imageName,OnResultListener onResultListener){
        // Fixed positional order for DeleteImageTask: shipment, enterprise, driver, image name;
        // the image type goes in the constructor.
        String[] params = new String[4];
        params[0] = shipmentCode;
        // The enterprise code comes from the stored token.
        params[1] = TokenUtil.getEnterpriseCode(context);
        params[2] = driverCode;
        params[3] = imageName;

        new DeleteImageTask(context,"pod",onResultListener).execute(params);
    }

    /**
     * 删除提货图片
     * @param context
     * @param shipmentCode 运单号
     * @param driverCode 司机代码
     * @param imageName    文件名
     * @param onResultListener
     */
    public static void deletePickupImage(Context context, String shipmentCode,String driverCode,String imageName,OnResultListener onResultListener){
        // Same positional order as deletePODImage.
        String[] params = new String[4];
        params[0] = shipmentCode;
        params[1] = TokenUtil.getEnterpriseCode(context);
        params[2] = driverCode;
        params[3] = imageName;

        new DeleteImageTask(context,"pickup",onResultListener).execute(params);
    }

    /**
     * 删除卸货图片
     * @param context
     * @param shipmentCode 运单号
     * @param driverCode 司机代码
     * @param imageName 文件名
     * @param onResultListener
     */
    public static void deleteUnloadImage(Context context, String shipmentCode,String driverCode,String imageName,OnResultListener onResultListener){
        // Same positional order as deletePODImage.
        String[] params = new String[4];
        params[0] = shipmentCode;
        params[1] = TokenUtil.getEnterpriseCode(context);
        params[2] = driverCode;
        params[3] = imageName;

        new DeleteImageTask(context,"unload",onResultListener).execute(params);
    }

    /**
     *
     * @param context
     * @param shipmentCode 运单号
     * @param driverCode 司机代码
     * @param imageName 图片名称
     * @param onDownloadResultListener 回调
     */
    public static void downloadUnloadImage(Context context, String shipmentCode,String driverCode,String imageName,OnDownloadResultListener onDownloadResultListener){
        // DownloadImageTask takes five positional values; unlike deletion, the image type is the
        // last element.
        String[] params = new String[5];
        params[0] = shipmentCode;
        params[1] = TokenUtil.getEnterpriseCode(context);
        params[2] = driverCode;
        params[3] = imageName;
        params[4] = "unload";

        new DownloadImageTask(context,onDownloadResultListener).execute(params);
    }

    /**
     *
     * @param context
     * @param shipmentCode  运单号
     * @param driverCode 司机代码
     * @param imageName 图片名称
     * @param onDownloadResultListener  回调
     */
    public static void downloadPickupImage(Context context, String shipmentCode,String driverCode,String imageName,OnDownloadResultListener onDownloadResultListener){
        // Same layout as downloadUnloadImage with the type pickup.
        String[] params = new String[5];
        params[0] = shipmentCode;
        params[1] = TokenUtil.getEnterpriseCode(context);
        params[2] = driverCode;
        params[3] = imageName;
        params[4] = "pickup";

        new DownloadImageTask(context,onDownloadResultListener).execute(params);
    }

    /**
     *
     * @param context
     * @param shipmentCode 运单号
     * @param driverCode 司机代码
     * @param imageName 图片名称
     * @param onDownloadResultListener 回调
     */
    public static void downloadPODImage(Context context, String shipmentCode,String driverCode,String imageName,OnDownloadResultListener onDownloadResultListener){
        // Same layout as downloadUnloadImage with the type pod.
        String[] params = new String[5];
        params[0] = shipmentCode;
        params[1] = TokenUtil.getEnterpriseCode(context);
        params[2] = driverCode;
        params[3] = imageName;
        params[4] = "pod";

        new DownloadImageTask(context,onDownloadResultListener).execute(params);
    }

    /**
     * 查询卸货时用户上传的图片
     * @param context
     * @param shipmentCode 运单号
     * @param onDownloadResultListener 下载完成回调
     */
    public static void getUnloadImageNames(Context context, String shipmentCode,OnDownloadResultListener onDownloadResultListener){
        // GetImageNamesTask order: shipment, enterprise, image type.
        String[] params = new String[3];
        params[0] = shipmentCode;
        params[1] = TokenUtil.getEnterpriseCode(context);
        params[2] = "unload";

        new GetImageNamesTask(context,onDownloadResultListener).execute(params);
    }

    /**
     * 查询提货时用户上传的图片
     * @param context
     * @param shipmentCode 运单号
     * @param onDownloadResultListener 下载完成回调
     */
    public static void getPickupImageNames(Context context, String shipmentCode,OnDownloadResultListener onDownloadResultListener){
        // Same layout with the type pickup.
        String[] params = new String[3];
        params[0] = shipmentCode;
        params[1] = TokenUtil.getEnterpriseCode(context);
        params[2] = "pickup";

        new GetImageNamesTask(context,onDownloadResultListener).execute(params);
    }

    /**
     * 查询回单时用户上传的图片
     * @param context
     * @param shipmentCode 运单号
     * @param onDownloadResultListener 下载完成回调
     */
    public static void getPODImageNames(Context context, String shipmentCode,OnDownloadResultListener onDownloadResultListener){
        // Same layout with the type pod.
        String[] params = new String[3];
        params[0] = shipmentCode;
        params[1] = TokenUtil.getEnterpriseCode(context);
        params[2] = "pod";

        new GetImageNamesTask(context,onDownloadResultListener).execute(params);
    }

    /**
     * 获取货物状态
     * @param context
     * @param shipmentCode 运单号
     * @param onDownloadResultListener 下载完成回调
     */
    public static void getShipmentStatus(Context context, String shipmentCode,OnDownloadResultListener onDownloadResultListener){
        // The order here is enterprise then shipment, the reverse of the image tasks.
        String[] params = new String[2];
        params[0] = TokenUtil.getEnterpriseCode(context);
        params[1] = shipmentCode;

        new GetShipmentStatusTask(context,onDownloadResultListener).execute(params);
    }

    /**
     * 删除回单图片
     * @param context
     * @param shipmentCode 运单号
     * @param enterpriseCode 企业代码
     * @param driverCode 司机代码
     * @param imageName 文件名
     * @param onResultListener
     */
    public static void deletePODImage(Context context, String shipmentCode,String enterpriseCode,String driverCode,String imageName,OnResultListener onResultListener){
        // Explicit-enterprise form of POD deletion; same positional order as the token-based form.
        String[] params = new String[4];
        params[0] = shipmentCode;
        params[1] = enterpriseCode;
        params[2] = driverCode;
        params[3] = imageName;

        new DeleteImageTask(context,"pod",onResultListener).execute(params);
    }

    /**
     * 删除提货图片
     * @param context
     * @param shipmentCode 运单号
     * @param enterpriseCode 企业代码
     * @param driverCode 司机代码
     * @param imageName    文件名
     * @param onResultListener
     */
    public static void deletePickupImage(Context context, String shipmentCode,String enterpriseCode,String driverCode,String imageName,OnResultListener onResultListener){
        // Explicit-enterprise form of pickup image deletion.
        String[] params = new String[4];
        params[0] = shipmentCode;
        params[1] = enterpriseCode;
        params[2] = driverCode;
        params[3] = imageName;

        new DeleteImageTask(context,"pickup",onResultListener).execute(params);
    }

    /**
     * 删除卸货图片
     * @param context
     * @param shipmentCode 运单号
     * @param enterpriseCode 企业代码
     * @param driverCode 司机代码
     * @param imageName 文件名
     * @param onResultListener
     */
    public static void deleteUnloadImage(Context context, String shipmentCode,String enterpriseCode,String driverCode,String imageName,OnResultListener onResultListener){
        // Explicit-enterprise form of unload image deletion.
        String[] params = new String[4];
        params[0] = shipmentCode;
        params[1] = enterpriseCode;
        params[2] = driverCode;
        params[3] = imageName;

        new DeleteImageTask(context, "unload",onResultListener).execute(params);
    }

    /**
     *
     * @param context
     * @param shipmentCode 运单号
     * @param enterpriseCode 企业代码
     * @param driverCode 司机代码
     * @param imageName 图片名称
     * @param onDownloadResultListener 回调
     */
    public static void downloadUnloadImage(Context context, String shipmentCode,String enterpriseCode,String driverCode,String imageName,OnDownloadResultListener onDownloadResultListener){
        // Explicit-enterprise download; the image type stays last in the array.
        String[] params = new String[5];
        params[0] = shipmentCode;
        params[1] = enterpriseCode;
        params[2] = driverCode;
        params[3] = imageName;
        params[4] = "unload";

        new DownloadImageTask(context,onDownloadResultListener).execute(params);
    }

    /**
     *
     * @param context
     * @param shipmentCode  运单号
     * @param enterpriseCode 企业代码
     * @param driverCode 司机代码
     * @param imageName 图片名称
     * @param onDownloadResultListener  回调
     */
    public static void downloadPickupImage(Context context, String shipmentCode,String enterpriseCode,String driverCode,String imageName,OnDownloadResultListener onDownloadResultListener){
        // Explicit-enterprise download of pickup images.
        String[] params = new String[5];
        params[0] = shipmentCode;
        params[1] = enterpriseCode;
        params[2] = driverCode;
        params[3] = imageName;
        params[4] = "pickup";

        new DownloadImageTask(context,onDownloadResultListener).execute(params);
    }

    /**
     *
     * @param context
     * @param shipmentCode 运单号
     * @param enterpriseCode 企业代码
     * @param driverCode 司机代码
     * @param imageName 图片名称
     * @param onDownloadResultListener 回调
     */
    public static void downloadPODImage(Context context, String shipmentCode,String enterpriseCode,String driverCode,String imageName,OnDownloadResultListener onDownloadResultListener){
        // Explicit-enterprise download of receipt images.
        String[] params = new String[5];
        params[0] = shipmentCode;
        params[1] = enterpriseCode;
        params[2] = driverCode;
        params[3] = imageName;
        params[4] = "pod";

        new DownloadImageTask(context,onDownloadResultListener).execute(params);
    }

    /**
     * 查询卸货时用户上传的图片
     * @param context
     * @param shipmentCode 运单号
     * @param enterpriseCode 企业代码
     * @param onDownloadResultListener 下载完成回调
     */
    public static void getUnloadImageNames(Context context, String shipmentCode,String enterpriseCode,OnDownloadResultListener onDownloadResultListener){
        // Explicit-enterprise query of unload image names.
        String[] params = new String[3];
        params[0] = shipmentCode;
        params[1] = enterpriseCode;
        params[2] = "unload";

        new GetImageNamesTask(context,onDownloadResultListener).execute(params);
    }

    /**
     * 查询提货时用户上传的图片
     * @param context
     * @param shipmentCode 运单号
     * @param enterpriseCode 企业代码
     * @param onDownloadResultListener 下载完成回调
     */
    public static void getPickupImageNames(Context context, String shipmentCode,String enterpriseCode,OnDownloadResultListener onDownloadResultListener){
        // Explicit-enterprise query of pickup image names.
        String[] params = new String[3];
        params[0] = shipmentCode;
        params[1] = enterpriseCode;
        params[2] = "pickup";

        new GetImageNamesTask(context,onDownloadResultListener).execute(params);
    }

    /**
     * 查询回单时用户上传的图片
     * @param context
     * @param shipmentCode 运单号
     * @param enterpriseCode 企业代码
     * @param onDownloadResultListener 下载完成回调
     */
    public static void getPODImageNames(Context context, String shipmentCode,String enterpriseCode,OnDownloadResultListener onDownloadResultListener){
        // Explicit-enterprise query of receipt image names.
        String[] params = new String[3];
        params[0] = shipmentCode;
        params[1] = enterpriseCode;
        params[2] = "pod";

        new GetImageNamesTask(context,onDownloadResultListener).execute(params);
    }

    /**
     * 获取货物状态
     * @param context
     * @param shipmentCode 运单号
     * @param enterpriseCode 企业代码
     * @param onDownloadResultListener 下载完成回调
     */
    public static void getShipmentStatus(Context context, String shipmentCode,String enterpriseCode, OnDownloadResultListener onDownloadResultListener){
        // Enterprise code comes first in this array, shipment code second.
        String[] params = new String[2];
        params[0] = enterpriseCode;
        params[1] = shipmentCode;

        new GetShipmentStatusTask(context,onDownloadResultListener).execute(params);
    }


}
