// Stand-in for the Facebook Android SDK 3.x model.GraphObject (see Request).
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
	JSONObject getInnerJSONObject();
}
