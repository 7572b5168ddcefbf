/*
 * Fetches the running shipments of one enterprise in the background through OperateShipmentProxy.
 * When data comes back, it stores the shipments and recalculates the collect interval.
 */
package com.beltara.mdp.c;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.a.OperateShipmentProxy;
import com.beltara.mdp.dao.RunningShipmentUtil;
import com.beltara.mdp.response.RunningShipmentsResponse;
import com.beltara.mdp.util.LogUtil;

/**
 * Get and save running shipments.
 */
public class GetRunningShipmentTask extends AsyncTask<String,Integer,RunningShipmentsResponse> {

    private Context context;
    /**
     * Set only through the public constructor; arguments passed to execute are ignored in favour
     * of this field.
     */
    private String enterpriseCode;

    public GetRunningShipmentTask (Context context, String enterpriseCode) {
        this.context = context;
        this.enterpriseCode = enterpriseCode;
    }

    @Override
    public RunningShipmentsResponse doInBackground(String... strings) {
        OperateShipmentProxy proxy = new OperateShipmentProxy();
        return proxy.getRunningShipments(context, enterpriseCode);
    }

    @Override
    public void onPostExecute(RunningShipmentsResponse runningShipmentsResponse) {
        // A null response or a null data list is only logged and leaves the stored shipments
        // untouched.
        if (runningShipmentsResponse == null || runningShipmentsResponse.getData() == null) {
            LogUtil.e("ALCT", "GetRunningShipmentTask response is null");
        } else {
            LogUtil.i("ALCT", " get shipment distance size is " + runningShipmentsResponse.getData().size());
            RunningShipmentUtil runningShipmentUtil = new RunningShipmentUtil();
            // The new shipments are saved first, then calculateCollectInterval runs from the same
            // context.
            runningShipmentUtil.saveShipments(context, runningShipmentsResponse);
            RunningShipmentUtil.calculateCollectInterval(context);
        }
    }

    /**
     * The no-argument constructor is private, so each task is built with a context and an
     * enterprise code.
     */
    private GetRunningShipmentTask() {}
}
