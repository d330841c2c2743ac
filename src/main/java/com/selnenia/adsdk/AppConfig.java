/*
 * Loads baseUrl once from a properties resource stored next to this class on the classpath; the
 * lock makes concurrent callers load it one at a time.
 */
package com.selnenia.adsdk;

import java.io.InputStream;
import java.util.Properties;

/**
 * The ad server's root. It comes from the setting adsdk.properties shipped beside this class
 * (baseUrl, pointing at this machine); paths such as "/sdk.bannerList" are appended to it.
 */
public final class AppConfig {
	public static String baseUrl;

	/** Reads the setting once; a baseUrl already set is kept. */
	public static synchronized void init() {
		// Only a non-null baseUrl stops a reload, so a missing resource or key (baseUrl stays
		// null, the error only printed) makes the next init() read again.
		if (baseUrl != null) return;
		try {
			InputStream in = AppConfig.class.getResourceAsStream("adsdk.properties");
			try {
				Properties p = new Properties();
				p.load(in);
				baseUrl = p.getProperty("baseUrl");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
