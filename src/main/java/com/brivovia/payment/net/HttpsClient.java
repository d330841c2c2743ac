/*
 * Sends one HTTPS GET or POST through HttpsURLConnection and returns the response body as a
 * string. Each public method leads into the seven-argument sendRequest. That method puts GET
 * parameters on the query string or writes POST parameters as the body, applies timeouts and
 * optional headers, installs a socket factory from createSslContext, then reads the reply line by
 * line. The static defaults give 60-second connect and read timeouts, and each call opens and
 * disconnects its own connection.
 */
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

	private static int readTimeoutMs = 60000;
	private static int connectTimeoutMs = 60000;

	public static String post(String url, String params) throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		return sendRequest(url, params, true, null, connectTimeoutMs, readTimeoutMs);
	}

	public static String get(String url, String params) throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		return sendRequest(url, params, false, null, connectTimeoutMs, readTimeoutMs);
	}

	/**
	 * charset decodes the response; null means the platform default.
	 */
	public static String get(String url, String params, String charset) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		return sendRequest(url, params, false, charset, connectTimeoutMs, readTimeoutMs);
	}

	/**
	 * Posts body to url with no-cache headers and the optional content type.
	 */
	public static String postWithContentType(String body, String url, String charset,
			String contentType, int timeoutMs) throws IOException, KeyManagementException, NoSuchAlgorithmException {
		LinkedHashMap headers = new LinkedHashMap();
		headers.put("Pragma", "no-cache");
		headers.put("Cache-Control", "no-cache");
		if (contentType != null) {
			headers.put("Content-Type", contentType);
		}
		// Note the order: the body comes before the URL. timeoutMs serves as both connect and
		// read timeout.
		return sendRequest(url, body, true, headers, charset, timeoutMs, timeoutMs);
	}

	/**
	 * Passes null headers. In this form the fourth argument is the charset, while in the
	 * seven-argument form it is the header map.
	 */
	private static String sendRequest(String url, String params, boolean post, String charset,
			int connectTimeout, int readTimeout) throws IOException, KeyManagementException, NoSuchAlgorithmException {
		return sendRequest(url, params, post, null, charset, connectTimeout, readTimeout);
	}

	private static String sendRequest(String url, String params, boolean post,
			Map<String, String> headers, String charset, int connectTimeout, int readTimeout) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		String requestUrl = url;

		// GET requests carry the parameters in the query string
		if (!post) {
			String separator = "?";
			if (url.indexOf("?") >= 0) {
				separator = "&";
			}
			if (params != null) {
				requestUrl = url + separator + params;
			}
		}
		HttpsURLConnection localHttpsURLConnection = (HttpsURLConnection) new URL(requestUrl).openConnection();

		// Timeouts, headers, method and socket factory are all set before connect(), because
		// HttpURLConnection rejects request settings once it is connected.
		localHttpsURLConnection.setConnectTimeout(connectTimeout);
		localHttpsURLConnection.setReadTimeout(readTimeout);

		if (headers != null) {
			Iterator localIterator = headers.keySet().iterator();

			while (localIterator.hasNext()) {
				String name = (String) localIterator.next();
				String value = (String) headers.get(name);
				localHttpsURLConnection.setRequestProperty(name, value);
			}
		}

		if (post) {
			// setDoOutput(true) is what allows getOutputStream() to be called later.
			localHttpsURLConnection.setDoOutput(true);
			localHttpsURLConnection.setRequestMethod("POST");
		} else {
			localHttpsURLConnection.setRequestMethod("GET");
		}
		localHttpsURLConnection.setSSLSocketFactory(createSslContext().getSocketFactory());
		localHttpsURLConnection.connect();
		BufferedReader localBufferedReader = null;
		try {
			if (post) {
				OutputStream localOutputStream = localHttpsURLConnection.getOutputStream();
				// The body is encoded with the platform default charset, and a POST needs non-null
				// params at this point.
				localOutputStream.write(params.getBytes());
				localOutputStream.flush();
				localOutputStream.close();
			}

			InputStreamReader localInputStreamReader = charset != null ? new InputStreamReader(
					localHttpsURLConnection.getInputStream(), charset) : new InputStreamReader(
					localHttpsURLConnection.getInputStream());
			localBufferedReader = new BufferedReader(localInputStreamReader);

			StringBuffer localStringBuffer = new StringBuffer();
			// lineBreak starts empty, so no newline comes before the first line. readLine() strips
			// line terminators, so a reply of "a\r\nb\n" comes back as "a\nb" with no trailing
			// newline.
			String lineBreak = "";
			while (true) {
				String line = localBufferedReader.readLine();
				if (line == null)
					break;
				localStringBuffer.append(lineBreak);
				localStringBuffer.append(line);
				lineBreak = "\n";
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

	public static String postForm(String url, Map<String, String> params) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		// Uses the default 60-second timeouts and no charset, so the reply is decoded with the
		// platform default.
		return sendRequest(url, SignBuilder.buildQuery(params), true, null, connectTimeoutMs, readTimeoutMs);
	}

	public static String postForm(String url, Map<String, String> params, int connectTimeout, int readTimeout)
			throws IOException, KeyManagementException, NoSuchAlgorithmException {
		// Same as the method above, but with timeouts in milliseconds chosen by the caller.
		return sendRequest(url, SignBuilder.buildQuery(params), true, null, connectTimeout, readTimeout);
	}

	public static SSLContext createSslContext() throws KeyManagementException, NoSuchAlgorithmException {
		// sendRequest calls this once per request, so each connection gets a newly initialized
		// context.
		SSLContext localSSLContext = SSLContext.getInstance("SSL");
		// default trust managers, so the server certificate is verified
		localSSLContext.init(null, null, new SecureRandom());
		return localSSLContext;
	}
}
