/*
 * Handles the driver's session with the server: logging in through two endpoints, refreshing an
 * access token and fetching driver details. The login calls send default headers and carry their
 * data in the JSON body, while refresh and driver lookup send an authorized header. login,
 * multipleRegister and getDriverInfo log failures and return null. refreshToken instead throws
 * UnauthorizedException whenever it cannot produce a usable token.
 */
package com.beltara.mdp.a;

import android.content.Context;

import com.beltara.mdp.b.GetTokenRequest;
import com.beltara.mdp.b.MultipleRegisterReuqest;
import com.beltara.mdp.dao.ConfigUtil;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.exception.UnauthorizedException;
import com.beltara.mdp.model.Oauth;
import com.beltara.mdp.response.GetDriverInfoResponse;
import com.beltara.mdp.response.GetTokenResponse;
import com.beltara.mdp.response.MultipleRegisterResponse;
import com.beltara.mdp.util.FormatStringUtil;
import com.beltara.mdp.util.HttpHeaderUtil;
import com.beltara.mdp.util.HttpUtil;
import com.beltara.mdp.util.JsonUtil;
import com.beltara.mdp.util.LogUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TokenProxy {

	public MultipleRegisterResponse multipleRegister(Context applicationContext, MultipleRegisterReuqest multipleRegisterReuqest) {
		MultipleRegisterResponse response = null;
		try {
			String base_url = new ConfigUtil().getBaseUrl(applicationContext);
			String url = base_url + "/api/v1/openapi/apps/multiple-login";

			Type type = new TypeToken<MultipleRegisterResponse>(){}.getType();

			String requestData = JsonUtil.objectToJson(multipleRegisterReuqest);
			
			// No token is attached; everything the server needs travels in the JSON body.
			String responseString = HttpUtil.postRequest(url, HttpHeaderUtil.createDefaultHeaders(), requestData);

			response = JsonUtil.jsonToObject(responseString, type);
		} catch (Exception e) {

			LogUtil.e("ALCT", "getTokenFromLocalDB failed. The error message is "
					+ e.getMessage());
		}
		return response;
	}

	public GetTokenResponse login(Context applicationContext, GetTokenRequest getTokenRequest) {
		GetTokenResponse response = null;
		try {
			String base_url = new ConfigUtil().getBaseUrl(applicationContext);
			String url = base_url + "/api/v1/openapi/apps/login";

			Type type = new TypeToken<GetTokenResponse>(){}.getType();
			String requestData = JsonUtil.objectToJson(getTokenRequest);
			
			String responseString = HttpUtil.postRequest(url, HttpHeaderUtil.createDefaultHeaders(), requestData);

			response = JsonUtil.jsonToObject(responseString, type);
		} catch (Exception e) {

			LogUtil.e("ALCT", "getTokenFromLocalDB failed. The error message is "
					+ e.getMessage());
		}
		return response;
	}
	
	public static Oauth refreshToken(Context context, String accessToken, String refreshToken) throws UnauthorizedException{
		String base_url = new ConfigUtil().getBaseUrl(context);
		String url = base_url + "/api/v1/openapi/apps/refresh-token/" + refreshToken;
		Oauth response = null;
		try {
			// The stored (expired) access token goes in the Authorization header, the refresh token
			// in the URL.
			String responseString = HttpUtil.postRequest(url, HttpHeaderUtil.createAuthorizedHeaders(accessToken), null);
			response = JsonUtil.jsonToObject(responseString, Oauth.class);
		} catch (UnauthorizedException e) {
			// Rethrown ahead of the generic catch so an UnauthorizedException from the call
			// reaches the caller unchanged instead of being logged and swallowed.
			throw e;
		} catch (Exception e) {
			LogUtil.e("ALCT", "refreshToken failed, error is: " + e.getMessage());
		}
		
		// Other failures leave response null and end up here, so the method either returns an
		// Oauth with a non-empty token or throws UnauthorizedException.
		if (response == null || response.hasError() || (FormatStringUtil.isNullOrEmpty(response.getToken()))) {
			throw new UnauthorizedException();
		}
		
		return response;
	}
	
	public static GetDriverInfoResponse getDriverInfo(Context context){
		GetDriverInfoResponse response = null;
		try {
			String base_url = new ConfigUtil().getBaseUrl(context);
			String url = base_url + "/api/v1/openapi/apps/driver";
			// Uses the token TokenUtil returns without an enterprise code, unlike the shipment and
			// invoice calls.
			String responseString = HttpUtil.getRequest(url, HttpHeaderUtil.createAuthorizedHeaders(
					TokenUtil.getToken(context)));
			response = JsonUtil.jsonToObject(responseString, GetDriverInfoResponse.class);
		} catch (Exception e) {
			LogUtil.e("getDriverInfo failed. The error message is " + e.getMessage());
		}
		return response;	
	}
}
