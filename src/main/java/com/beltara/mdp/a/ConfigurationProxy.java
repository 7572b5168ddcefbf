/*
 * Fetches three configuration documents from the server with authorized GET requests: the
 * upload-log settings, the location-upload settings and the long/short distance limit. Each method
 * builds its URL from the base URL that ConfigUtil returns. It sends headers built by
 * HttpHeaderUtil from the token TokenUtil holds, and maps the JSON body onto a response type
 * through JsonUtil. Failures are logged and swallowed, so callers must check what comes back
 * instead of catching exceptions.
 */
package com.beltara.mdp.a;

import android.content.Context;

import com.beltara.mdp.dao.ConfigUtil;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.response.CollectLocationConfigResponse;
import com.beltara.mdp.response.LocationConfigResponse;
import com.beltara.mdp.response.LogConfigResponse;
import com.beltara.mdp.util.HttpHeaderUtil;
import com.beltara.mdp.util.HttpUtil;
import com.beltara.mdp.util.JsonUtil;
import com.beltara.mdp.util.LogUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ConfigurationProxy {

	
	public LogConfigResponse loadUploadLogConfig(Context context){
		String url = new ConfigUtil().getBaseUrl(context) +  "/api/v1/openapi/apps/upload-log-config";
		// Starts as an empty response, so a request or parse that throws returns this blank object
		// instead of null.
		LogConfigResponse response = new LogConfigResponse();
		try {

			String responseString = HttpUtil.getRequest(url, 
					HttpHeaderUtil.createAuthorizedHeaders(TokenUtil.getToken(context)));
			response = JsonUtil.jsonToObject(responseString, LogConfigResponse.class);

		} catch (Exception e) {
			LogUtil.e("ALCT", "ConfigurationProxy --- loadUploadLogConfig failed: The error message is "
					+ e.getMessage());
		}
		return response;
	}
	
	
	public LocationConfigResponse loadUploadLocationConfig(Context context){
		
		String url = new ConfigUtil().getBaseUrl(context) +  "/api/v1/openapi/apps/location-config";
		LocationConfigResponse response = new LocationConfigResponse();
		
		// The TypeToken hands JsonUtil the full type, where the first loader passes the plain
		// class; either form works for a non-generic response.
		Type type = new TypeToken<LocationConfigResponse>(){}.getType();
		try {

			String responseString = HttpUtil.getRequest(url, 
					HttpHeaderUtil.createAuthorizedHeaders(TokenUtil.getToken(context)));
			LogUtil.d("ALCT", "Call url:" + url + " , finished");
			response = JsonUtil.jsonToObject(responseString, type);

		} catch (Exception e) {
			LogUtil.e("ALCT", "ConfigurationProxy --- loadUploadLocationConfig failed: The error message is "
					+ e.getMessage());
		}
		return response;
	}
	
	public CollectLocationConfigResponse fetchLongShortDistanceLimit(Context context) {
		// Unlike the two loaders above, this one starts at null, so any failure returns null to
		// the caller.
		CollectLocationConfigResponse response = null;
		try {
			String baseUrl = new ConfigUtil().getBaseUrl(context);
			String url = baseUrl + "/api/v1/openapi/system-setting/long-short-distance-limit";
			String responseString = HttpUtil.getRequest(url ,HttpHeaderUtil.createAuthorizedHeaders(TokenUtil.getToken(context)));
			Type collectLocationConfigType = new TypeToken<CollectLocationConfigResponse>(){}.getType();
			response = JsonUtil.jsonToObject(responseString, collectLocationConfigType);

		} catch (Exception e) {
			LogUtil.e("ALCT", "ConfigurationProxy --- getTokenFromLocalDB failed. The error message is "
					+ e.getMessage());
		}
		return response;
	}
}
