/*
 * Turns the JSON text of a successful order query into a verified QueryResponse with a nested
 * QueryDetail. parse first requires status ok and secure_mode RSA. It then verifies the RSA
 * signature over status, secure_mode and the raw rsp_data string against GlobalVars.publicKey, and
 * only after that copies the top-level fields and decodes rsp_data into the detail. Every failure,
 * including a non-ok status, ends in an exception, so a returned object has always passed
 * verification.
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
 * 查询服务 成功时的返回
 */
public class QueryResponse {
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
	 * 查询详情，status为ok时的响应数据
	 */
	private QueryDetail detail;

	/**
	 * 解析 Json数据
	 */
	public static QueryResponse parse(String json) throws Exception {
		QueryResponse r = new QueryResponse();
		JSONObject jobj = new JSONObject(json);
		// status must be present: org.json getString throws JSONException for a missing key,
		// before any of the checks below run.
		String status = jobj.getString("status");
		if (jobj.getString("status") != null && status.equalsIgnoreCase("ok")) {
			/* 验证签名 */
			String secureMode = jobj.getString("secure_mode");
			// The comparison ignores case, so "rsa" passes; any other mode stops parsing before
			// the signature is looked at.
			if (!secureMode.equalsIgnoreCase("RSA")) {
				throw new Exception("SDK not support " + secureMode + " secure mode.");
			}
			String sign = jobj.getString("sign");
			String rspData = jobj.getString("rsp_data");

			// The signed content is built from exactly these three entries, with rsp_data kept as
			// its raw string, so rsp_data is verified before it is parsed; adding or renaming a
			// key here changes the content and makes every valid signature fail.
			Map<String, String> map = new HashMap<String, String>();
			map.put("status", status);
			map.put("secure_mode", secureMode);
			map.put("rsp_data", rspData);

			String content = SignBuilder.build(map);
			SdkLogger.debug("QueryResponse", content);

			// Reads whatever public key GlobalVars holds at call time; nothing is stored on r
			// until this check passes.
			boolean isRightSign = RsaSigner.verify(content, sign, GlobalVars.publicKey);

			if (!isRightSign) {
				throw new Exception("Verify signature occur error,invalid data.");
			}

			r.setStatus(jobj.getString("status"));
			r.setSecureMode(jobj.getString("secure_mode"));
			r.setSign(jobj.getString("sign"));

			// rsp_data
			String rspBody = jobj.getString("rsp_data");
			// TextUtils.isEmpty treats null and "" alike, so an empty but correctly signed
			// rsp_data still fails here.
			if (TextUtils.isEmpty(rspBody)) {
				throw new Exception("Query body is empty.");
			}
			JSONObject rspJobj = new JSONObject(rspBody);
			QueryDetail rspBodyDetail = new QueryDetail();
			// The detail is attached before it is filled, but any missing required field throws
			// out of parse, so a caller never receives a half-filled detail.
			r.setDetail(rspBodyDetail);
			
			// attach_info, finish_time, order_id and rate are optional and stay null when absent;
			// every other detail field read below is required and getString throws if it is
			// missing.
			if(rspJobj.has("attach_info")){
				rspBodyDetail.setAttachInfo(rspJobj.getString("attach_info"));
			}
			
			rspBodyDetail.setCurrencyId(rspJobj.getString("currency_id"));
			
			if(rspJobj.has("finish_time")){
				rspBodyDetail.setFinishTime(rspJobj.getString("finish_time"));
			}
			
			rspBodyDetail.setOrderAmt(rspJobj.getString("order_amt"));
			
			if(rspJobj.has("order_id")){
				rspBodyDetail.setOrderId(rspJobj.getString("order_id"));
			}
			
			rspBodyDetail.setOrderStatus(rspJobj.getString("order_status"));
			rspBodyDetail.setOrderTime(rspJobj.getString("order_time"));
			rspBodyDetail.setPayType(rspJobj.getString("pay_type"));
			rspBodyDetail.setPrdId(rspJobj.getString("prd_id"));
			
			if(rspJobj.has("rate")){
				rspBodyDetail.setRate(rspJobj.getString("rate"));
			}
			
			rspBodyDetail.setPrdName(rspJobj.getString("prd_name"));
			rspBodyDetail.setPrdType(rspJobj.getString("prd_type"));
			rspBodyDetail.setTradeId(rspJobj.getString("trade_id"));
		}else{
			// error_msg is also read with getString, so a non-ok reply without error_msg surfaces
			// as a JSONException rather than this message.
			throw new Exception("Query Server return error. status is not ok." + "msg:" + jobj.getString("error_msg"));
		}

		return r;
	}

