/*
 * Queries the server for one order by trade id with a single signed POST and returns the parsed
 * QueryResponse, or null when anything fails. It makes no retry and changes no shared state, and
 * it only reads its request settings from GlobalVars.
 */
package com.brivovia.payment.sdk.api;

import com.brivovia.payment.sdk.auth.QueryResponse;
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

public class OrderQueryApi {

	private static final String SERVICE = "com.9game.order.query";
	private static final String TAG = "OrderQuery";
	
	public static QueryResponse queryOrder(String tradeId) {

		SdkLogger.debug(TAG, "开始调用查询接口["+GlobalVars.serverUrl + "api.htm"+"]....");
		
		SdkHttpClient httpClient = new SdkHttpClient();
		try {
			Map<String, String> setting = new HashMap<String, String>();
			setting.put("service", SERVICE);
			setting.put("version", "1.0");
			setting.put("app_id", GlobalVars.token);
			setting.put("secure_mode", SignUtils.signType);

			JSONObject content = new JSONObject();
			// req_data carries only trade_id; with org.json, putting a null tradeId removes the
			// key, so the request would send an empty object.
			content.put("trade_id", tradeId);
			setting.put("req_data", content.toString());

			// The signature covers all parameters except sign itself, which is added afterwards.
			String signContent = SignUtils.buildSignContent(setting, null, true);
			SdkLogger.debug(TAG, "签名原始串:"+signContent);
			String sign = RsaSigner.sign(signContent, GlobalVars.gameId);
			SdkLogger.debug(TAG, "签名结果:"+sign);
			setting.put("sign", sign);

			byte[] data = httpClient.post(GlobalVars.serverUrl + "api.htm", setting);
			if (data == null || data.length < 0) {
				throw new Exception("Network occur error,please make sure network is connected.");
			}

			QueryResponse qr = QueryResponse.parse(new String(data, "UTF-8"));
			SdkLogger.debug(TAG, "查询完毕."+qr.getSign());
			return qr;
		} catch (UnsupportedEncodingException e) {
			// All failures, including the no-data exception thrown above, are logged and end in
			// the null return below.
			e.printStackTrace();
			SdkLogger.error(TAG, "Query proccess reason:unsupport encoding.");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			SdkLogger.error(TAG, "Query proccess reason:Network occur error.");
		} catch (JSONException e) {
			e.printStackTrace();
			SdkLogger.error(TAG, "Query proccess reason:Json Object is error.");
		} catch(Exception x){
			SdkLogger.error(TAG, x.getMessage());
			x.printStackTrace();
		}
		return null;

	}
}
