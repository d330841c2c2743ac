/*
 * Builds one Apache CloseableHttpClient with a fixed user agent and a
 * BasicHttpClientConnectionManager, which holds a single connection, so each response must be
 * consumed or closed before the next execute on the same helper. The interceptor added last
 * receives this helper, whose logConfig field it can read. toLogString turns a request into a curl
 * command line.
 */
package com.talritia.ggg.tools.downloader.http;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

import java.io.IOException;

/**
 * An HTTP client for the downloader on the Apache client: execute, close, and curl-style logging
 * of each request while logConfig is set. Plain http only: the platform's own old
 * org.apache.http.conn.ssl classes hide the library's TLS socket factory.
 */
public final class HttpClientHelper {
	private final CloseableHttpClient client;
	LogConfig logConfig;

	private HttpClientHelper(String userAgent) {
		// Only the http scheme is registered, so a request for any other scheme fails inside
		// execute.
		client = HttpClients.custom().setUserAgent(userAgent)
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.addInterceptorLast(new LogInterceptor(this, (byte) 0)).build();
	}

	public static HttpClientHelper newInstance(String userAgent) {
		return new HttpClientHelper(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		// The caller owns the returned response; IOException passes straight through.
		return client.execute(request);
	}

	public void close() {
		try {
			// A failure while closing is only printed, so close never throws.
			client.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static String toLogString(HttpUriRequest request) {
		// For a GET with one header Accept: text/html the result is curl -X GET --header "Accept:
		// text/html", followed by the request's URI in quotes.
		StringBuilder sb = new StringBuilder("curl -X ").append(request.getMethod());
		for (Header h : request.getAllHeaders()) sb.append(" --header \"").append(h).append('"');
		return sb.append(" \"").append(request.getURI()).append('"').toString();
	}
}
