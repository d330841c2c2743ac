/*
 * Turns the JSON text of a banner list reply into BannerItem objects. parse passes the code to
 * setCode, which throws for any code outside its accepted list. It then reads next-page from the
 * optional context object and builds one BannerItem per data.banners entry, with one PackageInfo2
 * per entry of its packages array. Results go into the static banners map keyed by bannerGroupId,
 * which callers read through getBanners.
 */
package com.selnenia.adsdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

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

    JSONObject json = new JSONObject(paramString);
    localBannerResponse.setCode(json.optInt("code"));

    JSONObject contextJson = json.optJSONObject("context");
    if (contextJson != null) {
      localBannerResponse.setNextPage(contextJson.optString("next-page"));
    }

    // The map is replaced only after setCode has accepted the code, so a rejected reply leaves the
    // previous map in place. Two banners with the same bannerGroupId keep only the later one.
    banners = new HashMap<Integer, BannerItem>();
    JSONObject dataJson = json.optJSONObject("data");

    if (dataJson != null) {
      JSONArray bannerArray = dataJson.optJSONArray("banners");
      // The top-level gp is copied into every item's gp and every package's priority. For example,
      // gp 3 gives each PackageInfo2 priority 3.
      localBannerResponse.groupId = dataJson.optInt("gp");
      for (int i = 0; i < bannerArray.length(); i++) {
        JSONObject bannerJson = bannerArray.optJSONObject(i);

        BannerItem localBannerItem = new BannerItem();
        localBannerItem.setGp(localBannerResponse.groupId);
        localBannerItem.setBannerGroupId(bannerJson.optInt("bannerGroupId"));
        localBannerItem.setName(bannerJson.optString("name"));
        localBannerItem.setPictureUrl(bannerJson.optString("pictureUrl"));

        List<PackageInfo2> localArrayList = new ArrayList<PackageInfo2>();

        JSONArray packageArray = bannerJson.optJSONArray("packages");
        for (int j = 0; j < packageArray.length(); j++) {
          JSONObject packageJson = packageArray.optJSONObject(j);
          PackageInfo2 localPackageInfo = new PackageInfo2();
          localPackageInfo.setPriority(localBannerResponse.groupId);
          localPackageInfo.parseJson(packageJson);
          localArrayList.add(localPackageInfo);
        }
        localBannerItem.setPackages(localArrayList);
        banners.put(Integer.valueOf(localBannerItem.getBannerGroupId()), localBannerItem);
      }
    }
    return localBannerResponse;
  }
}
