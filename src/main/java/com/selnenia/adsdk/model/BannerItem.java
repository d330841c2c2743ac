/*
 * Holds one banner built by BannerResponse.parse: its group id, name, picture URL, the
 * response-wide gp value and the PackageInfo2 list it shows. CachedRequest.onSuccess changes
 * enabled and clickable after comparing a fresh banner with its cached copy. bitmap is only
 * reached through its getter and setter here.
 */
package com.selnenia.adsdk.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

public final class BannerItem
  implements Serializable
{
  private int bannerGroupId;
  private String name;
  private String pictureUrl;
  private List<PackageInfo2> packages;
  /**
   * Both flags start true, so a banner with no cached copy to compare against, or with a key other
   * than 1 or 2, keeps both set.
   */
  private boolean enabled = true;
  private boolean clickable = true;
  private int gp = 0;
  private Bitmap bitmap;

  public final Bitmap getBitmap() {
    return bitmap;
  }

  public final void setBitmap(Bitmap paramBitmap) {
    bitmap = paramBitmap;
  }

  public final int getGp() {
    return gp;
  }

  public final void setGp(int paramInt) {
    gp = paramInt;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final void setEnabled(boolean paramBoolean) {
    enabled = paramBoolean;
  }

  public final boolean isClickable() {
    return clickable;
  }

  public final void setClickable(boolean paramBoolean) {
    clickable = paramBoolean;
  }

  public final int getBannerGroupId() {
    return bannerGroupId;
  }

  public final void setBannerGroupId(int paramInt) {
    bannerGroupId = paramInt;
  }

  public final void setName(String paramString) {
    name = paramString;
  }

  public final void setPictureUrl(String paramString) {
    pictureUrl = paramString;
  }

  public final List<PackageInfo2> getPackages()
  {
    return packages;
  }

  public final void setPackages(List<PackageInfo2> paramList)
  {
    packages = paramList;
  }
}
