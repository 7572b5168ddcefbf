/*
 * Reads and changes shipment state for a driver within one enterprise: shipment detail, the
 * shipments being executed, operations such as pickup, and NFC checks. Each call authenticates
 * with the token TokenUtil holds for the enterprise code and maps the JSON reply through JsonUtil.
 * The two readers log failures and return whatever response they hold at that point.
 * operateShipment writes error codes into its response, while checkNfc rethrows failures other
 * than UnauthorizedException as BaseException.
 */
package com.beltara.mdp.a;

import android.content.Context;

import com.beltara.mdp.b.CheckNfcRequest;
import com.beltara.mdp.b.OperateShipmentRequest;
import com.beltara.mdp.dao.ConfigUtil;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.exception.BaseException;
import com.beltara.mdp.exception.UnauthorizedException;
import com.beltara.mdp.response.CheckNfcResponse;
import com.beltara.mdp.response.OperateShipmentResponse;
import com.beltara.mdp.response.RunningShipmentsResponse;
import com.beltara.mdp.response.ShipmentStatusResonse;
import com.beltara.mdp.util.HttpHeaderUtil;
import com.beltara.mdp.util.HttpUtil;
import com.beltara.mdp.util.JsonUtil;
import com.beltara.mdp.util.LogUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class OperateShipmentProxy {

	public ShipmentStatusResonse getShipmentStatus(Context context, String enterpriseCode, String shipmentCode){
		LogUtil.i("ALCT", "getShipmentStatus, enterpriseCode is " + enterpriseCode + ", + shipmentCode " + shipmentCode);
		// Stays null if any exception occurs, since the catch only logs.
		ShipmentStatusResonse response = null;
		try {
			String base_url = new ConfigUtil().getBaseUrl(context);
			String url = base_url + "/api/v1/openapi/shipments/detail/" + shipmentCode;
			String responseString = HttpUtil.getRequest(url ,HttpHeaderUtil.createAuthorizedHeaders(TokenUtil.getToken(
					context, enterpriseCode)));
			Type type = new TypeToken<ShipmentStatusResonse>(){}.getType();
			response = JsonUtil.jsonToObject(responseString, type);
		} catch (Exception e) {

			LogUtil.e("ALCT", "OperateShipmentProxy ---  getImage failed: The error message is "
					+ e.getMessage());
		}
		return response;
	}
	
	public RunningShipmentsResponse getRunningShipments(Context context, String enterpriseCode) {
		LogUtil.i("ALCT", "getRunningShipmentsByEnterpriseCode, enterpriseCode is " + enterpriseCode);
		String base_url = new ConfigUtil().getBaseUrl(context);
		String url = base_url + "/api/v1/openapi/shipments/driver-executing-shipment";
		// Starts as an empty response, so a failed call returns this blank object rather than
		// null.
		RunningShipmentsResponse response = new RunningShipmentsResponse();
		Type type = new TypeToken<RunningShipmentsResponse>(){}.getType();
		try {
			String responseString = HttpUtil.getRequest(url ,HttpHeaderUtil.createAuthorizedHeaders(TokenUtil.getToken(
					context, enterpriseCode)));
			LogUtil.i("ALCT", "runningShipments is " + responseString);
			response = JsonUtil.jsonToObject(responseString, type);
		} catch (Exception e) {

			LogUtil.e("ALCT", "OperateShipmentProxy ---  getImage failed: The error message is "
					+ e.getMessage());
		}
		return response;
	}

	public OperateShipmentResponse operateShipment(Context context, OperateShipmentRequest request, String enterpriseCode) {
		String baseUrl = new ConfigUtil().getBaseUrl(context);
		String url;
		// pickup goes through the v2 endpoint
		if("pickup".equals(request.getOperationType())) {
			url = baseUrl + "/api/v2/openapi/shipments/";
		} else {
			url = baseUrl + "/api/v1/openapi/shipments/";
		}
		// Created before the call so the catch blocks have an object to set error fields on; a
		// successful parse replaces it.
		OperateShipmentResponse response = new OperateShipmentResponse();
		Type type = new TypeToken<OperateShipmentResponse>(){}.getType();
		try {
			// The operation type is also the last path segment: "pickup" is sent to
			// .../api/v2/openapi/shipments/pickup, and any other value t goes to
			// .../api/v1/openapi/shipments/t.
			String responseString = HttpUtil.putRequest(url + request.getOperationType(), HttpHeaderUtil.createAuthorizedHeaders(TokenUtil
					.getToken(context, enterpriseCode)), JsonUtil.objectToJson(request));
			LogUtil.i("ALCT", request.getOperationType() + " shipment result is " + responseString);
			response = JsonUtil.jsonToObject(responseString, type);
		} catch (UnauthorizedException e) {
			response.setErrorCode("SS000001");
			response.setErrorMessage("\u8eab\u4efd\u9a8c\u8bc1\u5df2\u8fc7\u671f");
		} catch (Exception e) {

			LogUtil.e("ALCT", "OperateShipmentProxy ---  operateShipment failed: The error message is "
					+ e.getMessage());
			response.setErrorCode("SS000000");
			response.setErrorMessage("\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
		}
		return response;
	}
	
	public CheckNfcResponse checkNfc(Context context, CheckNfcRequest request, String enterpriseCode) throws BaseException {
		try {
			String base_url = new ConfigUtil().getBaseUrl(context);
			String url = base_url + "/api/v1/openapi/shipments/nfc-check";
			String responseString = HttpUtil.postRequest(url, HttpHeaderUtil.createAuthorizedHeaders(TokenUtil.getToken(
					context, enterpriseCode)), JsonUtil.objectToJson(request));
			Type type = new TypeToken<CheckNfcResponse>(){}.getType();
			CheckNfcResponse response = JsonUtil.jsonToObject(responseString, type);
			// response is dereferenced here, so a null parse result throws a NullPointerException
			// that ends in the BaseException branch.
			LogUtil.i("ALCT", "CheckNfcTask result is " + response.isValidated());
			return response;
		} catch (UnauthorizedException e) {
			CheckNfcResponse response = new CheckNfcResponse();
			response.setErrorCode("SS000001");
			response.setErrorMessage("\u8eab\u4efd\u9a8c\u8bc1\u5df2\u8fc7\u671f");
			return response;
		} catch (Exception e) {
			LogUtil.e("ALCT", "OperateShipmentProxy ---  checkNfc failed: The error message is "
					+ e.getMessage());
			// Failures other than UnauthorizedException reach the caller as the declared
			// BaseException; the cause's message is only logged.
			throw new BaseException();
		}
	}
}
