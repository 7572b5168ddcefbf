/*
 * Downloads the shipment distance threshold and the short and long location collection intervals,
 * multiplies each by 1000, and stores them through ConfigUtil. If the response is null or any of
 * the three values is zero, nothing is written.
 */
package com.beltara.mdp.c;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.a.ConfigurationProxy;
import com.beltara.mdp.dao.ConfigUtil;
import com.beltara.mdp.response.CollectLocationConfigResponse;
import com.beltara.mdp.util.LogUtil;

/**
 * Get the critical shipment distance and the short and long collect location intervals
 */
public class LoadLocationConfigTask extends AsyncTask<Void,Integer,CollectLocationConfigResponse>{

    private Context context;

    public LoadLocationConfigTask(Context context) {
        this.context = context;
    }

    @Override
    public CollectLocationConfigResponse doInBackground(Void... voids) {
        LogUtil.i("ALCT", "LoadLocationConfigTask --- doInBackground");
        ConfigurationProxy configurationProxy = new ConfigurationProxy();
        return configurationProxy.fetchLongShortDistanceLimit(context);
    }

    @Override
    public void onPostExecute(CollectLocationConfigResponse collectLocationConfigResponse) {
        LogUtil.i("ALCT", "LoadLocationConfigTask --- onPostExecute, response is " + collectLocationConfigResponse);
        // All three values must be non-zero. A single zero rejects the whole response, so the
        // three settings are never written partially.
        if (collectLocationConfigResponse == null || collectLocationConfigResponse.getDistance() == 0
                || collectLocationConfigResponse.getMaxTimeSeconds() == 0
                || collectLocationConfigResponse.getMinTimeSeconds() == 0) {
            LogUtil.e("ALCT", "LoadLocationConfigTask --- Get collect location config failed");
            return;
        }
        // Each value is multiplied by 1000 in int arithmetic. For example, a distance of 5 is
        // stored as 5000 and a minimum time of 30 is stored as 30000. Inputs above about 2147483
        // overflow the int.
        int shipmentDestanceCritical = collectLocationConfigResponse.getDistance() * 1000;
        int collectLocationIntervalShort = collectLocationConfigResponse.getMinTimeSeconds() * 1000;
        int collectLocationIntervalLong = collectLocationConfigResponse.getMaxTimeSeconds() * 1000;
        LogUtil.i("ALCT", "Load collect location success, shipmentDestanceCritical is " + shipmentDestanceCritical +
                ", collectLocationIntervalShort is " + collectLocationIntervalShort + ", collectLocationIntervalLong is " + collectLocationIntervalLong);
        ConfigUtil configUtil = new ConfigUtil();
        // The minimum time feeds the short interval and the maximum time feeds the long interval.
        configUtil.setShipmentDistanceCritical(context, shipmentDestanceCritical);
        configUtil.setCollectLocationIntervalShort(context, collectLocationIntervalShort);
        configUtil.setCollectLocationIntervalLong(context, collectLocationIntervalLong);
    }

    /**
     * The private no-argument constructor keeps every task tied to a context.
     */
    private LoadLocationConfigTask() {}
}
