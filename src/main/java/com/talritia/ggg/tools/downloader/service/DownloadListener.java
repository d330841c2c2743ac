/*
 * Callbacks through which a DownloadTask reports progress, failure and completion to its owner.
 */
package com.talritia.ggg.tools.downloader.service;

public interface DownloadListener {
    public void onProgress(DownloadTask task);
    public void onError(DownloadTask task, Throwable error);
    public void onComplete(DownloadTask task);
}
