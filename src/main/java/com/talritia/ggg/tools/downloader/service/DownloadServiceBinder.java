/*
 * Exposes DownloadService to bound clients through the AIDL stub. Each call forwards to one
 * service method, so the empty-URL, storage and task-limit checks all happen in the service.
 */
package com.talritia.ggg.tools.downloader.service;

import android.content.Intent;
import android.os.RemoteException;

import com.talritia.ggg.tools.downloader.aidl.DownloadServiceStub;

/**
 * The byte constructor only delegates. deleteTask maps to service.cancelTask, which deletes the
 * file; resumeTask re-queues a paused task.
 */
final class DownloadServiceBinder extends DownloadServiceStub {
    final DownloadService service;

    private DownloadServiceBinder(DownloadService service) {
        this.service = service;
    }

    DownloadServiceBinder(DownloadService service, byte b) {
        this(service);
    }

    @Override
    public final void startDownload(String url, String packageName, String imageUrl, String title, String brief, boolean showNotify) {
        // showNotify becomes the service's toast flag, and false makes the manager park the new
        // task as paused.
        service.addTask(url, packageName, imageUrl, title, brief, showNotify);
    }

    @Override
    public final void pauseTask(String url) {
        service.pauseTask(url);
    }

    @Override
    public final void deleteTask(String url) {
        service.cancelTask(url);
    }

    @Override
    public final void resumeTask(String url) {
        service.resumeTask(url);
    }

    @Override
    public final int addTask(String imageUrl, String url, String title, String brief, Intent intent) throws RemoteException {
        // Queues no download: it only posts a notification and returns its result, and the url
        // argument is not passed on.
        return service.showNotification(imageUrl, title, brief, intent, true);
    }

    @Override
    public final boolean hasTask(String url) {
        return service.hasTask(url);
    }
}
