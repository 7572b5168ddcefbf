/*
 * Posts a log upload request, serialized with Gson, to the upload-log endpoint with the stored
 * token. Exceptions and an out-of-memory error are each mapped to their own error response instead
 * of propagating.
 */
package com.beltara.mdp.a;

import android.content.Context;

import com.beltara.mdp.b.UploadLogRequest;
import com.beltara.mdp.dao.ConfigUtil;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.response.BaseResponse;
import com.beltara.mdp.util.HttpHeaderUtil;
import com.beltara.mdp.util.HttpUtil;
import com.beltara.mdp.util.JsonUtil;
import com.beltara.mdp.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UploadLogProxy {
	public static BaseResponse uploadLog(Context context, UploadLogRequest request) {
		LogUtil.i("ALCT", "UploadLogProxy ------  begin to upload log");
		BaseResponse response = null;
		try {
			// The relative path is joined to the base URL in the post below.
			String url = "/api/v1/openapi/apps/upload-log"; 
			String base_url = new ConfigUtil().getBaseUrl(context);
			
			String responseString = HttpUtil.postRequest(base_url + url, 
					HttpHeaderUtil.createAuthorizedHeaders(TokenUtil.getToken(context)), new Gson().toJson(request));
			Type type = new TypeToken<BaseResponse>(){}.getType();
			response = JsonUtil.jsonToObject(responseString, type);

		} catch (Exception e) {
			LogUtil.e("ALCT", "uploadLog failed : The error message is "
					+ e.getMessage());
			response = new BaseResponse("SS000000",
					"\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
		} catch (OutOfMemoryError e) {
			response = new BaseResponse("SS000002", "\u6587\u4ef6\u8fc7\u5927");
		}
		return response;
	}

}
