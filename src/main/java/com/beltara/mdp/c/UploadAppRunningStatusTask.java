/*
 * Gathers a snapshot of the app's runtime state on a background thread and uploads it through
 * UploadRunningStatusProxy. Nothing is sent unless a token is stored. The snapshot holds the GPS
 * switch, the network type, four permission checks, the pending location count and the last known
 * position. It also records whether a running shipment exists, plus the device token and driver
 * code from ConfigUtil. There is no onPostExecute, so the caller receives no result.
 */
package com.beltara.mdp.c;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.beltara.mdp.a.UploadRunningStatusProxy;
import com.beltara.mdp.b.UploadAppRunningStatusRequest;
import com.beltara.mdp.dao.ConfigUtil;
import com.beltara.mdp.dao.LocationUtil;
import com.beltara.mdp.dao.RunningShipmentUtil;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.util.BDLocationUtil;
import com.beltara.mdp.util.DeviceUtil;
import com.beltara.mdp.util.LogUtil;
import com.baidu.location.BDLocation;

import permissions.dispatcher.PermissionUtils;

/**
 * Upload app running status task.
 */
public class UploadAppRunningStatusTask extends AsyncTask<Void,Integer,Void> {

    private Context context;

    public UploadAppRunningStatusTask(Context context) {
        this.context = context;
    }

    @Override
    public Void doInBackground(Void... params) {
        // Without a stored token the upload is skipped and the task ends with null.
        if (!TokenUtil.isTokenExist(context)){
            LogUtil.i("ALCT", "token is null or empty, does not upload");
            return null;
        }

        UploadAppRunningStatusRequest appRunningStatusRequest = new UploadAppRunningStatusRequest();

        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager is reported as GPS switched off.
        boolean gpsStatus = locationManager == null ? false : locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // The app version is always sent as the fixed string "61".
        appRunningStatusRequest.setAppVersion(Integer.toString(61));
        appRunningStatusRequest.setDeviceToken(new ConfigUtil().getDeviceToken(context));
        appRunningStatusRequest.setGpsSwitch(gpsStatus);
        appRunningStatusRequest.setNetwork(DeviceUtil.getNetworkType(context));
        // Each permission flag is the result of PermissionUtils.hasSelfPermissions for a single
        // permission.
        appRunningStatusRequest.setNetworkPermission(PermissionUtils.hasSelfPermissions(context, Manifest.permission.INTERNET));
        appRunningStatusRequest.setPhotoPermission(PermissionUtils.hasSelfPermissions(context, Manifest.permission.CAMERA));
        appRunningStatusRequest.setLocationPermission(PermissionUtils.hasSelfPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION));
        appRunningStatusRequest.setStorageWritePermission(PermissionUtils.hasSelfPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        appRunningStatusRequest.setGpsPendingLocations(LocationUtil.getPendingSize(context));
        BDLocation bdLocation = BDLocationUtil.getInstance(context).getLastKnowLocation();
        // Without a last known location, latitude and longitude are left unset on the request.
        if (bdLocation != null) {
            appRunningStatusRequest.setGpsLatitude(bdLocation.getLatitude());
            appRunningStatusRequest.setGpsLongitude(bdLocation.getLongitude());
        }
        // The collection service flag mirrors whether RunningShipmentUtil reports a running
        // shipment.
        appRunningStatusRequest.setCollectionServiceStatus(RunningShipmentUtil.hasRunningShipment(context));
        appRunningStatusRequest.setDriverCode(new ConfigUtil().getDriverCode(context));

        // Any return value of uploadStatus is discarded; the task always ends with null.
        UploadRunningStatusProxy.uploadStatus(context, appRunningStatusRequest);
        return null;
    }
}
