// Stand-in for the Facebook Android SDK 3.x HttpMethod (see Session).
package com.facebook;

public enum HttpMethod {
	/**
	 * Only GET here; the SDK's enum also has POST and DELETE.
	 */
	GET
}
