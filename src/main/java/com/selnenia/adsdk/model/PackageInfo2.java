/*
 * Describes one package shown in a banner. It can be built three ways: from a JSON entry through
 * parseJson, from a DownloadInfo, or from a database Cursor row. parseJson fills most fields. The
 * other two constructors fill only a download subset: URL, icon, name, size, title and version
 * code, plus sign from DownloadInfo. The remaining fields stay null or zero. priority never comes
 * from JSON; BannerResponse sets it to the reply's gp.
 */
package com.selnenia.adsdk.model;

import android.database.Cursor;

import com.selnenia.adsdk.download.DownloadInfo;

import java.io.Serializable;

import org.json.JSONObject;

public final class PackageInfo2
  implements Serializable
{
  private int categoryId;
  private String categoryName;
  private int downloadCount;
  private String downloadUrl;
  private String gpUrl;
  private String iconUrl;
  private String sdkSummary;
  private String sdkPopupPictureUrl;
  private String jumpUrl;
  private int packageId;
  private String packageName;
  private int packageType;
  private String publicTime;
  private int rateNum;
  private int rateScore;
  private String sign;
  private int size;
  private int tagId;
  private String tagName;
  private String title;
  private int versionCode;
  private String versionName;
  private int priority;
  
  public final String getPackageName()
  {
    return this.packageName;
  }

  public final String getTitle() {
    return this.title;
  }

  public final String getIconUrl() {
    return this.iconUrl;
  }

  public final int getSize() {
    return this.size;
  }

  public final String getPublicTime() {
    return this.publicTime;
  }

  public final int getVersionCode() {
    return this.versionCode;
  }

  public final String getDownloadUrl() {
    return this.downloadUrl;
  }

  public final String getSign() {
    return this.sign;
  }

  public final int getRateScore() {
    return this.rateScore;
  }

  public final String getGpUrl() {
    return this.gpUrl;
  }

  public final String getJumpUrl() {
    return this.jumpUrl;
  }

  public final int getPriority() {
    return this.priority;
  }

  public final String getSdkSummary() {
    return this.sdkSummary;
  }

  public final String getSdkPopupPictureUrl() {
    return this.sdkPopupPictureUrl;
  }

  public final void setDownloadUrl(String paramString) {
    this.downloadUrl = paramString;
  }

  /**
   * BannerResponse calls this before parseJson. parseJson leaves priority alone, so the order of
   * the two calls doesn't matter.
   */
  public final void setPriority(int paramInt) {
    this.priority = paramInt;
  }

  public PackageInfo2() {
  }

  public PackageInfo2(DownloadInfo paramDownloadInfo) {
    this.downloadUrl = paramDownloadInfo.downloadUrl;
    this.iconUrl = paramDownloadInfo.iconUrl;
    this.packageName = paramDownloadInfo.packageName;
    // The size is cast to int, so the stored value is exact only while it fits in an int.
    this.size = (int)paramDownloadInfo.size;
    this.title = paramDownloadInfo.title;
    // versionCode is parsed from text, so Integer.parseInt throws NumberFormatException when it is
    // null or not a plain integer.
    this.versionCode = Integer.parseInt(paramDownloadInfo.versionCode);
    this.sign = paramDownloadInfo.sign;
  }

  /**
   * Reads columns by fixed index: 1 title, 2 download URL, 4 size, 8 version code, 9 icon URL, 10
   * package name. The cursor must already sit on a row. Size and version code are parsed from
   * strings, so a null or non-numeric value throws NumberFormatException.
   */
  public PackageInfo2(Cursor paramCursor) {
    this.iconUrl = paramCursor.getString(9);
    this.packageName = paramCursor.getString(10);
    this.downloadUrl = paramCursor.getString(2);
    this.size = Integer.parseInt(paramCursor.getString(4));
    this.title = paramCursor.getString(1);
    this.versionCode = Integer.parseInt(paramCursor.getString(8));
  }

  /**
   * A null object leaves every field as it was. Missing keys give 0 for int fields and an empty
   * string for string fields, which is how optInt and optString behave.
   */
  public final void parseJson(JSONObject paramJSONObject) {
    if (paramJSONObject != null) {
      this.categoryId = paramJSONObject.optInt("categoryId");
      this.categoryName = paramJSONObject.optString("categoryName");
      this.downloadCount = paramJSONObject.optInt("downloadCount");
      this.downloadUrl = paramJSONObject.optString("downloadUrl");
      this.gpUrl = paramJSONObject.optString("gpUrl");
      this.iconUrl = paramJSONObject.optString("iconUrl");

      this.sdkSummary = paramJSONObject.optString("sdkSummary");
      this.sdkPopupPictureUrl = paramJSONObject.optString("sdkPopupPictureUrl");

      this.jumpUrl = paramJSONObject.optString("jumpUrl");
      this.packageId = paramJSONObject.optInt("packageId");
      this.packageName = paramJSONObject.optString("packageName");
      this.packageType = paramJSONObject.optInt("packageType");
      this.publicTime = paramJSONObject.optString("publicTime");
      this.rateNum = paramJSONObject.optInt("rateNum");
      this.rateScore = paramJSONObject.optInt("rateScore");
      this.sign = paramJSONObject.optString("sign");
      this.size = paramJSONObject.optInt("size");
      this.tagId = paramJSONObject.optInt("tagId");
      this.tagName = paramJSONObject.optString("tagName");

      this.title = paramJSONObject.optString("title");
      this.versionCode = paramJSONObject.optInt("versionCode");
      this.versionName = paramJSONObject.optString("versionName");
    }
  }
}
