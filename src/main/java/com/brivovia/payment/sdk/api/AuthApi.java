/*
 * Authorizes the SDK with the server through one signed form POST and stores the parsed reply in
 * GlobalVars.serviceConfig, which PriceApi reads to list products. The request is built entirely
 * from GlobalVars values, so those must be filled in before authorize runs. Failures surface as an
 * SDKError carrying a negative code.
 */
package com.brivovia.payment.sdk.api;

import com.brivovia.payment.sdk.SDKError;
import com.brivovia.payment.sdk.auth.AuthResponse;
import com.brivovia.payment.sdk.config.GlobalVars;
import com.brivovia.payment.sdk.net.SdkHttpClient;
import com.brivovia.payment.sdk.log.SdkLogger;
import com.brivovia.payment.util2.RsaSigner;
import com.brivovia.payment.net.SignUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthApi
{
  private static final String SERVICE = "com.9game.pay.auth";
  private static final String TAG = "Auth";

  /**
   * The second attempt sits outside any try, so its SDKError or other exception reaches the
   * caller; the method returns normally only once an attempt has finished without throwing.
   */
  public static void authorize()
  {
    try
    {
      requestAuthorize();
      return;
    }
    catch (Exception e)
    {
      // the first failure is ignored, the request is tried once more
    }
    requestAuthorize();
  }

  private static void requestAuthorize()
  {
    SdkLogger.debug(TAG, "开始调用授权接口[" + GlobalVars.serverUrl + "api.htm]....");
    SdkHttpClient httpClient = new SdkHttpClient();
    try
    {
      Map<String, String> setting = new HashMap<String, String>();
      setting.put("service", SERVICE);
      setting.put("version", "1.0");
      setting.put("app_id", GlobalVars.token);
      setting.put("secure_mode", SignUtils.signType);

      JSONObject content = new JSONObject();
      content.put("sdk_ver", GlobalVars.sdkVersion);
      content.put("app_ver", GlobalVars.appVersionCode);
      content.put("country_id", GlobalVars.country.getCode());
      content.put("channel_id", GlobalVars.channel);
      content.put("operator", GlobalVars.simOperator);
      content.put("phone", GlobalVars.ipAddress);
      content.put("imsi", GlobalVars.imsi);
      content.put("imei", GlobalVars.deviceId);
      setting.put("req_data", content.toString());

      // The signature covers the map before the sign entry is added, so sign is never part of its
      // own input; GlobalVars.gameId is passed to the signer as its second argument.
      String signContent = SignUtils.buildSignContent(setting, null, true);
      SdkLogger.debug(TAG, "签名原始串:" + signContent);
      String sign = RsaSigner.sign(signContent, GlobalVars.gameId);
      SdkLogger.debug(TAG, "签名结果:" + sign);
      setting.put("sign", sign);

      byte[] data = httpClient.post(GlobalVars.serverUrl + "api.htm", setting);
      if (data == null || data.length < 0)
      {
        throw new SDKError("network occur error,please make sure network is connected.", -257);
      }
      // The reply bytes are decoded as UTF-8 and parsed, and the result replaces any serviceConfig
      // stored earlier.
      GlobalVars.serviceConfig = AuthResponse.parse(new String(data, "UTF-8"));
      SdkLogger.debug(TAG, "授权完毕.");
    }
    catch (UnsupportedEncodingException e)
    {
      // The codes are -256 for encoding, -257 for network or read errors, and -258 for JSON errors
      // from building or parsing. The encoding and protocol catches must stay above IOException,
      // their superclass, or they would be unreachable and fail to compile.
      e.printStackTrace();
      throw new SDKError("Auth proccess reason:unsupport encoding.", -256);
    }
    catch (ClientProtocolException e)
    {
      e.printStackTrace();
      throw new SDKError("Auth proccess reason:Network occur error.", -257);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw new SDKError("Auth proccess reason:Network read data occur error.", -257);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      throw new SDKError("Auth proccess reason:Json Object is error.", -258);
    }
  }
}
