/*
 * Parses the reply to a WAP order request into a WapOrderResponse. On status ok, parse requires
 * RSA mode, verifies the signature over status, secure_mode and the raw rsp_data with
 * GlobalVars.publicKey, then decodes rsp_data into a WapOrderDetail carrying the payment page
 * address. A non-ok reply does not throw: the object comes back with status, error code and
 * message and a null detail, so callers check getStatus before using getDetail.
 */
package com.brivovia.payment.sdk.auth;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.sdk.log.SdkLogger;
import com.brivovia.payment.util2.RsaSigner;
import com.brivovia.payment.net.SignBuilder;

/**
 * 通道下单服务的返回
 */
public class WapOrderResponse {
	private static String TAG = "WapOrderResponse";
	/**
	 * 如果为ok，则说明请求成功
	 */
	private String status;

	/**
	 * 签名类型，仅支持RSA，根据RSA公钥进行验签。
	 */
	private String secureMode;

	/**
	 * 签名
	 */
	private String sign;

	/**
	 * errorCode and errorMsg are filled only on the non-ok path; after a successful parse they
	 * stay null.
	 */
	private String errorCode;

	private String errorMsg;
	/**
	 * 下单详情，status为ok时的响应数据
	 */
	private WapOrderDetail detail;

	/**
	 * 解析 Json数据
	 */
	public static WapOrderResponse parse(String json) throws Exception {
		WapOrderResponse r = new WapOrderResponse();
		JSONObject jobj = new JSONObject(json);
		String status = jobj.getString("status");
		if (jobj.getString("status") != null && status.equalsIgnoreCase("ok")) {
			/* 验证签名 */
			String secureMode = jobj.getString("secure_mode");
			if (!secureMode.equalsIgnoreCase("RSA")) {
				throw new Exception("SDK not support " + secureMode + " secure mode.");
			}
			String sign = jobj.getString("sign");
			String rspData = jobj.getString("rsp_data");

			// The same three signed entries as the query reply; the content must match what the
			// server signed, so the keys and the raw rsp_data string must stay as they are.
			Map<String, String> map = new HashMap<String, String>();
			map.put("status", status);
			map.put("secure_mode", secureMode);
			map.put("rsp_data", rspData);

			String content = SignBuilder.build(map);
			SdkLogger.debug("WapOrderResponse", content);

			// Verification comes before every setter, so a bad signature throws and no partly
			// filled response leaves parse.
			boolean isRightSign = RsaSigner.verify(content, sign, GlobalVars.publicKey);

			if (!isRightSign) {
				throw new Exception("Verify signature occur error,invalid data.");
			}

			r.setStatus(jobj.getString("status"));
			r.setSecureMode(jobj.getString("secure_mode"));
			r.setSign(jobj.getString("sign"));

			// rsp_data
			String rspBody = jobj.getString("rsp_data");
			if (TextUtils.isEmpty(rspBody)) {
				throw new Exception("Wap Order body is empty.");
			}
			JSONObject rspJobj = new JSONObject(rspBody);
			WapOrderDetail rspBodyDetail = new WapOrderDetail();
			r.setDetail(rspBodyDetail);

			// All four detail fields are required; a missing one throws JSONException after
			// setDetail, and that exception propagates out of parse.
			rspBodyDetail.setTradeId(rspJobj.getString("trade_id"));
			rspBodyDetail.setOrderTime(rspJobj.getString("order_time"));
			rspBodyDetail.setOrderAmt(rspJobj.getString("order_amt"));
			rspBodyDetail.setPayUrl(rspJobj.getString("pay_url"));
			
		} else {
			// The error is logged under TAG and returned rather than thrown; error_code and
			// error_msg must both be present, or getString throws.
			SdkLogger.debug(TAG, "Order Server return error. status is not ok." + "msg:"
					+ jobj.getString("error_msg"));
			if (status == null) {
				r.setStatus("error");
			} else {
				r.setStatus(status);
			}
			r.setErrorCode(jobj.getString("error_code"));
			r.setErrorMsg(jobj.getString("error_msg"));
		}

		return r;
	}

	public String getStatus() {
		return status;
	}

	public void setDetail(WapOrderDetail detail) {
		this.detail = detail;
	}

	public String getSecureMode() {
		return secureMode;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSign() {
		return sign;
	}

	public void setSecureMode(String secureMode) {
		this.secureMode = secureMode;
	}

	public WapOrderDetail getDetail() {
		return detail;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * Holds the four rsp_data fields as the strings the server sent; payUrl is the payment page
	 * address from the order reply.
	 */
	public static class WapOrderDetail {
		/**
		 * 通道流水号
		 */
		private String tradeId;

		/**
		 * 订单总额
		 */
		private String orderAmt;

		/**
		 * 订单创建时间
		 */
		private String orderTime;

		/**
		 * 支付页面地址
		 */
		private String payUrl;

		public String getTradeId() {
			return tradeId;
		}

		public void setTradeId(String tradeId) {
			this.tradeId = tradeId;
		}

		public String getOrderAmt() {
			return orderAmt;
		}

		public void setOrderAmt(String orderAmt) {
			this.orderAmt = orderAmt;
		}

		public String getOrderTime() {
			return orderTime;
		}

		public void setOrderTime(String orderTime) {
			this.orderTime = orderTime;
		}

		public String getPayUrl() {
			return payUrl;
		}

		public void setPayUrl(String payUrl) {
			this.payUrl = payUrl;
		}
	}
}
