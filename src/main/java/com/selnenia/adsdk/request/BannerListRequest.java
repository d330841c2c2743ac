/*
 * Fetches the banner list for one group id and delivers it through CachedRequest, under the cache
 * name "feature". requestData runs on the background task. It sends gp and the host app's package
 * name to /sdk.bannerList, parses the reply, and returns the static map that BannerResponse.parse
 * just filled.
 */
package com.selnenia.adsdk.request;

import android.content.Context;
import android.os.Handler;

import com.selnenia.adsdk.SdkContext;
import com.selnenia.adsdk.model.BannerResponse;

public final class BannerListRequest extends CachedRequest
{
	public static boolean initialized = true;
	private int groupId;

	public BannerListRequest(Handler paramHandler, Context paramContext,
			int messageWhat, int groupId) {
		super(paramContext);
		setHandler(paramHandler, messageWhat);
		setCacheName("feature");
		initialized = true;
		this.groupId = groupId;
	}

	@Override
	public final Object requestData() throws Exception {
		new Warmup();
		ApiRequest api = new ApiRequest("/sdk.bannerList");
		ParamMap params = new ParamMap();
		params.addIntParam("gp", groupId);
		params.addParam("packageName", SdkContext.packageInfo.packageName);
		BannerResponse.parse(api.request(context, params));
		return BannerResponse.getBanners();
	}
}
