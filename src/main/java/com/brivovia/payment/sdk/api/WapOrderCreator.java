/*
 * Builds and sends an order-creation request to the payment server and returns the parsed reply,
 * or null on failure. createOrder calls sendCreateOrder and sends the identical request once more
 * if the first attempt gives null. sendCreateOrder reads device, app and server settings from
 * GlobalVars and packs the order fields into a JSON req_data string alongside the top-level
 * service fields. It then signs the whole map with RsaSigner and POSTs it through a new
 * SdkHttpClient. Network, encoding, JSON and other exceptions are all caught and logged, so
 * callers get null rather than an exception.
 */
package com.brivovia.payment.sdk.api;

import android.os.Build;
import android.text.TextUtils;

import com.brivovia.payment.sdk.auth.ChannelType;
import com.brivovia.payment.sdk.auth.ProductType;
import com.brivovia.payment.sdk.auth.WapOrderResponse;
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

/**
 * 向WAP标准支付平台提供下订单接口
 * <p>
 * 用于创建订单
 */
public class WapOrderCreator {
    /**
     * log tag标志
     */
    private static final String LOG_TAG = "WapOrderCreate";

    /**
     * 冲值服务名称
     */
    private static final String SERVICE_NAME = "com.9game.wap.order.create";

    /**
     * 向冲值平台下订单(下单失败时，自动进行重试一次)
     *
     * @param aType    支付方式
     * @param aPdtName 商品名称
     * @param aPdtId   商品ID
     * @param aPdtType 商品类型(普通游戏币或道具)
     * @param aAmt     订单金额
     * @param aRate     费率
     * @param aOid     商团订单号
     * @return WapOrderResponse
     */
    public static WapOrderResponse createOrder(ChannelType aType, String aPdtName, String aPdtId, ProductType aPdtType,
                                               String aAmt, String aRate, String aOid, String aNotifyUrl, String aBackUrl, String aCurrencyId,
                                               String aAttachInfo) {
        // Null is the only failure signal from sendCreateOrder, so the retry covers network,
        // encoding and parse failures alike, and it resends the same arguments, including the same
        // aOid.
        WapOrderResponse order = sendCreateOrder(aType, aPdtName, aPdtId, aPdtType, aAmt, aRate, aOid, aNotifyUrl, aBackUrl, aCurrencyId,
                aAttachInfo);
        if (order == null) {// 下单失败时，自动重试一次
            order = sendCreateOrder(aType, aPdtName, aPdtId, aPdtType, aAmt, aRate, aOid, aNotifyUrl, aBackUrl, aCurrencyId, aAttachInfo);
        }
        // The second result is returned as it is, so two failures still give null, and a non-null
        // reply with a non-ok status is never retried.
        return order;
    }

