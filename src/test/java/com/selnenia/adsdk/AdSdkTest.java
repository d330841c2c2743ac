/*
 * Runs the banner path the lobby triggers on start against a local AdServer. The SDK is
 * initialized, started and asked for banners, and the test then polls until both the in-memory
 * list and the cache file named "feature" exist. The cache is read back with Java serialization as
 * a map of banner group id to BannerItem and must hold every group the SDK kept.
 */
package com.selnenia.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selnenia.adsdk.model.BannerItem;
import standin.adserver.AdServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
	/** The lobby's onStart calls: the banner list comes from the stand-in and is cached. */
	@Test
	public void lobbyStartLoadsAndCachesBannerList() throws Exception {
		HttpServer server = AdServer.start(0);
		try {
			// baseUrl must point at the local server before init, so every request goes there.
			AppConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
			Activity lobby = Robolectric.buildActivity(Activity.class).setup().get();
			AdSdk.getInstance();
			AdSdk.init();
			AdSdk.getInstance().start();
			AdSdk.getInstance().loadBanners(lobby);
			File cache = SdkContext.getCacheFile(lobby, "feature");
			// Up to 250 waits of 20 ms, about five seconds, idling the main looper each time so
			// results posted to it are delivered.
			for (int i = 0; i < 250 && (AdSdk.getInstance().banners == null || !cache.exists()); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(2, AdSdk.getInstance().banners.size());
			// Keys are banner group ids, so get(2) is group 2, not a list index.
			assertEquals("org.standin.dice", AdSdk.getInstance().banners.get(2).getPackages().get(0).getPackageName());
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(cache));
			@SuppressWarnings("unchecked")
			Map<Integer, BannerItem> cached = (Map<Integer, BannerItem>) in.readObject();
			in.close();
			assertTrue(cached.keySet().containsAll(AdSdk.getInstance().banners.keySet()));
			AdSdk.getInstance().stop();
		} finally {
			server.stop(0);
		}
	}
}
