/*
 * Logs in for one enterprise through TokenProxy.login in the background, then stores the returned
 * token on the main thread and starts the follow-up loads. A response with a non-empty token
 * counts as success whatever its code is. A null response or an empty token is a failure. On
 * success, the token is saved under the enterprise code taken from the Identity. The location
 * config, upload interval, log config, running shipment and driver info tasks are then started
 * before the listener is notified.
 */
package com.beltara.mdp.c;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.a.TokenProxy;
import com.beltara.mdp.b.GetTokenRequest;
import com.beltara.mdp.callback.OnResultListener;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.model.Identity;
import com.beltara.mdp.response.GetTokenResponse;
import com.beltara.mdp.util.FormatStringUtil;
import com.beltara.mdp.util.LogUtil;

/**
 * Register task. Get access_token from the server, then start loading the configuration information.
 */
public class GetTokenTask extends AsyncTask<GetTokenRequest,Integer,GetTokenResponse> {

    /**
     * Read from the Identity at construction, so later changes to that Identity do not reach this
     * task.
     */
    private String enterpriseCode;
    private Context context;
    private OnResultListener listener;

    public GetTokenTask(Context context, Identity identity, OnResultListener listener) {
        this.context = context;
        // Throws NullPointerException if identity is null.
        this.enterpriseCode = identity.getEnterpriseCode();
        this.listener = listener;
    }

    @Override
    public GetTokenResponse doInBackground(GetTokenRequest... getTokenRequests) {
        LogUtil.i("ALCT", "GetTokenTask --- GetTokenTask...doInBackground");
        TokenProxy tokenProxy = new TokenProxy();
        // Only the first request in the varargs is sent; execute must be given at least one.
        return tokenProxy.login(context, getTokenRequests[0]);
    }

    @Override
    public void onPostExecute(GetTokenResponse getTokenResponse) {
        LogUtil.i("ALCT", "GetTokenTask --- GetTokenTask...onPostExecute");
        if (getTokenResponse == null) {
            LogUtil.e("ALCT", "GetTokenTask --- get token failed");
            if (listener != null) {
                listener.onFailure("SS000000", "\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
            }
        } else {
            // Success is decided by the token alone. For example, a response with a non-zero code
            // and token "t" still saves "Bearer t".
            if (!FormatStringUtil.isNullOrEmpty(getTokenResponse.getToken())) {
                String accessToken = "Bearer " + getTokenResponse.getToken();
                long expireTime = getTokenResponse.getExpiryIn();
                String refreshToken = getTokenResponse.getRefreshToken();
                TokenUtil.saveToken(context, enterpriseCode, accessToken, expireTime, refreshToken);
                // The follow-up tasks are started without waiting for them, so onSuccess fires
                // before any of them finishes.
                new LoadLocationConfigTask(context).execute();
                new LoadUploadLocationIntervalTask(context).execute();
                new LoadUploadLogConfigTask(context).execute();
                new GetRunningShipmentTask(context, enterpriseCode).execute();
                new GetDriverInfoTask(context).execute();
                if (listener != null) {
                    listener.onSuccess();
                }
            } else {
                LogUtil.e("ALCT", "GetTokenTask --- get token failed");
                if (listener != null) {
                    // With no token, the server's own code and message are passed on unchanged.
                    listener.onFailure(getTokenResponse.getCode(), getTokenResponse.getMessage());
                }
            }
        }
    }
}
