/*
 * Uploads one image for a given enterprise in the background through OperateImageProxy and reports
 * the outcome to an optional OnResultListener. Only a non-null response whose hasError is true
 * becomes onFailure, carrying that response's code and message. Every other result calls
 * onSuccess.
 */
package com.beltara.mdp.c;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.a.OperateImageProxy;
import com.beltara.mdp.b.OperateImageRequest;
import com.beltara.mdp.callback.OnResultListener;
import com.beltara.mdp.response.BaseResponse;
import com.beltara.mdp.util.LogUtil;

/**
 * Upload image task.
 */
public class UploadImageTask extends AsyncTask<OperateImageRequest,Integer,BaseResponse> {

    private Context context;
    /**
     * Used only in the success log message; it is not passed to the proxy.
     */
    private String imageType;
    private String enterpriseCode;

    private OnResultListener listener;

    public UploadImageTask(Context context, String enterpriseCode, String imageType, OnResultListener listener) {
        this.context = context;
        this.imageType = imageType;
        this.enterpriseCode = enterpriseCode;

        this.listener = listener;
    }

    @Override
    public BaseResponse doInBackground(OperateImageRequest... operateImageRequests) {
        LogUtil.i("ALCT", "UploadImageTask --- UploadImageTask...doInBackground");
        OperateImageProxy proxy = new OperateImageProxy();
        // Only the first request in the varargs is sent, with the enterprise code from the
        // constructor.
        return proxy.uploadImage(context, operateImageRequests[0], enterpriseCode);
    }

    @Override
    public void onPostExecute(BaseResponse responseModel) {
        LogUtil.i("ALCT", "UploadImageTask --- UploadImageTask...onPostExecute");
        // A null response, or one without an error, is a success.
        if (responseModel == null) {
            LogUtil.i("ALCT", "UploadImageTask --- UploadImageTask...Upload " + imageType + " image succeed");
            if (listener != null){
                listener.onSuccess();
            }
        } else {
            // An error response passes its own code and message to the listener unchanged.
            if (responseModel.hasError()) {
                LogUtil.e("ALCT", "UploadImageTask --- Upload image failed, error message is " + responseModel.getErrorMessage());
                if (listener != null) {
                    listener.onFailure(responseModel.getErrorCode(), responseModel.getErrorMessage());
                }
            } else if (listener != null) {
                listener.onSuccess();
            }
        }
    }
}
