/*
 * Runs an NFC check for a shipment off the UI thread and turns the outcome into one listener
 * callback. doInBackground passes the first request and the enterprise code to
 * OperateShipmentProxy.checkNfc and turns a BaseException into a response. onPostExecute then
 * checks, in this order, for a null result, a non-empty error code and a failed validation, and
 * calls onSuccess only when none of them applies.
 */
package com.beltara.mdp.c;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.a.OperateShipmentProxy;
import com.beltara.mdp.b.CheckNfcRequest;
import com.beltara.mdp.callback.OnResultListener;
import com.beltara.mdp.exception.BaseException;
import com.beltara.mdp.response.CheckNfcResponse;
import com.beltara.mdp.util.FormatStringUtil;
import com.beltara.mdp.util.LogUtil;

public class CheckNfcTask extends AsyncTask<CheckNfcRequest, Integer, CheckNfcResponse> {
    private Context context;
    /**
     * Called on the UI thread from onPostExecute without a null check, so it has to be non-null.
     */
    private OnResultListener listener;
    private String enterpriseCode;

    public CheckNfcTask(Context context, OnResultListener listener, String enterpriseCode) {
        this.context = context;
        this.listener = listener;
        this.enterpriseCode = enterpriseCode;
    }

    @Override
    public CheckNfcResponse doInBackground(CheckNfcRequest... params) {
        LogUtil.i("ALCT", "CheckNfcTask --- CheckNfcTask...doInBackground");
        CheckNfcResponse checkNfcResponse;
        try {
            // Only params[0] is read; execute must be given at least one request, or this throws
            // ArrayIndexOutOfBoundsException on the worker thread.
            checkNfcResponse = new OperateShipmentProxy().checkNfc(context, params[0], enterpriseCode);
        } catch (BaseException e) {
            // A BaseException becomes a response carrying its error text, which is null, as both
            // code and message, so onPostExecute reports it as an NFC mismatch.
            checkNfcResponse = new CheckNfcResponse();
            checkNfcResponse.setErrorCode(e.getErrorText());
            checkNfcResponse.setErrorMessage(e.getErrorText());
        }
        return checkNfcResponse;
    }

    @Override
    public void onPostExecute(CheckNfcResponse result) {
        LogUtil.i("ALCT", "CheckNfcTask --- CheckNfcTask...onPostExecute");

        if (result == null) {
            LogUtil.e("ALCT", "CheckNfcTask --- Check nfc task failed.");
            // A null result gets the generic code SS000000 together with a fixed message.
            listener.onFailure("SS000000",
                    "\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
        } else {
            LogUtil.i("ALCT", "CheckNfcTask --- CheckNfcTask result is " + result.isValidated());
            // The error code is checked before the validated flag, so a response carrying an error
            // code still fails even when validated is true.
            if (!FormatStringUtil.isEmpty(result.getErrorCode())) {
                LogUtil.e("ALCT", "CheckNfcTask --- The error message is " + result.getErrorMessage());
                listener.onFailure(result.getErrorCode(), result.getErrorMessage());
            } else if (!result.isValidated()) {
                LogUtil.e("ALCT", "CheckNfcTask --- nfc is not match.");
                // A response with no error code that is not validated maps to the fixed code
                // OB010502.
                listener.onFailure("OB010502",
                        "NFC\u4e0e\u8fd0\u5355\u4e0d\u5339\u914d");
            } else {
                LogUtil.i("ALCT", "CheckNfcTask --- CheckNfcTask succeed..");
                listener.onSuccess();
            }
        }
    }


}
