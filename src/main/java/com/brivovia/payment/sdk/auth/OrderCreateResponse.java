/*
 * Parses and authenticates the server's reply to an SMS order request. parse reads the JSON
 * envelope first, and a status other than ok returns at once with only status and error_code set,
 * so detail stays null. An ok reply must use RSA. Its status, secure_mode and rsp_data are put
 * into a map and turned into a signed string by SignBuilder, which is checked against sign with
 * GlobalVars.publicKey. Only after that check is rsp_data parsed into an OrderDetail.
 */
package com.brivovia.payment.sdk.auth;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.brivovia.payment.net.SignBuilder;
import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.util2.RsaSigner;

/**
 * Reply of the SMS order service (com.9game.phone.order.create). Like WapOrderResponse, a status
 * other than "ok" is returned with its error code and message, while a bad signature throws.
 */
public class OrderCreateResponse {
	private String status;
	private String errorCode;
	private OrderDetail detail;

	/**
	 * rsp_data must hold trade_id, order_time, sms_port and sms_cmd.
	 */
	public static OrderCreateResponse parse(String json) throws Exception {
		OrderCreateResponse r = new OrderCreateResponse();
		JSONObject jobj = new JSONObject(json);
		String status = jobj.getString("status");
		// The comparison ignores case, so "OK" also proceeds; a failed status returns before the
		// signature step, so callers read getErrorCode and must expect getDetail to return null.
		if (!status.equalsIgnoreCase("ok")) {
			r.status = status;
			r.errorCode = jobj.getString("error_code");
			return r;
		}
		String secureMode = jobj.getString("secure_mode");
		if (!secureMode.equalsIgnoreCase("RSA")) {
			throw new Exception("SDK not support " + secureMode + " secure mode.");
		}
		String rspData = jobj.getString("rsp_data");
		// Only these three fields go into the signed string; sign itself stays out because it is
		// the value the result is compared against.
		Map<String, String> map = new HashMap<String, String>();
		map.put("status", status);
		map.put("secure_mode", secureMode);
		map.put("rsp_data", rspData);
		if (!RsaSigner.verify(SignBuilder.build(map), jobj.getString("sign"), GlobalVars.publicKey)) {
			throw new Exception("Verify signature occur error,invalid data.");
		}
		// This runs after verification, so an empty body with a valid signature fails here with a
		// clear message and not inside the JSONObject constructor.
		if (TextUtils.isEmpty(rspData)) {
			throw new Exception("Operator order body is empty.");
		}
		JSONObject body = new JSONObject(rspData);
		r.status = status;
		r.detail = new OrderDetail();
		// getString throws JSONException if any of the four keys is missing, so parse either
		// returns a complete detail or throws.
		r.detail.tradeId = body.getString("trade_id");
		r.detail.orderTime = body.getString("order_time");
		r.detail.smsPort = body.getString("sms_port");
		r.detail.smsCommand = body.getString("sms_cmd");
		return r;
	}

	public String getStatus() {
		return status;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public OrderDetail getDetail() {
		return detail;
	}

	public static class OrderDetail {
		private String tradeId;
		private String orderTime;
		private String smsPort;
		private String smsCommand;

		public String getTradeId() {
			return tradeId;
		}

		public String getOrderTime() {
			return orderTime;
		}

		/** The number the SMS goes to. */
		public String getSmsPort() {
			return smsPort;
		}

		/** The text of the SMS. */
		public String getSmsCommand() {
			return smsCommand;
		}
	}
}
