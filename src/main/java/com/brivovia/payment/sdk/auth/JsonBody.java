package com.brivovia.payment.sdk.auth;

import org.json.JSONObject;

/**
 * json body object
 */
public abstract class JsonBody {
	
	/**
	 * json
	 */
	public abstract JSONObject toJson();
}
