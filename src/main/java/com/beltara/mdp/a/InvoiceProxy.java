/*
 * Reads and confirms a driver's invoices for one enterprise, sending the token TokenUtil holds for
 * that enterprise code. Both methods turn an UnauthorizedException into a response carrying error
 * code SS000001, so callers learn of a rejected token through the response, not an exception.
 * Other failures are handled differently: getInvoices logs and returns null, while confirmInvoice
 * returns a response with code SS000000.
 */
package com.beltara.mdp.a;

import android.content.Context;

import com.beltara.mdp.b.ConfirmInvoiceRequest;
import com.beltara.mdp.dao.ConfigUtil;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.exception.UnauthorizedException;
import com.beltara.mdp.response.BaseResponse;
import com.beltara.mdp.response.GetInvoicesResponse;
import com.beltara.mdp.util.HttpHeaderUtil;
import com.beltara.mdp.util.HttpUtil;
import com.beltara.mdp.util.JsonUtil;
import com.beltara.mdp.util.LogUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.MessageFormat;

public class InvoiceProxy {
	public static GetInvoicesResponse getInvoices(Context context, String enterpriseCode, int pageSize, int currentPage, int confirmStatus) {
		// The %s slot is left for String.format after MessageFormat fills {0} and {1}.
		String url = new ConfigUtil().getBaseUrl(context) + "/api/v2/openapi/driver-invoices/%s?pageSize={0,number,#}&currentPage={1,number,#}";
		GetInvoicesResponse response = null;
		try {
			// Example: pageSize 20, currentPage 3 and confirmStatus 511 give
			// .../driver-invoices/unconfirm?pageSize=20&currentPage=3; any other status selects
			// the confirmed path with the same query.
			String finalUrl = "";
			// 511 selects the unconfirmed invoices
			if(confirmStatus == 511) {
				// The "#" number format writes a page size of 1000 as "1000", without grouping.
				String formatString = MessageFormat.format(url, pageSize, currentPage);
				finalUrl = String.format(formatString, "unconfirm");
			} else {
				String formatString = MessageFormat.format(url, pageSize, currentPage);
				finalUrl = String.format(formatString, "confirmed");
			}
			
			String responseString = HttpUtil.getRequest(finalUrl, 
					HttpHeaderUtil.createAuthorizedHeaders(TokenUtil.getToken(context, enterpriseCode)));
			Type type = new TypeToken<GetInvoicesResponse>(){}.getType();
			response = JsonUtil.jsonToObject(responseString, type);
		} catch (UnauthorizedException e) {
			// Only the unauthorized case builds a response here; any other exception falls to the
			// next catch and the method returns null.
			response = new GetInvoicesResponse();
			response.setErrorCode("SS000001");
			response.setErrorMessage("\u8eab\u4efd\u9a8c\u8bc1\u5df2\u8fc7\u671f");
		} catch (Exception e) {
			LogUtil.e("ContentValues", "InvoiceProxy ---  Get invoices failed: The error message is "
					+ e.getMessage());
		}
		return response;
	}
	
	public static BaseResponse confirmInvoice(Context context, String enterpriseCode, ConfirmInvoiceRequest req) {
		BaseResponse response = null;
		try {
			String url = new ConfigUtil().getBaseUrl(context) + "/api/v1/openapi/driver-invoices/confirm";
			// The request object is serialized to JSON and sent as the body of a PUT.
			String responseString = HttpUtil.putRequest(url, 
					HttpHeaderUtil.createAuthorizedHeaders(TokenUtil.getToken(context, enterpriseCode)),
					JsonUtil.objectToJson(req));
			Type type = new TypeToken<BaseResponse>(){}.getType();
			response = JsonUtil.jsonToObject(responseString, type);
		} catch (UnauthorizedException e) {
			response = new BaseResponse("SS000001", "\u8eab\u4efd\u9a8c\u8bc1\u5df2\u8fc7\u671f");
		} catch (Exception e) {
			LogUtil.e("ContentValues", "InvoiceProxy ---  confirm invoice failed: The error message is "
					+ e.getMessage());
			response = new BaseResponse("SS000000",
					"\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
		}
		return response;
	}
}
