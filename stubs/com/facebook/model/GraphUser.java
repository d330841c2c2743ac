// Stand-in for the Facebook Android SDK 3.x model.GraphUser (see Request).
package com.facebook.model;

public interface GraphUser extends GraphObject {
	String getId();

	String getName();
}
