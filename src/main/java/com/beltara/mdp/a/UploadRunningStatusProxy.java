/*
 * Posts an app running-status request, serialized to JSON with Gson, to the configured domain's
 * app-running-status endpoint, with authorization headers built from the stored token.
 */
package com.beltara.mdp.a;

import android.content.Context;

import com.beltara.mdp.b.UploadAppRunningStatusRequest;
import com.beltara.mdp.dao.ConfigUtil;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.util.HttpHeaderUtil;
import com.beltara.mdp.util.HttpUtil;
import com.beltara.mdp.util.LogUtil;
import com.google.gson.Gson;

public class UploadRunningStatusProxy {

    /**
     * 上传运行状态
     */
    public static void uploadStatus(Context context, UploadAppRunningStatusRequest request) {
        String domain = new ConfigUtil().getDomain(context);
        try {
            HttpUtil.postRequest(domain + "/api/v1/openapi/" + "apps" + "/app-running-status",
                    HttpHeaderUtil.createAuthorizedHeaders(TokenUtil.getToken(context)), new Gson().toJson(request));
        } catch (Exception e) {
            // Failures inside the try, including token or header lookup, are only logged, so
            // callers get no signal that the upload did not happen.
            LogUtil.e("FLEET", "uploadAppStatus failed, error is: " + e.getMessage());
        }
    }

}
