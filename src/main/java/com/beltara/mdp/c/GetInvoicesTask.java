/*
 * Loads a list of invoices in the background through InvoiceProxy.getInvoices and gives the whole
 * response to an optional listener on success. A null response becomes the generic SS000000
 * failure, and a response with an error passes on its own code and message.
 */
package com.beltara.mdp.c;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.a.InvoiceProxy;
import com.beltara.mdp.callback.OnDownloadResultListener;
import com.beltara.mdp.response.GetInvoicesResponse;
import com.beltara.mdp.util.LogUtil;

public class GetInvoicesTask extends AsyncTask<Integer, Integer, GetInvoicesResponse> {
    private Context context;
    private OnDownloadResultListener listener;
    private String enterpriseCode;

    public GetInvoicesTask(Context context, String enterpriseCode, OnDownloadResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.enterpriseCode = enterpriseCode;
    }

    @Override
    public GetInvoicesResponse doInBackground(Integer... params) {
        LogUtil.i("ALCT", "GetInvoiceListTask --- doInBackground");
        // The integers are reordered: execute(a, b, c) calls getInvoices(context, enterpriseCode,
        // b, a, c). Fewer than three arguments throws ArrayIndexOutOfBoundsException before the
        // call.
        return InvoiceProxy.getInvoices(context, enterpriseCode, params[1], params[0], params[2]);
    }

    @Override
    public void onPostExecute(GetInvoicesResponse response) {
        LogUtil.i("ALCT", "GetInvoiceListTask --- onPostExecute");

        if (response == null) {
            LogUtil.e("ALCT", "GetInvoiceListTask --- get invoice list failed");
            if (null != listener) {
                listener.onFailure("SS000000",
                        "\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
            }
        } else if (response.hasError()) {
            LogUtil.e("ALCT", "GetInvoiceListTask --- get invoice list failed");
            if (null != listener) {
                listener.onFailure(response.getErrorCode(), response.getErrorMessage());
            }
        } else {
            LogUtil.i("ALCT", "GetInvoiceListTask --- get invoice list succeed");
            if (null != listener) {
                // The listener gets the full response rather than an extracted list and reads the
                // invoices from it itself.
                listener.onSuccess(response);
            }
        }
    }
}
