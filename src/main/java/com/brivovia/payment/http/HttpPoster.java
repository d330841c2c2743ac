/*
 * Sends a map as a UTF-8 URL-encoded form by HTTP POST with Apache HttpClient, and reports whether
 * the server replied with status 200 and the body "OK". Each postForm call builds a new client and
 * request and keeps both in fields, so cancel() can abort the request in flight and shut down that
 * client's connection manager. postForm also shuts the connection manager down when it finishes,
 * whether it returns or fails.
 */
package com.brivovia.payment.http;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpPoster {
	private String body = "";
	private Context context;
	private HttpClient client = null;
	private HttpPost postRequest = null;
	private HttpGet getRequest = null;
	public static final int CONNECT_TIMEOUT_MS = 30000;
	public static final int SO_TIMEOUT_MS = 30000;

	public HttpPoster() {
	}

	public HttpPoster(Context context) {
		this.context = context;
	}

	/**
	 * Aborts whichever request is still live before shutting down the connection manager. Any
	 * exception is ignored, including the one raised when no client exists yet.
	 */
	public void cancel() {
		try {
			if ((this.postRequest != null) && (!this.postRequest.isAborted())) {
				this.postRequest.abort();
			}
			if ((this.getRequest != null) && (!this.getRequest.isAborted())) {
				this.getRequest.abort();
			}
			this.client.getConnectionManager().shutdown();
		} catch (Exception localException) {
		}
	}

	/**
	 * Posts the map as a form and returns true when the server answers "OK".
	 */
	public boolean postForm(String url, Map<String, Object> params) {
		try {
			this.postRequest = new HttpPost(url);
			ArrayList localArrayList = new ArrayList();
			if (params != null) {
				Iterator localIterator = params.entrySet().iterator();

				while (localIterator.hasNext()) {
					Map.Entry localEntry = (Map.Entry) localIterator.next();
					// Keys and values become form fields through toString(), so an Integer 5 is
					// sent as "5".
					NameValuePair localNameValuePair = new BasicNameValuePair(localEntry.getKey().toString(), localEntry
							.getValue().toString());
					localArrayList.add(localNameValuePair);
				}
			}
			UrlEncodedFormEntity localUrlEncodedFormEntity = new UrlEncodedFormEntity(localArrayList, "UTF-8");
			this.postRequest.setEntity(localUrlEncodedFormEntity);
			BasicHttpParams localBasicHttpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(localBasicHttpParams, CONNECT_TIMEOUT_MS);
			// Both the connect and socket timeouts are 30 seconds.
			HttpConnectionParams.setSoTimeout(localBasicHttpParams, SO_TIMEOUT_MS);
			HttpProtocolParams.setVersion(localBasicHttpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(localBasicHttpParams, "ISO-8859-1");
			this.client = new DefaultHttpClient(localBasicHttpParams);
			HttpResponse localHttpResponse = this.client.execute(this.postRequest);

			if (localHttpResponse.getStatusLine().getStatusCode() == 200) {
				String str = EntityUtils.toString(localHttpResponse.getEntity(), "UTF-8");
				// The match ignores case, so "ok" also counts. Any other body, or any status other
				// than 200, falls through to false.
				if ((str != null) && ("OK".equalsIgnoreCase(str))) {
					return true;
				}
			}
		} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
			localUnsupportedEncodingException.printStackTrace();
		} catch (ClientProtocolException localClientProtocolException) {
			localClientProtocolException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		} finally {
			if (this.client != null) {
				this.client.getConnectionManager().shutdown();
			}
		}
		// Reached on every failure path too, because the caught exceptions are only printed.
		return false;
	}
}
