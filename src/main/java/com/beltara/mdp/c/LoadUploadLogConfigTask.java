/*
 * Fetches the log upload configuration through ConfigurationProxy in the background and stores its
 * log upload interval via ConfigUtil when a response arrives. A null response is only logged.
 */
package com.beltara.mdp.c;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.beltara.mdp.a.ConfigurationProxy;
import com.beltara.mdp.dao.ConfigUtil;
import com.beltara.mdp.response.LogConfigResponse;
import com.beltara.mdp.util.LogUtil;

/**
 * Load log upload configuration from server.
 */
public class LoadUploadLogConfigTask extends AsyncTask<Integer,Integer,LogConfigResponse>{
    private Context context;

    public LoadUploadLogConfigTask(Context context) {
        this.context = context;
    }

    @Override
    public LogConfigResponse doInBackground(Integer... integers) {
        LogUtil.i("ALCT", "LoadUploadLogConfigTask...doInBackground");
        ConfigurationProxy configurationProxy = new ConfigurationProxy();
        return configurationProxy.loadUploadLogConfig(context);
    }

    @Override
    public void onPostExecute(LogConfigResponse responseModel) {
        Log.i("ALCT", "LoadUploadLogConfigTask...onPostExecute");
        if(responseModel == null){
            LogUtil.e("ALCT", "LoadUploadLogConfigTask failed... responseModel is null");
        } else {
            // The interval is stored as received, with no range check.
            new ConfigUtil().setLogUploadInterval(context, responseModel.getSdkUploadLogInterval());
        }
    }
}
