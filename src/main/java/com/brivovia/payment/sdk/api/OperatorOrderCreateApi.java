/*
 * Creates an order on the server by sending product, amount and device details in one signed POST,
 * and returns the parsed OrderCreateResponse. Errors are logged and turned into null instead of
 * being thrown, and createOrder uses that null to decide on its single retry. Common and device
 * fields come from GlobalVars.
 */
package com.brivovia.payment.sdk.api;

import android.os.Build;
import android.text.TextUtils;

import com.brivovia.payment.sdk.auth.OrderCreateResponse;
import com.brivovia.payment.sdk.auth.ProductType;
import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.sdk.net.SdkHttpClient;
import com.brivovia.payment.sdk.log.SdkLogger;
import com.brivovia.payment.util2.RsaSigner;
import com.brivovia.payment.net.SignUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class OperatorOrderCreateApi {

	private static final String SERVICE = "com.9game.phone.order.create";
	private static final String TAG = "OperatorOrderCreate";
	
	/**
	 * Returns null only when both attempts fail; a reply whose status is not "ok" is still a
	 * non-null response and is returned without a retry.
	 */
	public static OrderCreateResponse createOrder(String productName, String productId,
			ProductType productType, String priceToPay,String rate, String tradeId, String notifyUrl,
			String redirectUrl, String currencyId, String extraInfo) {
		OrderCreateResponse response = requestCreateOrder(productName, productId,
				productType, priceToPay, rate, tradeId, notifyUrl, redirectUrl,
				currencyId, extraInfo);
		// a failed request is tried once more
		if(response == null){
			response = requestCreateOrder(productName, productId,
					productType, priceToPay, rate, tradeId, notifyUrl, redirectUrl,
					currencyId, extraInfo);
		}

		return response;
	}

	private static OrderCreateResponse requestCreateOrder(String productName, String productId,
			ProductType productType, String priceToPay,String rate, String tradeId, String notifyUrl,
			String redirectUrl, String currencyId, String extraInfo) {
		
		SdkLogger.debug(TAG, "开始调用运营商下单接口["+GlobalVars.serverUrl + "api.htm"+"]....");
		
		SdkHttpClient httpClient = new SdkHttpClient();
		try {
			Map<String, String> setting = new HashMap<String, String>();
			setting.put("service", SERVICE);
			setting.put("version", "1.0");
			setting.put("app_id", GlobalVars.token);
			setting.put("secure_mode", SignUtils.signType);

			JSONObject content = new JSONObject();
			content.put("operator", GlobalVars.simOperator);
			
			// Optional fields are added only when TextUtils.isEmpty is false, so a null or ""
			// value leaves the key out of req_data instead of sending it blank.
			if (!TextUtils.isEmpty(tradeId))
				content.put("order_id", tradeId);
			
			content.put("prd_id", productId);
			// productType is required: a null value throws NullPointerException here, which the
			// final catch logs, and this attempt then returns null.
			content.put("prd_type", productType.getCode());
			content.put("prd_name", productName);
			content.put("order_amt", priceToPay);
			if (!TextUtils.isEmpty(rate))
				content.put("rate", rate);
			content.put("sdk_ver", GlobalVars.sdkVersion);
			content.put("app_ver", GlobalVars.appVersionCode);
			content.put("country_id", GlobalVars.country.getCode());
			content.put("currency_id", currencyId);
			content.put("channel_id", GlobalVars.channel);
			if (!TextUtils.isEmpty(notifyUrl))
				content.put("notify_url", notifyUrl);
			if (!TextUtils.isEmpty(redirectUrl))
				content.put("back_url", redirectUrl);
			if (!TextUtils.isEmpty(extraInfo))
				content.put("attach_info", extraInfo);
			if (!TextUtils.isEmpty(GlobalVars.ipAddress))
				content.put("phone", GlobalVars.ipAddress);
			if (!TextUtils.isEmpty(GlobalVars.imsi))
				content.put("imsi", GlobalVars.imsi);
			if (!TextUtils.isEmpty(GlobalVars.deviceId))
				content.put("imei", GlobalVars.deviceId);
			if (!TextUtils.isEmpty(GlobalVars.macAddress))
				content.put("mac", GlobalVars.macAddress);
			// Device model and OS release come from android.os.Build rather than from GlobalVars.
			content.put("model", Build.MODEL);
			content.put("os", GlobalVars.platform);
			content.put("os_ver", Build.VERSION.RELEASE);
			content.put("apn_type", GlobalVars.networkType);
			
			setting.put("req_data", content.toString());

			// Signing happens before sign is put into the map, so the signature covers every other
			// parameter, including the serialized req_data.
			String signContent = SignUtils.buildSignContent(setting, null, true);
			SdkLogger.debug(TAG, "签名原始串:"+signContent);
			String sign = RsaSigner.sign(signContent, GlobalVars.gameId);
			SdkLogger.debug(TAG, "签名结果:"+sign);
			setting.put("sign", sign);

			byte[] data = httpClient.post(GlobalVars.serverUrl + "api.htm", setting);
			if (data == null || data.length < 0) {
				throw new Exception("network occur error,please make sure network is connected.");
			}

			OrderCreateResponse scr = OrderCreateResponse.parse(new String(data, "UTF-8"));
			// The trade id is logged only for an "ok" status; replies with other statuses are
			// returned to the caller unchanged.
			if(scr.getStatus().equalsIgnoreCase("ok")){
				SdkLogger.debug(TAG, "运营商下单完毕->"+scr.getDetail().getTradeId());
			}
			return scr;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Every failure path only logs and then falls through to return null; the general
			// Exception catch also handles the no-data case above, other IO errors from post, and
			// runtime errors.
			SdkLogger.error(TAG, "AOperator order proccess reason:unsupport encoding.");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			SdkLogger.error(TAG, "Operator order proccess reason:Network occur error.");
		} catch (JSONException e) {
			e.printStackTrace();
			SdkLogger.error(TAG, "Operator order proccess reason:Json Object is error.");
		} catch(Exception x){
			SdkLogger.error(TAG, x.getMessage());
			x.printStackTrace();
		}
		return null;
	}
}
