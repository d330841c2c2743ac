/*
 * Runs one signed order query from start to finish. It builds the request fields, puts the query
 * as JSON in req_data, signs the sorted field string, adds the signature, prints a browser URL and
 * posts the fields to the gateway.
 */
package com.brivovia.payment.util2;

import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.net.HttpsClient;
import com.brivovia.payment.net.SignUtils;

import java.util.HashMap;
import java.util.Map;

public class PaymentDemo {
	private static final String GATEWAY_URL = "https://api.payment.example:8443/sdk/api.htm";

	public static void main(String[] paramArrayOfString) {
		try {
			Map localMap1 = null;
			Map localMap2 = null;
			localMap2 = new HashMap();
			localMap2.put("service", "com.9game.order.query");
			localMap2.put("version", "1.0");
			localMap2.put("app_id", "000000001");
			localMap2.put("secure_mode", SignUtils.signType);

			localMap1 = new HashMap();
			localMap1.put("trade_id", "20140726123456789098");
			String str1 = null;
			str1 = JsonConverter.toJsonObject(localMap1).toString();
			localMap2.put("req_data", str1);

			// The keys sort as app_id, req_data, secure_mode, service, version, which gives
			// "app_id=000000001&req_data={...}&secure_mode=RSA&service=...&version=1.0".
			String str2 = SignUtils.buildSignContent(localMap2, null, true);
			System.out.println("签名原始串:" + str2);

			RsaSigner localRsaSigner = SignUtils.signer;
			String str3 = localRsaSigner.sign(str2, GlobalVars.gameId);

			System.out.println("签名结果:" + str3);
			// sign is added only after signing, so it is not part of the signed string.
			localMap2.put("sign", str3);
			String str4 = SignUtils.buildQueryString(localMap2, null, "utf-8");
			str4 = GATEWAY_URL + "?" + str4;
			System.out.println("打开浏览器访问：" + str4);

			String str5 = null;

			str5 = HttpsClient.postForm(GATEWAY_URL, localMap2);

			JsonConverter.parseMap(str5);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
