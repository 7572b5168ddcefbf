/*
 * Runs LocationUtil.uploadLocationToServer on a background thread, building a new LocationUtil
 * from the stored context on each run; no result reaches the caller.
 */
package com.beltara.mdp.c;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.dao.LocationUtil;

/**
 * Upload location to server.
 */
public class UploadLocationTask extends AsyncTask<Void,Integer,Void> {

    private Context context;

    public UploadLocationTask(Context context) {
        this.context = context;
    }

    @Override
    public Void doInBackground(Void... voids) {
        LocationUtil locationUtil = new LocationUtil(context);
        locationUtil.uploadLocationToServer();
        return null;
    }
}
