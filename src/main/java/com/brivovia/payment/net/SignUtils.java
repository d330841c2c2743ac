package com.brivovia.payment.net;

import com.brivovia.payment.util2.RsaSigner;
import com.brivovia.payment.util2.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SignUtils {
	public static RsaSigner signer = new RsaSigner();
	public static String signType = "RSA";

	/**
	 * Joins the entries as key=value pairs, skipping the excluded keys; values are URL encoded when a charset is
	 * given.
	 */
	public static String buildQueryString(Map<String, String> paramMap, String[] excludedKeys,
			String charset) throws UnsupportedEncodingException {
		StringBuilder localStringBuilder1 = new StringBuilder();
		boolean bool = true;

		// Pairs follow the map's own iteration order; only values are encoded, never keys.
		Iterator localIterator = paramMap.keySet().iterator();

		while (localIterator.hasNext()) {
			String key = (String) localIterator.next();
			String value = (String) paramMap.get(key);
			// Excluded keys are skipped before the separator is chosen, so they leave no stray
			// "&".
			int i = (excludedKeys != null) && (Arrays.asList(excludedKeys).indexOf(key) >= 0) ? 1 : 0;

			if (i == 0) {
				if (bool) {
					bool = false;
				} else {
					localStringBuilder1.append("&");
				}

				if (value != null) {
					localStringBuilder1.append(key).append("=");

					// With "utf-8", {a="1 b"} gives a=1+b; a null charset appends the raw value.
					if (charset != null)
						value = URLEncoder.encode(value, charset);

					localStringBuilder1.append(value);
				} else {
					localStringBuilder1.append(key + "=");
				}
			}
		}
		return localStringBuilder1.toString();
	}

	/**
	 * Builds the string to sign from the entries sorted by key, skipping the excluded keys; empty values are kept
	 * only when keepEmpty is set.
	 */
	public static String buildSignContent(Map<String, String> paramMap, String[] excludedKeys, boolean keepEmpty) {
		StringBuffer localStringBuffer = new StringBuffer();
		// Keys sort in natural String order, which is case-sensitive: "B" comes before "a".
		ArrayList localArrayList = new ArrayList(paramMap.keySet());
		Collections.sort(localArrayList);
		int i = 0;
		List localList = null;
		if (excludedKeys != null)
			localList = Arrays.asList(excludedKeys);

		for (int j = 0; j < localArrayList.size(); j++) {
			String str1 = (String) localArrayList.get(j);
			if ((localList == null) || (localList.indexOf(str1) < 0)) {
				String str2 = (String) paramMap.get(str1);
				StringBuilder localStringBuilder;
				// i counts emitted pairs, so a skipped first key leaves no leading "&". Example:
				// {b=2, a=1, c=""} gives a=1&b=2, or a=1&b=2&c= when keepEmpty is true. Values
				// are never encoded.
				if (StringUtils.isNotEmpty(str2)) {
					localStringBuilder = new StringBuilder().append(i == 0 ? "" : "&").append(str1).append("=")
							.append(str2);
					localStringBuffer.append(localStringBuilder);
					i++;
				} else if (keepEmpty) {
					localStringBuilder = new StringBuilder().append(i == 0 ? "" : "&").append(str1).append("=");
					localStringBuffer.append(localStringBuilder);
					i++;
				}
			}
		}

		return localStringBuffer.toString();
	}
}
