/*
 * Deletes one image of a fixed type on a background thread via OperateImageProxy.deleteImage and
 * reports back to an optional listener. The image type comes from the constructor, while the four
 * other identifiers come from the execute arguments. onPostExecute calls onFailure only when the
 * response reports an error.
 */
package com.beltara.mdp.c;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.a.OperateImageProxy;
import com.beltara.mdp.callback.OnResultListener;
import com.beltara.mdp.response.BaseResponse;
import com.beltara.mdp.util.LogUtil;

public class DeleteImageTask extends AsyncTask<String, Integer, BaseResponse> {

    private Context context;
    /**
     * Passed as the last argument to deleteImage and also used in the log lines.
     */
    private String imageType;
    private OnResultListener listener;

    public DeleteImageTask(Context context, String imageType, OnResultListener listener) {
        this.context = context;
        this.imageType = imageType;
        this.listener = listener;
    }

    @Override
    public BaseResponse doInBackground(String... param) {
        LogUtil.i("ALCT", "DeleteImageTask --- DeleteImageTask...doInBackground");
        // Exactly four strings are read by position and forwarded in the same order; with fewer
        // than four, this throws ArrayIndexOutOfBoundsException before the proxy is called.
        return new OperateImageProxy().deleteImage(context, param[0], param[1], param[2], param[3], imageType);
    }

    @Override
    public void onPostExecute(BaseResponse result) {
        LogUtil.i("ALCT", "DeleteImageTask --- DeleteImageTask...onPostExecute");

        // A null result, or one without an error, means the delete succeeded.
        if (result == null) {
            LogUtil.i("ALCT",
                    "DeleteImageTask --- DeleteImageTask...delete " + imageType + " image succeed");
            if (null != listener) {
                listener.onSuccess();
            }
        } else if (result.hasError()) {
            if (null != listener) {
                // The server's own error code and message are passed through unchanged.
                listener.onFailure(result.getErrorCode(), result.getErrorMessage());
            }
            LogUtil.e("ALCT",
                    "DeleteImageTask --- DeleteImageTask...delete " + imageType + " image failed");
        } else if (null != listener) {
            listener.onSuccess();
        }
    }
}
