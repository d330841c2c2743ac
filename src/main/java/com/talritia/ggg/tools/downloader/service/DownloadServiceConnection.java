/*
 * Bridges the binding callbacks to DownloadServiceClient by writing the client's service field.
 * The IBinder is wrapped as an IDownloadService proxy on connect, and the field is cleared on
 * disconnect, which makes the client's methods no-ops until a reconnect.
 */
package com.talritia.ggg.tools.downloader.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.talritia.ggg.tools.downloader.aidl.DownloadServiceStub;

final class DownloadServiceConnection implements ServiceConnection {

	final DownloadServiceClient client;

    DownloadServiceConnection(DownloadServiceClient client) {
        this.client = client;
    }

    @Override
	public final void onServiceDisconnected(ComponentName name) {
		client.service = null;
	}

    /**
     * Sets the proxy; onServiceDisconnected clears it.
     */
    @Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
        client.service = DownloadServiceStub.asInterface(service);
    }
}
