/*
 * Reports a notify status for one trade id to the server with a single signed POST and returns
 * whether the reply's status equals "ok", ignoring case. Nothing is thrown: network, encoding,
 * JSON and runtime failures are logged and give false.
 */
package com.brivovia.payment.sdk.api;

import com.brivovia.payment.sdk.auth.NotifyStatus;
import com.brivovia.payment.sdk.auth.SyncResponse;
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

public class OrderSyncApi {

	private static final String SERVICE = "com.9game.notify.sync";
	private static final String TAG = "OrderSync";

	/**
	 * ns must be non-null; a null value throws at getCode, which the general catch turns into
	 * false.
	 */
	public static boolean syncOrder(String tradeId, NotifyStatus ns) {
		
		SdkLogger.debug(TAG, "开始通知状态同步接口["+GlobalVars.serverUrl + "api.htm"+"]....");
		// result becomes true only on the "ok" branch, so every other exit returns false.
		boolean result = false;
		SdkHttpClient httpClient = new SdkHttpClient();
		try {

			Map<String, String> setting = new HashMap<String, String>();
			setting.put("service", SERVICE);
			setting.put("version", "1.0");
			setting.put("app_id", GlobalVars.token);
			setting.put("secure_mode", SignUtils.signType);

			JSONObject content = new JSONObject();
			content.put("trade_id", tradeId);
			content.put("notify_status", ns.getCode());
			setting.put("req_data", content.toString());

			String signContent = SignUtils.buildSignContent(setting, null, true);
			SdkLogger.debug(TAG, "签名原始串:"+signContent);
			String sign = RsaSigner.sign(signContent, GlobalVars.gameId);
			SdkLogger.debug(TAG, "签名结果:"+sign);
			setting.put("sign", sign);

			// With no reply data the method returns early with its own failure log and skips the
			// trailing one.
			byte[] data = httpClient.post(GlobalVars.serverUrl + "api.htm", setting);
			if (data == null || data.length < 0) {
				SdkLogger.error(TAG, "Network occur error,please make sure network is connected.");
				SdkLogger.info(TAG, "sync failure to the server tradeId:"+tradeId);
				return result;
			}

			SyncResponse syncResponse = SyncResponse.parse(new String(data, "UTF-8"));
			SdkLogger.debug(TAG, "通知状态同步完毕."+syncResponse.getStatus());
			
			// A parsed reply with any other status leaves the try normally and reaches the
			// trailing failure log, then returns false.
			if (syncResponse.getStatus().equalsIgnoreCase("ok")) {
				SdkLogger.info(TAG, "sync success to the server tradeId:"+tradeId);
				result = true;
				return result;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			SdkLogger.error(TAG, "Sync result proccess reason:unsupport encoding.");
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
		// This log line is reached after any caught exception or a non-"ok" status; an exception
		// raised while logging is swallowed, so the method still returns.
		try{
			SdkLogger.info(TAG, "sync failure to the server tradeId:"+tradeId+" by net error or data prase error");
		}
		catch(Exception x){
			// a failure while logging is ignored
		}
		return result;
	}
}
