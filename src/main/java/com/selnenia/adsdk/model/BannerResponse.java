package com.selnenia.adsdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parsed banners go to a static map, not the returned instance. Each parse that gets past setCode
 * replaces that map.
 */
public final class BannerResponse extends BaseResponse implements Serializable
{
  private static Map<Integer, BannerItem> banners;
  private int groupId = 0;

  public static Map<Integer, BannerItem> getBanners() {
    return banners;
  }

  public static BannerResponse parse(String paramString)
    throws Exception
  {
    BannerResponse localBannerResponse = new BannerResponse();

    JSONObject localJSONObject1 = new JSONObject(paramString);
    // setCode throws for codes it does not accept. A missing code reads as 0 and throws before
    // banners is reset, so the previous map stays.
    localBannerResponse.setCode(localJSONObject1.optInt("code"));

    JSONObject localJSONObject2 = localJSONObject1.optJSONObject("context");
    if (localJSONObject2 != null) {
      localBannerResponse.setNextPage(localJSONObject2.optString("next-page"));
    }

    // A response without "data" leaves an empty map.
    banners = new HashMap<Integer, BannerItem>();
    JSONObject localJSONObject3 = localJSONObject1.optJSONObject("data");

    if (localJSONObject3 != null) {
      // When "data" is present, its "banners" array and each banner's "packages" array must be
      // present too.
      JSONArray localJSONArray1 = localJSONObject3.optJSONArray("banners");
      localBannerResponse.groupId = localJSONObject3.optInt("gp");
      for (int i = 0; i < localJSONArray1.length(); i++) {
        JSONObject localJSONObject4 = localJSONArray1.optJSONObject(i);

        BannerItem localBannerItem = new BannerItem();
        // Every banner and package gets the group id "gp" from data. The package stores it as
        // priority.
        localBannerItem.setGp(localBannerResponse.groupId);
        localBannerItem.setBannerGroupId(localJSONObject4.optInt("bannerGroupId"));
        localBannerItem.setName(localJSONObject4.optString("name"));
        localBannerItem.setPictureUrl(localJSONObject4.optString("pictureUrl"));

        List<PackageInfo2> localArrayList = new ArrayList<PackageInfo2>();

        JSONArray localJSONArray2 = localJSONObject4.optJSONArray("packages");
        for (int j = 0; j < localJSONArray2.length(); j++) {
          JSONObject localJSONObject5 = localJSONArray2.optJSONObject(j);
          PackageInfo2 localPackageInfo = new PackageInfo2();
          localPackageInfo.setPriority(localBannerResponse.groupId);
          localPackageInfo.parseJson(localJSONObject5);
          localArrayList.add(localPackageInfo);
        }
        localBannerItem.setPackages(localArrayList);
        // Keyed by bannerGroupId, so a later banner with the same id replaces an earlier one.
        banners.put(Integer.valueOf(localBannerItem.getBannerGroupId()), localBannerItem);
      }
    }
    return localBannerResponse;
  }
}
