/*
 * Downloads an image in two background steps. This task first asks OperateImageProxy.downloadImage
 * for a response holding the image URL. On success it hands that response to a GetBitmapTask,
 * which fetches and saves the bitmap. The same listener is passed along, so the caller hears
 * either onFailure from one of the two tasks or onSuccess with the saved file path from
 * GetBitmapTask.
 */
package com.beltara.mdp.c;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.a.OperateImageProxy;
import com.beltara.mdp.callback.OnDownloadResultListener;
import com.beltara.mdp.response.DownloadImageResponse;
import com.beltara.mdp.util.LogUtil;

public class DownloadImageTask extends AsyncTask<String, Integer, DownloadImageResponse> {
    private Context context;
    private OnDownloadResultListener listener;

    /**
     * Private, so the task can only be built with a context and a listener.
     */
    private DownloadImageTask() {
    }

    public DownloadImageTask(Context context, OnDownloadResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public DownloadImageResponse doInBackground(String... param) {
        LogUtil.i("ALCT",
                "DownloadImageTask --- DownloadImageTask...doInBackground");
        // Five strings are read by position and forwarded unchanged, so execute needs at least
        // five arguments.
        return new OperateImageProxy().downloadImage(context, param[0], param[1], param[2], param[3], param[4]);
    }

    @Override
    public void onPostExecute(DownloadImageResponse result) {
        LogUtil.i("ALCT",
                "DownloadImageTask --- DownloadImageTask...onPostExecute");

        if (result == null) {
            LogUtil.e("ALCT", "DownloadImageTask --- DownloadImageTask... failed");
            if (listener != null) {
                // A null response gets the generic code SS000000 and the fixed message.
                listener.onFailure("SS000000",
                        "\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
            }
        } else if (result.hasError()) {
            LogUtil.e("ALCT", "DownloadImageTask --- DownloadImageTask... failed");
            if (listener != null) {
                listener.onFailure(result.getErrorCode(), result.getErrorMessage());
            }
        } else {
            // A successful response with a null URL starts no bitmap task and is a failure.
            if (null != result.getFileData()) {
                LogUtil.i("ALCT", "DownloadImageTask --- DownloadImageTask.. get image URL succeed");
                // Started from onPostExecute, on the UI thread, where AsyncTask.execute must be
                // called; this task hands the listener on without calling it itself.
                GetBitmapTask getBitmapTask = new GetBitmapTask(result, listener);
                getBitmapTask.execute();
            } else if (listener != null) {
                listener.onFailure("SS000000",
                        "\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
            }
        }
    }
}
