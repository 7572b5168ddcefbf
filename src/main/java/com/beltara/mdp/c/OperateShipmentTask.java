/*
 * Sends one shipment operation request in the background through OperateShipmentProxy, then
 * reports the outcome and updates the local running shipments on the main thread. A successful
 * "pickup" saves a new running shipment record for the enterprise and customer shipment code. A
 * successful "unload" deletes that record. Both then recalculate the collect interval, while
 * "sign" and "pod" only notify the listener. Pickup treats a null response as failure, but the
 * other operations treat it as success, and any other operation name gets no callback.
 */
package com.beltara.mdp.c;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.a.OperateShipmentProxy;
import com.beltara.mdp.b.OperateShipmentRequest;
import com.beltara.mdp.callback.OnResultListener;
import com.beltara.mdp.dao.RunningShipmentUtil;
import com.beltara.mdp.entity.RunningShipmentDBModel;
import com.beltara.mdp.response.OperateShipmentResponse;
import com.beltara.mdp.util.LogUtil;

/**
 * Operate shipment task (pickup, unload, sign, pod). Keeps the locally stored running shipments up to date.
 */
public class OperateShipmentTask extends AsyncTask<OperateShipmentRequest,Integer,OperateShipmentResponse> {

    private Context context;
    /**
     * Compared case-sensitively with "pickup", "unload", "sign" and "pod". It only selects the
     * post-processing and is not passed to the proxy here.
     */
    private String operation;
    /**
     * Together with enterpriseCode, identifies the local running shipment record that pickup
     * creates and unload deletes.
     */
    private String customerShipmentCode;
    private String enterpriseCode;

    private OnResultListener listener;

    public OperateShipmentTask(Context context, String operation, String customerShipmentCode, String enterpriseCode ,OnResultListener listener) {
        this.context = context;
        this.operation = operation;
        this.customerShipmentCode = customerShipmentCode;
        this.enterpriseCode = enterpriseCode;
        this.listener = listener;
    }

    @Override
    public OperateShipmentResponse doInBackground(OperateShipmentRequest... operateShipmentRequests) {
        LogUtil.i("ALCT", "OperateShipmentTask --- OperateShipmentTask...doInBackground");
        OperateShipmentProxy proxy = new OperateShipmentProxy();
        // Only the first request in the varargs is sent. The enterprise code comes from the
        // constructor, not from the request.
        return proxy.operateShipment(context, operateShipmentRequests[0], enterpriseCode);
    }

    @Override
    public void onPostExecute(OperateShipmentResponse operateShipmentResponse) {
        LogUtil.i("ALCT", "OperateShipmentTask --- OperateShipmentTask...onPostExecute");
        // Pickup alone treats a missing response as a failure with the generic code SS000000.
        if ("pickup".equals(operation)) {
            if (operateShipmentResponse == null) {
                LogUtil.e("ALCT", "OperateShipmentTask --- operate shipment task failed");
                if (listener != null){
                    listener.onFailure("SS000000", "\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
                }
            } else {
                if (operateShipmentResponse.hasError()) {
                    LogUtil.e("ALCT", "OperateShipmentTask --- operate shipment task failed");
                    if (listener != null){
                        listener.onFailure(operateShipmentResponse.getErrorCode(), operateShipmentResponse.getErrorMessage());
                    }
                } else {
                    LogUtil.i("ALCT", "OperateShipmentTask --- OperateShipmentTask... " + operation + " succeed");
                    // The listener hears of success before the local record is saved and the
                    // interval recalculated.
                    if (listener != null){
                        listener.onSuccess();
                    }
                    //when pick up succeed
                    RunningShipmentDBModel runningShipment = new RunningShipmentDBModel();
                    // A missing shipment body stores distance 0.0. The shipment code and first
                    // pickup date are stored empty.
                    runningShipment.setDistance(operateShipmentResponse.getData() == null ? 0.0 : operateShipmentResponse.getData().getDistance());
                    runningShipment.setEnterpriseCode(enterpriseCode);
                    runningShipment.setCustomerShipmentCode(customerShipmentCode);
                    runningShipment.setShipmentCode("");
                    runningShipment.setFirstPickupDate("");
                    RunningShipmentUtil.saveRunningShipment(context, runningShipment);
                    // Recalculates the collect interval after the new record is stored.
                    RunningShipmentUtil.calculateCollectInterval(context);
                }
            }
        } else {
            // Outside pickup, only a non-null response with an error is a failure, so a null
            // response takes the success path.
            if (operateShipmentResponse != null && operateShipmentResponse.hasError()) {
                LogUtil.e("ALCT", "OperateShipmentTask --- operate shipment task failed");
                if (listener != null){
                    listener.onFailure(operateShipmentResponse.getErrorCode(), operateShipmentResponse.getErrorMessage());
                }
            } else {
                LogUtil.i("ALCT", "OperateShipmentTask --- OperateShipmentTask... " + operation + " succeed");
                // Unload deletes the record and recalculates the interval before calling
                // onSuccess, the reverse of the pickup order.
                if("unload".equals(operation)){
                    RunningShipmentUtil runningShipmentUtil = new RunningShipmentUtil();
                    runningShipmentUtil.deleteShipment(context, enterpriseCode, customerShipmentCode);
                    RunningShipmentUtil.calculateCollectInterval(context);
                    if (listener != null){
                        listener.onSuccess();
                    }
                } else if ("sign".equals(operation)) {
                    // Sign and pod change no local data; they only report success.
                    if (listener != null){
                        listener.onSuccess();
                    }
                } else if ("pod".equals(operation)) {
                    if (listener != null){
                        listener.onSuccess();
                    }
                }
            }
        }

    }
}
