package com.brivovia.payment.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpsClient {
	static final int DEFAULT_HTTPS_PORT = 443;

	/**
	 * Both timeouts are in milliseconds and default to 60 seconds.
	 */
	private static int readTimeoutMs = 60000;
	private static int connectTimeoutMs = 60000;

	public static String post(String paramString1, String paramString2) throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		return sendRequest(paramString1, paramString2, true, null, connectTimeoutMs, readTimeoutMs);
	}

	public static String get(String paramString1, String paramString2) throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		return sendRequest(paramString1, paramString2, false, null, connectTimeoutMs, readTimeoutMs);
	}

	/**
	 * paramString3 names the charset for decoding the response; null means the platform default.
	 */
	public static String get(String paramString1, String paramString2, String paramString3) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		return sendRequest(paramString1, paramString2, false, paramString3, connectTimeoutMs, readTimeoutMs);
	}

	/**
	 * Posts paramString1 to the URL paramString2 with no-cache headers and the optional content type.
	 */
	public static String postWithContentType(String paramString1, String paramString2, String paramString3,
			String paramString4, int paramInt) throws IOException, KeyManagementException, NoSuchAlgorithmException {
		LinkedHashMap localLinkedHashMap = new LinkedHashMap();
		localLinkedHashMap.put("Pragma", "no-cache");
		localLinkedHashMap.put("Cache-Control", "no-cache");
		if (paramString4 != null) {
			localLinkedHashMap.put("Content-Type", paramString4);
		}
		// Note the swap: paramString2 is the URL and paramString1 the body, and paramInt serves as
		// both connect and read timeout.
		return sendRequest(paramString2, paramString1, true, localLinkedHashMap, paramString3, paramInt, paramInt);
	}

	private static String sendRequest(String paramString1, String paramString2, boolean paramBoolean, String paramString3,
			int paramInt1, int paramInt2) throws IOException, KeyManagementException, NoSuchAlgorithmException {
		return sendRequest(paramString1, paramString2, paramBoolean, null, paramString3, paramInt1, paramInt2);
	}

	private static String sendRequest(String paramString1, String paramString2, boolean paramBoolean,
			Map<String, String> paramMap, String paramString3, int paramInt1, int paramInt2) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		String str1 = paramString1;

		// GET requests carry the parameters in the query string
		if (!paramBoolean) {
			String str2 = "?";
			// A URL that already has a query gets the parameters after "&"; null parameters leave
			// the URL unchanged.
			if (paramString1.indexOf("?") >= 0) {
				str2 = "&";
			}
			if (paramString2 != null) {
				str1 = paramString1 + str2 + paramString2;
			}
		}
		// Only https URLs work here; any other scheme makes this cast throw ClassCastException.
		HttpsURLConnection localHttpsURLConnection = (HttpsURLConnection) new URL(str1).openConnection();

		localHttpsURLConnection.setConnectTimeout(paramInt1);
		localHttpsURLConnection.setReadTimeout(paramInt2);

		// Headers, method and socket factory must all be set before connect, after which the
		// connection rejects changes.
		if (paramMap != null) {
			Iterator localIterator = paramMap.keySet().iterator();

			while (localIterator.hasNext()) {
				String str3 = (String) localIterator.next();
				String str4 = (String) paramMap.get(str3);
				localHttpsURLConnection.setRequestProperty(str3, str4);
			}
		}

		if (paramBoolean) {
			localHttpsURLConnection.setDoOutput(true);
			localHttpsURLConnection.setRequestMethod("POST");
		} else {
			localHttpsURLConnection.setRequestMethod("GET");
		}
		localHttpsURLConnection.setSSLSocketFactory(createSslContext().getSocketFactory());
		localHttpsURLConnection.connect();
		BufferedReader localBufferedReader = null;
		try {
			if (paramBoolean) {
				OutputStream localOutputStream = localHttpsURLConnection.getOutputStream();
				// POST needs a non-null body, which is encoded in the platform default charset.
				localOutputStream.write(paramString2.getBytes());
				localOutputStream.flush();
				localOutputStream.close();
			}

			// For status 400 or above getInputStream throws IOException, so the caller gets no body.
			InputStreamReader localInputStreamReader = paramString3 != null ? new InputStreamReader(
					localHttpsURLConnection.getInputStream(), paramString3) : new InputStreamReader(
					localHttpsURLConnection.getInputStream());
			localBufferedReader = new BufferedReader(localInputStreamReader);

			StringBuffer localStringBuffer = new StringBuffer();
			String str5 = "";
			while (true) {
				// readLine strips line endings and they are rejoined with "\n", so "a\r\nb\n" comes
				// back as "a\nb".
				String str6 = localBufferedReader.readLine();
				if (str6 == null)
					break;
				localStringBuffer.append(str5);
				localStringBuffer.append(str6);
				str5 = "\n";
			}
			return localStringBuffer.toString();
		} finally {
			// The reader and the connection are released whether the read ends or throws.
			if (localBufferedReader != null) {
				localBufferedReader.close();
			}
			localHttpsURLConnection.disconnect();
		}
	}

	public static String postForm(String paramString, Map<String, String> paramMap) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		return sendRequest(paramString, SignBuilder.buildQuery(paramMap), true, null, connectTimeoutMs, readTimeoutMs);
	}

	public static String postForm(String paramString, Map<String, String> paramMap, int paramInt1, int paramInt2)
			throws IOException, KeyManagementException, NoSuchAlgorithmException {
		return sendRequest(paramString, SignBuilder.buildQuery(paramMap), true, null, paramInt1, paramInt2);
	}

	/**
	 * A fresh context is built for every request. Null key managers mean no client certificate is
	 * sent.
	 */
	public static SSLContext createSslContext() throws KeyManagementException, NoSuchAlgorithmException {
		SSLContext localSSLContext = SSLContext.getInstance("SSL");
		// default trust managers, so the server certificate is verified
		localSSLContext.init(null, null, new SecureRandom());
		return localSSLContext;
	}
}
