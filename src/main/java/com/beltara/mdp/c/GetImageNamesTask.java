/*
 * Lists the names of stored images in the background through OperateImageProxy.getImageNames and
 * passes them to an optional OnDownloadResultListener. A null response maps to the generic
 * SS000000 failure, and a response reporting an error passes on its own code and message.
 * Otherwise onSuccess receives the list from getImageNames.
 */
package com.beltara.mdp.c;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.a.OperateImageProxy;
import com.beltara.mdp.callback.OnDownloadResultListener;
import com.beltara.mdp.response.DownLoadImageNamesResponse;
import com.beltara.mdp.util.LogUtil;

public class GetImageNamesTask extends AsyncTask<String, Integer, DownLoadImageNamesResponse> {
    private Context context;
    private OnDownloadResultListener listener;

    public GetImageNamesTask(Context context, OnDownloadResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public DownLoadImageNamesResponse doInBackground(String... param) {
        LogUtil.i("ALCT", "GetImageNamesTask ---  GetImageNamesTask...doInBackground");
        // Three strings are forwarded unchanged by position, so execute needs at least three
        // arguments.
        return new OperateImageProxy().getImageNames(context, param[0], param[1], param[2]);
    }

    @Override
    public void onPostExecute(DownLoadImageNamesResponse result) {
        LogUtil.i("ALCT", "GetImageNamesTask ---  GetImageNamesTask...onPostExecute");

        if (result == null) {
            if (null != listener) {
                listener.onFailure("SS000000",
                        "\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
            }
            LogUtil.e("ALCT", "GetImageNamesTask ---  GetImageNamesTask... failed");
        } else if (result.hasError()) {
            if (null != listener) {
                listener.onFailure(result.getErrorCode(), result.getErrorMessage());
            }
            LogUtil.e("ALCT", "GetImageNamesTask ---  GetImageNamesTask... failed");
        } else {
            if (null != listener) {
                // The names are handed over as returned, with no check for null or an empty list.
                listener.onSuccess(result.getImageNames());
            }
            LogUtil.i("ALCT", "GetImageNamesTask ---  GetImageNamesTask.. succeed");
        }
    }

    /**
     * Private, so the task can only be built with a context and a listener.
     */
    private GetImageNamesTask() {
    }
}
