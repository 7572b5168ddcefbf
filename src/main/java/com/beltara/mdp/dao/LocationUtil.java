/*
 * Caches location fixes in the local database and uploads them in batches. cacheLocation stores
 * one fix. If a token exists, uploadLocationToServer reads up to 100 rows, keeps them in the
 * locations field and sends them on an AsyncTask with the device token and driver code. When that
 * task finishes with a null response, the rows held in the field are deleted, so a batch leaves
 * the cache only after such a response. Database errors in these methods are caught and logged,
 * not thrown.
 */
package com.beltara.mdp.dao;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.a.LocationServiceProxy;
import com.beltara.mdp.b.MDPUploadLocationRequest;
import com.beltara.mdp.entity.LocationDBModel;
import com.beltara.mdp.model.Location;
import com.beltara.mdp.response.BaseResponse;
import com.beltara.mdp.util.LogUtil;

import java.util.List;

public class LocationUtil {
    /**
     * Holds the batch of the latest uploadLocationToServer call. The upload task reads this field
     * in onPostExecute to know which rows to delete, so a newer call on the same instance replaces
     * the batch that the task will delete.
     */
    private List<LocationDBModel> locations;

    private Context context;

    public LocationUtil(Context context) {
        this.context = context;
    }

    public static void deleteUploadedLocations(Context context, List<LocationDBModel> locations) {
        LocationDBModelDao dao = new LocationDBModelDao(context);
        // A null or empty list skips the database call, so nothing is deleted and nothing is
        // logged.
        if (locations != null && locations.size() > 0) {
            try {
                dao.deleteLocations(locations);
                LogUtil.i("ALCT", "LocationUtil --- deleteUploadedLocations succeed..");
            } catch (Exception e) {
                LogUtil.e("ALCT", "LocationUtil ---  deleteUploadedLocations failed" + e.getMessage());
            }
        }
    }

    public static void cacheLocation(Context context, Location location) {
        if (location != null) {
            try {
                LocationDBModelDao dao = new LocationDBModelDao(context);
                dao.saveLocation(location);
                LogUtil.i("ALCT", "LocationUtil --- cacheFromBaiduToDB succeed..");
            } catch (Exception e) {
                LogUtil.e("ALCT", "LocationUtil ---  cacheFromBaiduToDB failed" + e.getMessage());
            }
        }
    }

    public static int getPendingSize(Context context) {
        // Stays 0 when the count fails, so callers cannot tell an empty cache from a database
        // error.
        int size = 0;
        try {
            LocationDBModelDao dao = new LocationDBModelDao(context);
            size = dao.count();
            LogUtil.i("ALCT", "LocationUtil --- getPendingSize() is " + size);
        } catch (Exception e) {
            LogUtil.e("ALCT", "LocationUtil --- getPendingSize failed. the error Message is " + e.getMessage());
        }
        return size;
    }

    public void uploadLocationToServer() {
        LogUtil.i("ALCT", "LocationUtil --- enter method uploadLocationToServer...");
        // Without a token nothing is read or sent, and the cached rows stay for a later call.
        if (!TokenUtil.isTokenExist(context)) {
            LogUtil.i("ALCT", "token is null or empty, does not upload");
            return;
        }
        try {
            LocationDBModelDao dao = new LocationDBModelDao(context);
            this.locations = dao.queryLocations();
            LogUtil.i("ALCT", "LocationUtil --- The size of locations we get from local db is " + this.locations.size());
            if (locations != null && locations.size() > 0) {
                if (locations.size() > 100) {
                    LogUtil.w("ALCT", "location size is more than 100!");
                    locations = locations.subList(0, 100);
                }
                LogUtil.i("ALCT", "LocationUtil --- The id of first location we get from local db is " + locations.get(0).getId());
                LogUtil.i("ALCT", "LocationUtil --- The last location time we get from local db is " + locations.get(locations.size() - 1).getTime());
                // The request carries the device token, the batch and the driver code. The
                // AsyncTask runs the network call off the main thread and then calls onPostExecute
                // on the main thread.
                new LocationUploadTask().execute(new MDPUploadLocationRequest(new ConfigUtil().getDeviceToken(context), locations, new ConfigUtil().getDriverCode(context)));
            }
        } catch (Exception e) {
            LogUtil.e("ALCT", "LocationUtil --- uploadLocationToServer failed. the error Message is " + e.getMessage());
        }
    }

    private class LocationUploadTask extends AsyncTask<MDPUploadLocationRequest, Integer, BaseResponse> {
        @Override
        public BaseResponse doInBackground(MDPUploadLocationRequest... requests) {
            LogUtil.i("ALCT", "LocationUtil --- UploadLocationToServerTask...doInBackground");
            return new LocationServiceProxy().uploadLocationToServer(context, requests[0]);
        }

        @Override
        public void onPostExecute(BaseResponse response) {
            LogUtil.i("ALCT", "LocationUtil --- UploadLocationToServerTask...onPostExecute");
            // The code counts a null response as success. A non-null response leaves the cached
            // rows in place, whether or not it reports an error.
            if (response == null) {
                LogUtil.i("ALCT", "LocationUtil --- UploadLocationToServerTask...Upload location to server succeed");
                try {
                    // The counts before and after the delete are only logged. The delete itself
                    // goes through deleteUploadedLocations with the batch held in the field.
                    LocationDBModelDao dao = new LocationDBModelDao(context);
                    LogUtil.i("ALCT", "LocationUtil --- before delete location data from local db. The local db size is " + dao.count());
                    LocationUtil.deleteUploadedLocations(context, locations);
                    dao = new LocationDBModelDao(context);
                    LogUtil.i("ALCT", "LocationUtil --- after delete location data from local db. The local db size is " + dao.count());
                } catch (Exception e) {
                    LogUtil.e("ALCT", "LocationUtil --- query local db failed. " + e.getMessage());
                }
            } else {
                if (response.hasError()) {
                    LogUtil.e("ALCT", "LocationUtil --- UploadLocationToServerTask...Upload location to server failed");
                }
            }
        }
    }
}
