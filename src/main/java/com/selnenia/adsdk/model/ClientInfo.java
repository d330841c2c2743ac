/*
 * Holds the identity of the client app and device: app id and key, channel, device token,
 * identifier, version code and a platform fixed to "android". Only identifier can be read back
 * here.
 */
package com.selnenia.adsdk.model;

import java.io.Serializable;

public final class ClientInfo
  implements Serializable
{
  private String appId;
  private String appKey;
  private String channel;
  private String deviceToken;
  private String identifier;
  private String platform = "android";

  private int versionCode;

  public final String getIdentifier()
  {
    return identifier;
  }

  public final void setIdentifier(String paramString) {
    identifier = paramString;
  }

  public final void setVersionCode(int paramInt) {
    versionCode = paramInt;
  }

  public final void setAppId(String paramString) {
    appId = paramString;
  }

  public final void setAppKey(String paramString) {
    appKey = paramString;
  }

  public final void setDeviceToken(String paramString) {
    deviceToken = paramString;
  }

  public final void setChannel(String paramString) {
    channel = paramString;
  }
}
