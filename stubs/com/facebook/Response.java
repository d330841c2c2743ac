// Stand-in for the Facebook Android SDK 3.x Response (see Session and Request).
package com.facebook;

import com.facebook.model.GraphObject;

/**
 * No getError here, unlike the SDK's Response.
 */
public class Response {
	private final Request request;
	private final GraphObject graphObject;

	Response(Request request, GraphObject graphObject) {
		this.request = request;
		this.graphObject = graphObject;
	}

	/** The answer, or null when the request failed. */
	public GraphObject getGraphObject() {
		return graphObject;
	}

	public Request getRequest() {
		return request;
	}
}