	public String getStatus() {
		return status;
	}

	public void setDetail(QueryDetail detail) {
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

	public QueryDetail getDetail() {
		return detail;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * Holds the decoded rsp_data fields exactly as the strings the server sent; order_amt and
	 * rate, for example, are not parsed into numbers.
	 */
	public static class QueryDetail {
		/**
		 * 通道流水号
		 */
		private String tradeId;
		
		private String orderId;

		/**
		 * 商品id
		 */
		private String prdId;

		/**
		 * 商品类型
		 */
		private String prdType;

		/**
		 * 商品名称
		 */
		private String prdName;

		/**
		 * 订单总额
		 */
		private String orderAmt;
		
		/**
		 * 换算比率
		 */
		private String rate;
		
		/**
		 * 订单状态。
		 */
		private String orderStatus;
		
		/**
		 * 订单使用的货币标识符
		 */
		private String currencyId;
		
		/**
		 * 支付方式
		 */
		private String payType;
		
		/**
		 * 订单创建时间
		 */
		private String orderTime;
		
		/**
		 * 订单结束时间
		 */
		private String finishTime;
		
		/**
		 * 透传参数
		 */
		private String attachInfo;
		
		/**
		 * 扩展参数
		 */
		private String extraInfo;

		

		public String getTradeId() {
			return tradeId;
		}

		public void setTradeId(String tradeId) {
			this.tradeId = tradeId;
		}

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getPrdId() {
			return prdId;
		}

		public void setPrdId(String prdId) {
			this.prdId = prdId;
		}

		public String getPrdType() {
			return prdType;
		}

		public void setPrdType(String prdType) {
			this.prdType = prdType;
		}

		public String getPrdName() {
			return prdName;
		}

		public void setPrdName(String prdName) {
			this.prdName = prdName;
		}

		public String getOrderAmt() {
			return orderAmt;
		}

		public void setOrderAmt(String orderAmt) {
			this.orderAmt = orderAmt;
		}

		public String getRate() {
			return rate;
		}

		public void setRate(String rate) {
			this.rate = rate;
		}

		public String getOrderStatus() {
			return orderStatus;
		}

		public void setOrderStatus(String orderStatus) {
			this.orderStatus = orderStatus;
		}

		public String getCurrencyId() {
			return currencyId;
		}

		public void setCurrencyId(String currencyId) {
			this.currencyId = currencyId;
		}

		public String getPayType() {
			return payType;
		}

		public void setPayType(String payType) {
			this.payType = payType;
		}

		public String getOrderTime() {
			return orderTime;
		}

		public void setOrderTime(String orderTime) {
			this.orderTime = orderTime;
		}

		public String getFinishTime() {
			return finishTime;
		}

		public void setFinishTime(String finishTime) {
			this.finishTime = finishTime;
		}

		public String getAttachInfo() {
			return attachInfo;
		}

		public void setAttachInfo(String attachInfo) {
			this.attachInfo = attachInfo;
		}

		public String getExtraInfo() {
			return extraInfo;
		}

		public void setExtraInfo(String extraInfo) {
			this.extraInfo = extraInfo;
		}

	}
}
