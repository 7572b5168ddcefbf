/*
 * Fetches a bitmap in the background from the URL held in a DownloadImageResponse, then saves it
 * on the UI thread through FileUtil.saveBitmap. It reports the saved path on success, or the
 * generic SS000000 failure when saving returns null.
 */
package com.beltara.mdp.c;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.beltara.mdp.callback.OnDownloadResultListener;
import com.beltara.mdp.response.DownloadImageResponse;
import com.beltara.mdp.util.FileUtil;
import com.beltara.mdp.util.LogUtil;

public class GetBitmapTask extends AsyncTask<Integer, Integer, Bitmap> {
    private DownloadImageResponse response;
    private OnDownloadResultListener listener;

    public GetBitmapTask() {

    }

    public GetBitmapTask(DownloadImageResponse response, OnDownloadResultListener listener) {
        this.response = response;
        this.listener = listener;
    }

    @Override
    public Bitmap doInBackground(Integer... param) {
        LogUtil.i("ALCT", "GetBitmapTask...doInBackground");
        // The execute arguments are ignored; the URL always comes from the response given to the
        // constructor.
        return FileUtil.getBitmapFromUrl(response.getFileData());
    }

    @Override
    public void onPostExecute(Bitmap result) {
        LogUtil.i("ALCT", "GetBitmapTask...onPostExecute");
        // Saving runs here on the UI thread, after the download, and receives the bitmap returned
        // by doInBackground as it is.
        String picPath = FileUtil.saveBitmap(result);
        // A null path is the only failure signal; any non-null path goes to onSuccess.
        if (picPath == null) {
            if (null != listener) {
                listener.onFailure("SS000000",
                        "\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
            }
        } else {
            if (null != listener) {
                listener.onSuccess(picPath);
            }
        }
    }
}
