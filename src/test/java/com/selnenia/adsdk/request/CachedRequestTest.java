/*
 * Checks how BannerListRequest.onSuccess marks fresh banner groups against cached ones: a group
 * whose packages match the cache by count, name and publicTime is lowered, and any difference
 * keeps it raised. The banners helper builds groups 1 and 2 from strings such as "a@1,b@1", one
 * name@publicTime per package, and compare puts the cached map straight into the request and calls
 * onSuccess, with no network call.
 */
package com.selnenia.adsdk.request;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.selnenia.adsdk.model.BannerItem;
import com.selnenia.adsdk.model.PackageInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CachedRequestTest {
	/**
	 * Needs at least two strings: the first fills group 1, the second group 2; any further ones
	 * are ignored.
	 */
	private static Map<Integer, BannerItem> banners(String... groupOneThenTwo) throws Exception {
		Map<Integer, BannerItem> map = new HashMap<Integer, BannerItem>();
		for (int g = 1; g <= 2; g++) {
			List<PackageInfo2> packages = new ArrayList<PackageInfo2>();
			for (String p : groupOneThenTwo[g - 1].split(",")) {
				PackageInfo2 info = new PackageInfo2();
				// "b@2" gives packageName b and publicTime 2.
				String[] nameTime = p.split("@");
				info.parseJson(new JSONObject().put("packageName", nameTime[0]).put("publicTime", nameTime[1]));
				packages.add(info);
			}
			BannerItem item = new BannerItem();
			item.setBannerGroupId(g);
			item.setPackages(packages);
			map.put(g, item);
		}
		return map;
	}

	private static Map<Integer, BannerItem> compare(Map<Integer, BannerItem> cached, Map<Integer, BannerItem> fresh) {
		BannerListRequest request = new BannerListRequest(new Handler(Looper.getMainLooper()),
				RuntimeEnvironment.getApplication(), 1, 0);
		// Set directly, so onSuccess compares the fresh map against it as if it had come from the
		// cache.
		request.cachedData = cached;
		// onSuccess changes the fresh map's items in place, which is why compare returns that same
		// map.
		request.onSuccess(2, fresh);
		return fresh;
	}

	@Test
	public void unchangedGroupsAreLowered() throws Exception {
		Map<Integer, BannerItem> fresh = compare(banners("a@1,b@1", "c@1"), banners("a@1,b@1", "c@1"));
		// The test reads isClickable for group 1 and isEnabled for group 2.
		assertFalse(fresh.get(1).isClickable());
		assertFalse(fresh.get(2).isEnabled());
	}

	@Test
	public void changedGroupsStayRaised() throws Exception {
		// group 1: a newer publicTime; group 2: another package name
		Map<Integer, BannerItem> fresh = compare(banners("a@1,b@1", "c@1"), banners("a@1,b@2", "d@1"));
		// A newer publicTime for one package keeps group 1 raised; a different package name keeps
		// group 2 raised.
		assertTrue(fresh.get(1).isClickable());
		assertTrue(fresh.get(2).isEnabled());
		// a different number of packages counts as changed in both groups
		fresh = compare(banners("a@1", "c@1"), banners("a@1,b@1", "c@1,d@1"));
		// Group 1 has one cached package against two fresh ones; counts alone differ.
		assertTrue(fresh.get(1).isClickable());
		assertTrue(fresh.get(2).isEnabled());
	}
}