    /**
     * 向冲值平台下订单
     *
     * @param aType           支付方式
     * @param aPdtName        商品名称
     * @param aPdtId          商品ID
     * @param aPdtType        商品类型(普通游戏币或道具)
     * @param aAmt            订单金额
     * @param aRate            费率
     * @param aOid            商团订单号
     * @return WapOrderResponse
     */
    private static WapOrderResponse sendCreateOrder(ChannelType aType, String aPdtName, String aPdtId, ProductType aPdtType,
                                                    String aAmt, String aRate, String aOid, String aNotifyUrl, String aBackUrl, String aCurrencyId, String aAttachInfo) {
        SdkLogger.debug(LOG_TAG, "开始调用标准WAP支付订单接口[" + GlobalVars.serverUrl + "api.htm]....");
        WapOrderResponse wo = null;
        SdkHttpClient client = new SdkHttpClient();
        try {
            Map<String, String> params = new HashMap<String, String>();
            // 1.加入公共参数
            params.put("service", SERVICE_NAME);
            // These top-level entries sit beside req_data and sign in the posted form; app_id
            // carries GlobalVars.token and secure_mode carries the signing scheme named by
            // SignUtils.
            params.put("version", "1.0");
            params.put("app_id", GlobalVars.token);
            params.put("secure_mode", SignUtils.signType);
            JSONObject reqData = new JSONObject();
            // 2.加入请求参数列表
            reqData.put("pay_type", aType.getCode());
            reqData.put("operator", GlobalVars.simOperator);
            // Optional fields are left out entirely when null or empty, since TextUtils.isEmpty is
            // true for both, so a missing aOid sends no order_id key rather than an empty one.
            if (!TextUtils.isEmpty(aOid)) {
                reqData.put("order_id", aOid);
            }
            reqData.put("prd_id", aPdtId);
            reqData.put("prd_type", aPdtType.getCode());
            reqData.put("prd_name", aPdtName);
            reqData.put("order_amt", aAmt);
            if (!TextUtils.isEmpty(aRate)) {
                reqData.put("rate", aRate);
            }
            reqData.put("sdk_ver", GlobalVars.sdkVersion);
            reqData.put("app_ver", GlobalVars.appVersionCode);
            reqData.put("country_id", GlobalVars.country.getCode());
            reqData.put("currency_id", aCurrencyId);
            reqData.put("channel_id", GlobalVars.channel);
            if (!TextUtils.isEmpty(aNotifyUrl)) {
                reqData.put("notify_url", aNotifyUrl);
            }
            if (!TextUtils.isEmpty(aBackUrl)) {
                reqData.put("back_url", aBackUrl);
            }
            if (!TextUtils.isEmpty(aAttachInfo)) {
                reqData.put("attach_info", aAttachInfo);
            }
            if (!TextUtils.isEmpty(GlobalVars.ipAddress)) {
                // The value stored under phone is GlobalVars.ipAddress; like the device
                // identifiers below, it is sent only when present.
                reqData.put("phone", GlobalVars.ipAddress);
            }
            if (!TextUtils.isEmpty(GlobalVars.imsi)) {
                reqData.put("imsi", GlobalVars.imsi);
            }
            if (!TextUtils.isEmpty(GlobalVars.deviceId)) {
                reqData.put("imei", GlobalVars.deviceId);
            }
            if (!TextUtils.isEmpty(GlobalVars.macAddress)) {
                reqData.put("mac", GlobalVars.macAddress);
            }
            // model and os_ver come straight from android.os.Build, so they are always sent.
            reqData.put("model", Build.MODEL);
            reqData.put("os", GlobalVars.platform);
            reqData.put("os_ver", Build.VERSION.RELEASE);
            reqData.put("apn_type", GlobalVars.networkType);
            // req_data is stored as a single JSON string, so the signature below covers every
            // order field through this one parameter.
            params.put("req_data", reqData.toString());
            // 3.对数据进行签名
            String content = SignUtils.buildSignContent(params, null, true);
            // The content is built before sign is added to the map, so the signature never covers
            // itself, and any params entry added after this point would be sent unsigned.
            SdkLogger.debug(LOG_TAG, "签名原始串:" + content);
            String encode = RsaSigner.sign(content, GlobalVars.gameId);
            SdkLogger.debug(LOG_TAG, "签名结果:" + encode);
            params.put("sign", encode);
            // 4.发送POST请求到API接口
            byte[] data = client.post(GlobalVars.serverUrl + "api.htm", params);
            // 5.获取返回的数据
            if (data != null && data.length >= 0) {
                String r = new String(data, "UTF-8");
                // 6.解析返回报文数据
                wo = WapOrderResponse.parse(r);
                // Only an ok status, compared case-insensitively, logs the trade id, but the
                // response is returned whatever its status, so callers must check getStatus
                // themselves.
                if (wo.getStatus().equalsIgnoreCase("ok"))
                    SdkLogger.debug(LOG_TAG, "标准WAP支付下单完毕->" + wo.getDetail().getTradeId());
                return wo;
            } else {
                // A null body is turned into a plain Exception so it lands in the last catch,
                // which logs the message and falls through to return null, and that null triggers
                // the caller's retry.
                throw new Exception("network occur error,please make sure network is connected.");
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            SdkLogger.error(LOG_TAG, "Create wap order proccess reason:unsupport encoding.");
        } catch (ClientProtocolException ex) {
            ex.printStackTrace();
            SdkLogger.error(LOG_TAG, "Create wap order proccess reason:network occur error.");
        } catch (JSONException ex) {
            ex.printStackTrace();
            SdkLogger.error(LOG_TAG, "Create wap order proccess reason:Json Object is error.");
        } catch (Exception ex) {
            SdkLogger.error(LOG_TAG, ex.getMessage());
            ex.printStackTrace();
        }
        // Reached only after a caught exception, so every error path ends here.
        return null;
    }
}
