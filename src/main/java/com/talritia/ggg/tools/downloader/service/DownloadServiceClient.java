/*
 * Process-wide handle to the download service. The first getInstance call binds to the service by
 * explicit class name, and DownloadServiceConnection fills in the package-visible service field
 * once the binding completes. Each command method forwards to that remote interface and logs any
 * RemoteException. While the proxy is null, each command does nothing, so calls made before the
 * connection arrives or after a disconnect are dropped. unbind releases the binding and clears the
 * singleton, so the next getInstance binds afresh.
 */
package com.talritia.ggg.tools.downloader.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.talritia.ggg.tools.downloader.aidl.IDownloadService;
import com.talritia.ggg.payment.Logger;

public class DownloadServiceClient {

	private final String TAG = DownloadServiceClient.class.getSimpleName();

	private static DownloadServiceClient instance;

	private Context context;
	private ServiceConnection connection;
	/**
	 * Set from the bindService result so that unbind only unbinds a binding that was actually
	 * requested.
	 */
	private boolean bound = false;

    /**
     * Written by DownloadServiceConnection on connect and disconnect, which is why it is
     * package-private rather than private.
     */
    IDownloadService service;

    private DownloadServiceClient(Context context) {
    	this.context = context;
    	this.connection = new DownloadServiceConnection(this);
	    Intent intent = new Intent("com.talritia.ggg.tools.downloader.service.DownloadService");
	    // The manifest's service, named explicitly: an action alone binds nothing.
	    intent.setClassName(this.context, "com.talritia.ggg.tools.downloader.service.DownloadService");
	    intent.addCategory(this.context.getPackageName());
        // bindService returns at once; true only means the bind was accepted, and the proxy
        // arrives later through the connection callback.
        bound = this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * The first caller's context is kept until unbind; the next call then binds anew.
	 */
	public static DownloadServiceClient getInstance(Context context) {
		if(instance == null){
			instance = new DownloadServiceClient(context);
		}
		return instance;
	}

	public final void unbind() {
        if (bound) {
        	this.context.unbindService(this.connection);
            bound = false;
        }
        // Cleared even when the bind had failed, so a later getInstance retries binding with a new
        // context.
        instance = null;
    }

	public final void startDownload(String url, String destFolder, String label, String description, String imagePath, boolean showNotification) {
		if(this.service != null){
			try {
				this.service.startDownload(url, destFolder, label, description, imagePath, showNotification);
			} catch (RemoteException e) {
				Logger.error(TAG, e.getMessage());
			}
		}
	}

	public final void cancelTask(String url) {
		if(this.service != null){
			try {
				this.service.deleteTask(url);
			} catch (RemoteException e) {
				Logger.error(TAG, e.getMessage());
			}
		}
	}

	public final void pauseTask(String url) {
		if(this.service != null){
			try {
				this.service.pauseTask(url);
			} catch (RemoteException e) {
				Logger.error(TAG, e.getMessage());
			}
		}
	}

	public final void resumeTask(String url) {
		if(this.service != null){
			try {
				this.service.resumeTask(url);
			} catch (RemoteException e) {
				Logger.error(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Falls back to false when there is no connected proxy or the remote call fails, so callers
	 * cannot tell "not downloading" from "unknown".
	 */
	public final boolean isDownloading(String url) {
		boolean downloading = false;
		if(this.service != null){
			try {
				downloading = this.service.hasTask(url);
			} catch (RemoteException e) {
				Logger.error(TAG, e.getMessage());
			}
		}
		return downloading;
	}
}
