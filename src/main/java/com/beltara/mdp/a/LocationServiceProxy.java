/*
 * Uploads a batch of device locations to the phone-trace endpoint using the stored token. The
 * locations are first passed through LocationFilterUtil, and the filtered list is written back
 * into the caller's request object. Any exception from the post or the parse is logged and turned
 * into a response with code SS000000 instead of propagating.
 */
package com.beltara.mdp.a;

import android.content.Context;

import com.beltara.mdp.b.MDPUploadLocationRequest;
import com.beltara.mdp.dao.ConfigUtil;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.response.BaseResponse;
import com.beltara.mdp.util.HttpHeaderUtil;
import com.beltara.mdp.util.HttpUtil;
import com.beltara.mdp.util.JsonUtil;
import com.beltara.mdp.util.LocationFilterUtil;
import com.beltara.mdp.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LocationServiceProxy {


	public BaseResponse uploadLocationToServer(Context context, MDPUploadLocationRequest request) {
		String url = new ConfigUtil().getBaseUrl(context) + "/api/v1/openapi/apps/phone-trace";
		// Filtering runs before serialization, so only the kept locations reach the body that is
		// logged and posted.
		request.setDeviceLocations(LocationFilterUtil.filterLocations(request.getDeviceLocations()));
		Type type = new TypeToken<BaseResponse>(){}.getType();

		Gson gson = new Gson();
		String responseString = null;
		BaseResponse response = null;
		// The body is serialized once so the logged string and the posted string are identical.
		String requestString = gson.toJson(request);

		LogUtil.i("ALCT", "LocationServiceProxy --- begin execute method: LocationServiceProxy.uploadLocationToServer ");
		LogUtil.i("ALCT", "LocationServiceProxy --- uploadLocationToServer request Body is " + requestString);
		LogUtil.i("ALCT", "LocationServiceProxy --- uploadLocationToServer url is " + url);

		try {
			// The token comes from TokenUtil without an enterprise code.
			responseString = HttpUtil.postRequest(url, HttpHeaderUtil.createAuthorizedHeaders(TokenUtil.getToken(context)), requestString);
			response = JsonUtil.jsonToObject(responseString, type);

		} catch (Exception e) {

			LogUtil.i("ALCT", "LocationServiceProxy --- uploadLocationToServer failed : The error message is "
					+ e.getMessage());
			response =  new BaseResponse("SS000000",
					"\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
		}
		return response;
	}
}
