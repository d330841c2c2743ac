/*
 * Binds one API path to the base URL and sends parameters there through ApiClient. The constructor
 * calls AppConfig.init, then joins AppConfig.baseUrl with the path, for example the base followed
 * by "/sdk.bannerList".
 */
package com.selnenia.adsdk.request;

import android.content.Context;

import com.selnenia.adsdk.AppConfig;
import com.selnenia.adsdk.util.ApiClient;

import java.io.UnsupportedEncodingException;

public final class ApiRequest
{
  private boolean enabled = true;

  public String format = "json";
  public String suffix = "";
  private String fullPath = "";
  private String path = "";

  public ApiRequest(String paramString) {
    path = paramString;
    AppConfig.init();
    String host = String.valueOf(AppConfig.baseUrl);
    fullPath = new StringBuilder(host).append(paramString).toString();
  }

  /**
   * Synchronized, so calls on one instance are served one at a time; send is not synchronized.
   */
  public final synchronized String request(Context paramContext, ParamMap paramParamMap)
  {
    return ApiClient.request(paramContext, fullPath, paramParamMap.params);
  }

  public final String send(Context paramContext, String name, String value) throws UnsupportedEncodingException {
    return ApiClient.requestRaw(paramContext, fullPath, path, name, value);
  }

}
