/*
 * Sends a form POST through Apache HttpClient and returns the raw reply bytes, with one follow-up
 * GET when the reply is a WML forward page. Each call builds its own client and shuts it down, so
 * no connection state is shared between calls.
 */
package com.brivovia.payment.sdk.net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Posts the SDK's signed forms to the payment server.
 */
public class SdkHttpClient {
	/**
	 * Used as both the connect timeout and the socket read timeout, so each wait on the server is
	 * capped at 30 seconds.
	 */
	private static final int TIMEOUT_MS = 30000;

	/**
	 * Posts the map as a UTF-8 form and returns the body of a 200 reply, or null for any other
	 * status. A WAP gateway's WML "onenterforward" page is followed once to its target.
	 */
	public byte[] post(String url, Map<String, String> form) throws IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : form.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
		DefaultHttpClient client = new DefaultHttpClient(params);
		try {
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			byte[] body = EntityUtils.toByteArray(response.getEntity());
			// The body is decoded as UTF-8 only to look for a forward target; when there is none,
			// the original bytes are returned unchanged.
			String redirect = WmlRedirectParser.getWmlRedirectUrl(new String(body, "UTF-8"), response, url);
			// A zero-length result means there is no forward page. Only one hop is taken: if the
			// GET returns another forward page, that page is returned as it is.
			if (redirect.length() > 0) {
				response = client.execute(new HttpGet(redirect));
				return response.getStatusLine().getStatusCode() == 200 ? EntityUtils.toByteArray(response.getEntity()) : null;
			}
			return body;
		} finally {
			// Runs on every exit, including null returns and exceptions, and releases the
			// connections of both the POST and any follow-up GET.
			client.getConnectionManager().shutdown();
		}
	}
}
