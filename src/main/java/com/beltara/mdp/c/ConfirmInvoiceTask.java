/*
 * Confirms an invoice on a background thread through InvoiceProxy.confirmInvoice and relays the
 * outcome to an optional listener on the UI thread. Only a response whose hasError() is true
 * produces onFailure, with the response's own code and message. Every other outcome calls
 * onSuccess.
 */
package com.beltara.mdp.c;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.a.InvoiceProxy;
import com.beltara.mdp.b.ConfirmInvoiceRequest;
import com.beltara.mdp.callback.OnResultListener;
import com.beltara.mdp.response.BaseResponse;
import com.beltara.mdp.util.LogUtil;

public class ConfirmInvoiceTask extends AsyncTask<ConfirmInvoiceRequest, Integer, BaseResponse> {
    private Context context;
    private OnResultListener listener;
    private String enterpriseCode;

    /**
     * The argument order differs from CheckNfcTask: the enterprise code comes before the listener.
     * The listener may be null because every callback is guarded.
     */
    public ConfirmInvoiceTask(Context context, String enterpriseCode, OnResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.enterpriseCode = enterpriseCode;
    }

    @Override
    public BaseResponse doInBackground(ConfirmInvoiceRequest... params) {
        LogUtil.i("ALCT", "ConfirmInvoiceTask --- doInBackground");
        // Only the first request is sent, together with the enterprise code stored by the
        // constructor.
        return InvoiceProxy.confirmInvoice(context, enterpriseCode, params[0]);
    }

    @Override
    public void onPostExecute(BaseResponse response) {
        LogUtil.i("ALCT", "ConfirmInvoiceTask --- onPostExecute");

        if (response == null) {
            LogUtil.i("ALCT", "ConfirmInvoiceTask --- succeed");
            if (listener != null) {
                listener.onSuccess();
            }
        } else if (response.hasError()) {
            LogUtil.e("ALCT",
                    "ConfirmInvoiceTask --- failed, error message is " + response.getErrorMessage());
            if (listener != null) {
                listener.onFailure(response.getErrorCode(), response.getErrorMessage());
            }
        } else if (listener != null) {
            listener.onSuccess();
        }
    }
}
