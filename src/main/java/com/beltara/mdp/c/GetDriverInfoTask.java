/*
 * Fetches driver information through TokenProxy.getDriverInfo in the background and stores the
 * returned driver code with ConfigUtil on the UI thread. The task has no listener, so callers are
 * not told the outcome, and a null response means nothing is saved.
 */
package com.beltara.mdp.c;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.a.TokenProxy;
import com.beltara.mdp.dao.ConfigUtil;
import com.beltara.mdp.response.GetDriverInfoResponse;
import com.beltara.mdp.util.LogUtil;

public class GetDriverInfoTask extends AsyncTask<Void, Integer, GetDriverInfoResponse> {

    private Context context;

    public GetDriverInfoTask(Context context) {
        this.context = context;
    }

    @Override
    public GetDriverInfoResponse doInBackground(Void... voids) {
        LogUtil.i("doInBackground()");
        return TokenProxy.getDriverInfo(context);
    }

    @Override
    public void onPostExecute(GetDriverInfoResponse response) {
        LogUtil.i("onPostExecute()");
        if (response != null) {
            // Only the driver code is taken from the response and saved.
            new ConfigUtil().saveDriverInfo(context, response.getDriverCode());
        }
    }
}
