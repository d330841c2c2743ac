/*
 * Operations of the download service, keyed by URL and shared by the stub and the proxy; any call
 * can fail with RemoteException when it crosses processes.
 */
package com.talritia.ggg.tools.downloader.aidl;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDownloadService extends IInterface 
{
	 void startDownload(String url,String packageName,String imgUrl,String msgTitle,String msgBrief,boolean autoDownload) throws RemoteException;
	 void pauseTask(String url)throws RemoteException;
	 void resumeTask(String url)throws RemoteException;
	 void deleteTask(String url)throws RemoteException;
	 int addTask(String url,String packageName,String imgUrl,String msgTitle, Intent intent) throws RemoteException;
	 boolean hasTask(String url) throws RemoteException;	 
}
