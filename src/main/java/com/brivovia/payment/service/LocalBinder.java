/*
 * Handed out by SDKService.onBind so that a client in the same process can call getService to
 * reach the service object.
 */
package com.brivovia.payment.service;

import android.os.Binder;

public class LocalBinder extends Binder {
	final SDKService service;

	public LocalBinder(SDKService service) {
		this.service = service;
	}

	public SDKService getService() {
		return service;
	}
}
