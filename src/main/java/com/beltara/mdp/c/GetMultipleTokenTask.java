/*
 * Sends a multi-enterprise token request off the main thread through TokenProxy.multipleRegister.
 * Back on the main thread, it sorts the response into failure or success for the OnResultListener.
 * On success, each returned enterprise token is stored with a "Bearer " prefix and a
 * running-shipment fetch is started for that enterprise. The location, upload-interval, log-config
 * and driver-info loads are then started once. Each branch calls the listener at most once, and
 * only when a listener was given.
 */
package com.beltara.mdp.c;

import android.content.Context;
import android.os.AsyncTask;

import com.beltara.mdp.a.TokenProxy;
import com.beltara.mdp.b.MultipleRegisterReuqest;
import com.beltara.mdp.callback.OnResultListener;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.response.EnterpriseTokenResponse;
import com.beltara.mdp.response.MultipleRegisterResponse;
import com.beltara.mdp.util.FormatStringUtil;
import com.beltara.mdp.util.LogUtil;

/**
 * Get multiple access_token list task. Ask server to get multiple access_token for enterprises in the request.
 */
public class GetMultipleTokenTask extends AsyncTask<MultipleRegisterReuqest,Integer,MultipleRegisterResponse> {
    /**
     * Used for the proxy call and handed to every follow-up task started on success.
     */
    private Context context;
    /**
     * May be null; every callback below is guarded by a null check.
     */
    private OnResultListener listener;

    public GetMultipleTokenTask(Context context, OnResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public MultipleRegisterResponse doInBackground(MultipleRegisterReuqest... multipleRegisterReuqests) {
        LogUtil.i("ALCT", "GetMultipleTokenTask --- GetMultipleTokenTask...doInBackground");
        TokenProxy tokenProxy = new TokenProxy();
        // Only the first request in the varargs is sent, so execute must be given at least one or
        // the index throws ArrayIndexOutOfBoundsException.
        return tokenProxy.multipleRegister(context, multipleRegisterReuqests[0]);
    }

    @Override
    public void onPostExecute(MultipleRegisterResponse responseModel) {
        // No response at all is reported as the generic failure code SS000000.
        if (responseModel == null){
            LogUtil.e("ALCT", "GetMultipleToken failed, response is null");
            if (listener != null) {
                listener.onFailure("SS000000", "\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
            }
            return;
        }
        LogUtil.i("ALCT", "GetMultipleTokenTask --- GetMultipleTokenTask...onPostExecute, response.code is" + responseModel.getCode() +
                ", response.message is" + responseModel.getMessage() +
                ", response.OauthResponse size is" + ((responseModel.getTokenResponses() == null)? 0 : (responseModel.getTokenResponses().size())));
        // Branch order matters here. A non-zero code with a null or empty result list reports the
        // top-level code and message. For example, code "1" with an empty list ends here.
        if (!"0".equalsIgnoreCase(responseModel.getCode()) && (responseModel.getTokenResponses() == null || responseModel.getTokenResponses().size() == 0)) {
            if (listener != null) {
                listener.onFailure(responseModel.getCode(), responseModel.getMessage());
            }
        } else if (!"0".equalsIgnoreCase(responseModel.getCode()) && responseModel.getTokenResponses() != null && responseModel.getTokenResponses().size() >= 0 && responseModel.getTokenResponses().get(0) != null) {
            // Reached for a non-zero code with a non-empty list. Only the first entry is reported,
            // as "enterpriseCode | OAuth message" with that entry's OAuth code.
            LogUtil.i("ALCT", "GetMultipleTokenTask get token failed");
            String errMsg = responseModel.getTokenResponses().get(0).getEnterpriseCode() + " | " + responseModel.getTokenResponses().get(0).getOauthResponse().getMessage();
            String errCode = responseModel.getTokenResponses().get(0).getOauthResponse().getCode();
            if (listener != null) {
                listener.onFailure(errCode, errMsg);
            }
        } else if ("0".equalsIgnoreCase(responseModel.getCode()) && FormatStringUtil.isNullOrEmpty(responseModel.getMessage())) {
            // Success needs code "0" (compared ignoring case) and a null or empty message. Code
            // "0" with any message falls through to the generic failure at the end.
            LogUtil.i("ALCT", "GetMultipleTokenTask get token success");
            // A success code with no token entries is still reported as the generic failure.
            if (responseModel.getTokenResponses() == null || responseModel.getTokenResponses().size() == 0) {
                if (listener != null) {
                    listener.onFailure("SS000000", "\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
                }
                return;
            }
            // Tokens are saved and shipment fetches started one enterprise at a time, in list
            // order.
            for (EnterpriseTokenResponse enterpriseTokenResponse : responseModel.getTokenResponses()) {
                // The raw token gets the "Bearer " prefix before storage, so a token "abc" is
                // saved as "Bearer abc".
                String accessToken = "Bearer " + enterpriseTokenResponse.getOauthResponse().getToken();
                long expireTime = enterpriseTokenResponse.getOauthResponse().getExpiryIn();
                String refreshToken = enterpriseTokenResponse.getOauthResponse().getRefreshToken();
                TokenUtil.saveToken(context, enterpriseTokenResponse.getEnterpriseCode(), accessToken, expireTime, refreshToken);
                new GetRunningShipmentTask(context, enterpriseTokenResponse.getEnterpriseCode()).execute();
            }
            // These loads start once after all enterprises are handled, not once per enterprise.
            // None of them is awaited before onSuccess is called.
            new LoadLocationConfigTask(context).execute();
            new LoadUploadLocationIntervalTask(context).execute();
            new LoadUploadLogConfigTask(context).execute();
            new GetDriverInfoTask(context).execute();
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            // Any other combination, such as code "0" with a non-empty message, ends in the
            // generic failure.
            if (listener != null) {
                listener.onFailure("SS000000", "\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
            }
        }
    }
}
