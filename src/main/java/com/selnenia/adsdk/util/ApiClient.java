/*
 * Turns a sorted parameter map into a URL-encoded query string, sends it as a GET and returns the
 * body decoded as UTF-8 whatever the status; requestRaw wraps a single pair. It opens a network
 * connection and reads the whole body, so it blocks its caller until the reply or a timeout.
 */
package com.selnenia.adsdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/** Sends a request to the ad server as a GET with the sorted params and returns the body (JSON). */
public final class ApiClient {
	public static String request(Context context, String fullUrl, TreeMap<String, String> params) {
		try {
			StringBuilder q = new StringBuilder();
			// A TreeMap keeps the keys sorted, so {b=2, a=x y} becomes ?a=x+y&b=2; an empty map
			// adds no '?' at all.
			for (Map.Entry<String, String> e : params.entrySet()) {
				q.append(q.length() == 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl + q).openConnection();
			// Up to 15 s to connect and up to 15 s of waiting per read.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try {
				// A status of 400 or above reads the error stream, which may be null; the loop
				// then yields an empty string.
				InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; in != null && (n = in.read(buf)) != -1;) out.write(buf, 0, n);
				return out.toString("UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			// Every failure, including a null value or a timeout, reaches the caller as an
			// unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/** One named value sent to fullUrl; path is already part of fullUrl. */
	public static String requestRaw(Context context, String fullUrl, String path, String name, String value)
			throws UnsupportedEncodingException {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put(name, value);
		return request(context, fullUrl, params);
	}
}
