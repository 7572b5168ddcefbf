/*
 * Manages shipment images on the server for one enterprise: downloading an image, deleting it,
 * listing image names and uploading new ones. Each method builds a URL under the shipments path,
 * with the shipment code passed through urlEncode. It authenticates with the token TokenUtil holds
 * for the enterprise code. An UnauthorizedException becomes a response with error code SS000001.
 * Other failures return null from downloadImage and getImageNames, and a response with code
 * SS000000 from deleteImage and uploadImage.
 */
package com.beltara.mdp.a;

import android.content.Context;

import com.beltara.mdp.b.OperateImageRequest;
import com.beltara.mdp.dao.ConfigUtil;
import com.beltara.mdp.dao.TokenUtil;
import com.beltara.mdp.exception.UnauthorizedException;
import com.beltara.mdp.response.BaseResponse;
import com.beltara.mdp.response.DownLoadImageNamesResponse;
import com.beltara.mdp.response.DownloadImageResponse;
import com.beltara.mdp.util.HttpHeaderUtil;
import com.beltara.mdp.util.HttpUtil;
import com.beltara.mdp.util.JsonUtil;
import com.beltara.mdp.util.LogUtil;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;

public class OperateImageProxy {
	public DownloadImageResponse downloadImage(Context context, String shipmentCode, String enterpriseCode, String imageName, String suffix, String imageType) {
		DownloadImageResponse response = null;
		try {
			String base_url = new ConfigUtil().getBaseUrl(context);
			// Only the shipment code is URL-encoded; imageType, imageName and suffix are inserted
			// as given. Example: type "receipt", code "A B", name "img1", suffix "jpg" give
			// ...images?imageType=receipt&shipmentCode=A+B&fileName=img1.jpg.
			String url = base_url + "/api/v1/openapi/shipments/images?imageType=" + imageType + "&shipmentCode=" 
					+ urlEncode(shipmentCode) 
					+ "&fileName=" + imageName + "." + suffix;
			String responseString = HttpUtil.getRequest(url ,HttpHeaderUtil.createAuthorizedHeaders(TokenUtil.getToken(context, enterpriseCode)));
			Type type = new TypeToken<DownloadImageResponse>(){}.getType();
			response = JsonUtil.jsonToObject(responseString, type);
		} catch (UnauthorizedException e) {
			response = new DownloadImageResponse();
			response.setErrorCode("SS000001");
			response.setErrorMessage("\u8eab\u4efd\u9a8c\u8bc1\u5df2\u8fc7\u671f");
		} catch (Exception e) {

			LogUtil.e("ALCT", "OperateImageProxy ---  downloadImage failed: The error message is "
					+ e.getMessage());
		}
		return response;
	}
	
	public BaseResponse deleteImage(Context context, String shipmentCode, String enterpriseCode, String imageName, String suffix, String imageType) {
		BaseResponse response = null;
		try {
			String base_url = new ConfigUtil().getBaseUrl(context);
			// Same query string as downloadImage; the DELETE is sent with a null body.
			String url = base_url + "/api/v1/openapi/shipments/images?imageType=" + imageType + "&shipmentCode=" 
					+ urlEncode(shipmentCode) 
					+ "&fileName=" + imageName + "." + suffix;
			String responseString = HttpUtil.deleteRequest(url ,HttpHeaderUtil.createAuthorizedHeaders(TokenUtil.getToken(
					context, enterpriseCode)), null);
			response = JsonUtil.jsonToObject(responseString, BaseResponse.class);
		}  catch (UnauthorizedException e) {
			response = new BaseResponse("SS000001", "\u8eab\u4efd\u9a8c\u8bc1\u5df2\u8fc7\u671f");
		}
		catch (Exception e) {

			LogUtil.e("ALCT", "OperateImageProxy ---  deleteImage failed: The error message is "
					+ e.getMessage());
			response = new BaseResponse("SS000000",
					"\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
		}
		return response;
	}
	
	public DownLoadImageNamesResponse getImageNames(Context context, String shipmentCode, String enterpriseCode, String imageType){
		DownLoadImageNamesResponse response = null;
		String base_url = new ConfigUtil().getBaseUrl(context) + "/api/v1/openapi/shipments/";
		// The list type is prepared up front for the fallback parse below.
		Type namesType = new TypeToken<ArrayList<String>>(){}.getType();
		try {
			String url = base_url + "image-names?imageType=" + imageType + "&shipmentCode=" + urlEncode(shipmentCode);
			String responseString = HttpUtil.getRequest(url ,HttpHeaderUtil.createAuthorizedHeaders(TokenUtil.getToken(context, enterpriseCode)));
			// The body is first parsed as the wrapper response; a null result sends it to the
			// fallback below.
			response = JsonUtil.jsonToObject(responseString, DownLoadImageNamesResponse.class);
			LogUtil.i("ALCT", "import get image names, response:" + response + ", response is null? " + (response == null));

			// fall back to reading the body as a plain list of names
			if(response == null){
				response = new DownLoadImageNamesResponse();
				// If this second parse throws, the catch only logs, so the method returns the new
				// response with no names set.
				response.setImageNames(JsonUtil.jsonToObject(responseString, namesType));
			}
		} catch (UnauthorizedException e) {
			response = new DownLoadImageNamesResponse();
			response.setErrorCode("SS000001");
			response.setErrorMessage("\u8eab\u4efd\u9a8c\u8bc1\u5df2\u8fc7\u671f");
		} catch (Exception e) {

			LogUtil.e("ALCT", "OperateImageProxy ---  downloadImage failed: The error message is "
					+ e.getMessage());
		}
		return response;
	}
	
	public BaseResponse uploadImage(Context context, OperateImageRequest request, String enterpriseCode) {
		String responseString;
		try {
			String base_url = new ConfigUtil().getBaseUrl(context);
			String url = base_url + "/api/v1/openapi/shipments/" + "images";  
			// The request object goes out as a JSON body with POST.
			responseString = HttpUtil.postRequest(url, HttpHeaderUtil.createAuthorizedHeaders(TokenUtil.getToken(context, enterpriseCode)), 
					JsonUtil.objectToJson(request));
		} catch (UnauthorizedException e) {
			return new BaseResponse("SS000001", "\u8eab\u4efd\u9a8c\u8bc1\u5df2\u8fc7\u671f");
		} catch (Exception e) {

			LogUtil.e("ALCT", "OperateImageProxy ---  uploadImage failed: The error message is "
					+ e.getMessage());
			return new BaseResponse("SS000000",
					"\u51fa\u4e86\u70b9\u5c0f\u95ee\u9898\u5566\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~");
		}
		// Parsing sits outside the try, so an exception from JsonUtil here reaches the caller, and
		// a null parse result is returned as null.
		BaseResponse response = JsonUtil.jsonToObject(responseString, BaseResponse.class);
		LogUtil.i("ALCT", "Import response:" + response + "response is null?" + (response == null));
		return response;
	}
	
	/**
	 * Encodes in application/x-www-form-urlencoded form with UTF-8, so a space becomes "+". Null
	 * is returned unchanged; if the charset is rejected, the raw value is returned after logging.
	 */
	private String urlEncode(String param) {
		if(param == null) {
			return param;
		}
		try {
			return URLEncoder.encode(param, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogUtil.e("ALCT", "URLEncoder failed");
		}
		return param;
		
	}
}
