/*
 * Checks that a TLS session's certificate fits the host name by passing each call to the
 * platform's default HttpsURLConnection verifier, and keeps no state of its own.
 */
package com.brivovia.payment.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class PlatformHostnameVerifier implements HostnameVerifier {
	@Override
	public boolean verify(String hostname, SSLSession session) {
		// Delegates to the platform default verifier, so it accepts exactly what the default
		// accepts.
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
