/*
 * Asks OperateShipmentProxy for one shipment's status in the background and reports the result to
 * an optional OnDownloadResultListener on the main thread. A null response becomes failure code
 * OB010503. A response with an error passes on its own code and message. Otherwise the status code
 * is mapped through ShipmentStatusEnum.fromValue.
 */
package com.beltara.mdp.c;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.a.OperateShipmentProxy;
import com.beltara.mdp.callback.OnDownloadResultListener;
import com.beltara.mdp.model.ShipmentStatusEnum;
import com.beltara.mdp.response.ShipmentStatusResonse;
import com.beltara.mdp.util.LogUtil;

/**
 * Get shipment status task.
 */
public class GetShipmentStatusTask extends AsyncTask<String,Integer,ShipmentStatusResonse> {

    private Context context;

    private OnDownloadResultListener listener;

    public GetShipmentStatusTask (Context context, OnDownloadResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ShipmentStatusResonse doInBackground(String... strings) {
        LogUtil.i("ALCT", "GetShipmentStatusTask --- OperateShipmentTask...doInBackground");
        OperateShipmentProxy proxy = new OperateShipmentProxy();
        // Needs at least two string arguments, in the order getShipmentStatus expects them; fewer
        // throws ArrayIndexOutOfBoundsException.
        return proxy.getShipmentStatus(context, strings[0], strings[1]);
    }

    @Override
    public void onPostExecute(ShipmentStatusResonse shipmentStatusResonse) {
        LogUtil.i("ALCT", "GetShipmentStatusTask --- onPostExecute");
        // A missing response is reported with the fixed code OB010503, not the SS000000 used by
        // the token and shipment tasks.
        if (shipmentStatusResonse == null) {
            LogUtil.e("ALCT", "GetShipmentStatusTask --- get shipment status error");
            if (listener != null) {
                listener.onFailure("OB010503", "\u8fd0\u5355\u4e0d\u5b58\u5728");
            }
        } else {
            if (shipmentStatusResonse.hasError()) {
                LogUtil.e("ALCT", "GetShipmentStatusTask --- get shipment status error");
                if (listener != null) {
                    listener.onFailure(shipmentStatusResonse.getErrorCode(), shipmentStatusResonse.getErrorMessage());
                }
            } else {
                LogUtil.i("ALCT", "GetShipmentStatusTask --- get shipment status success");
                if (listener != null) {
                    // The listener receives the enum value mapped from the raw status code, not
                    // the code itself.
                    listener.onSuccess(ShipmentStatusEnum.fromValue(shipmentStatusResonse.getStatusCode()));
                }
            }
        }
    }
}
