/*
 * Fetches the location upload interval in the background through ConfigurationProxy. It stores the
 * interval via ConfigUtil only when the value is above 60000. A null response or a smaller value
 * leaves the stored interval unchanged.
 */
package com.beltara.mdp.c;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.a.ConfigurationProxy;
import com.beltara.mdp.dao.ConfigUtil;
import com.beltara.mdp.response.LocationConfigResponse;
import com.beltara.mdp.util.LogUtil;

/**
 * Get upload location interval configuration from server.
 */
public class LoadUploadLocationIntervalTask extends AsyncTask<Void,Integer,LocationConfigResponse>{
    private Context context;

    public LoadUploadLocationIntervalTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        LogUtil.i("ALCT", "LoadUploadLocationIntervalTask --- LoadUploadLocationConfigTask...onPreExecute");
    }

    @Override
    public LocationConfigResponse doInBackground(Void... voids) {
        LogUtil.i("ALCT", "LoadUploadLocationIntervalTask --- LoadUploadLocationConfigTask...doInBackground");
        ConfigurationProxy configurationProxy = new ConfigurationProxy();
        return configurationProxy.loadUploadLocationConfig(context);
    }

    @Override
    public void onPostExecute(LocationConfigResponse locationConfigResponse) {
        LogUtil.i("ALCT", "LoadUploadLocationIntervalTask --- LoadUploadLocationConfigTask...onPostExecute");
        if(locationConfigResponse == null){
            LogUtil.e("ALCT", "LoadUploadLocationIntervalTask --- LoadUploadLocationConfig failed...");
        } else {
            LogUtil.i("ALCT", "LoadUploadLocationIntervalTask --- LoadUploadLocationConfig succeed..sdkUploadInterval + " + locationConfigResponse.getSdkUploadInterval());
            // Values up to 60 * 1000 = 60000 are ignored, so 60000 is skipped while 60001 is
            // saved. The value is stored as received, with no unit conversion.
            if (locationConfigResponse.getSdkUploadInterval() > 60 * 1000) {
                ConfigUtil configUtil = new ConfigUtil();
                configUtil.setSdkUploadInterval(context, locationConfigResponse.getSdkUploadInterval());
            }
        }
    }

    /**
     * The private no-argument constructor keeps every task tied to a context.
     */
    private LoadUploadLocationIntervalTask() {}
}
