/*
 * Client side of the download service binder: each method packs its arguments into a parcel, sends
 * it to the remote binder under a fixed transaction code and unpacks the reply. The codes 1 to 6
 * and the order in which values are written must match what DownloadServiceStub.onTransact reads,
 * or arguments arrive shifted. Every call is synchronous, since flags 0 makes transact wait for
 * the reply.
 */
package com.talritia.ggg.tools.downloader.aidl;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

 	final class DownloadServiceProxy implements IDownloadService {
 		
 			private IBinder remote;
 			
 			
 			DownloadServiceProxy(IBinder remote) 
 			{
 				this.remote = remote;
 			}

 			@Override
 			public final IBinder asBinder() 
 			{
 				return this.remote;
 			}

 			@Override
 			public final void startDownload(String url,String packageName,String imgUrl,String msgTitle,String msgBrief,boolean autoDownload) throws RemoteException 
 			{
 				android.os.Parcel _data = android.os.Parcel.obtain();
 				android.os.Parcel _reply = android.os.Parcel.obtain();
 				try {
 					// The descriptor written first lets the receiving side's enforceInterface
 					// reject a parcel meant for another interface.
 					_data.writeInterfaceToken("com.talritia.ggg.tools.downloader.aidl.IDownloadService");

 					_data.writeString(url);		
 					_data.writeString(packageName);
 					_data.writeString(imgUrl);
 					_data.writeString(msgTitle);
 					_data.writeString(msgBrief);
 					// The flag travels as an int, 1 for true and 0 for false, which the stub turns
 					// back into a boolean by comparing with 0.
 					_data.writeInt(((autoDownload)?(1):(0)));
 					remote.transact(1, _data, _reply, 0);
 					// Rethrows an exception the service recorded in the reply; otherwise returns
 					// normally.
 					_reply.readException();
 				} finally 
 				{
 					// Both parcels come from a shared pool and are returned in finally even when
 					// transact throws.
 					_reply.recycle();
 					_data.recycle();
 				}
 			}

 			@Override
 			public final void pauseTask(String url) throws RemoteException 
 			{
 				android.os.Parcel _data = android.os.Parcel.obtain();
 				android.os.Parcel _reply = android.os.Parcel.obtain();
 				try 
 				{
 					_data.writeInterfaceToken("com.talritia.ggg.tools.downloader.aidl.IDownloadService");
 					_data.writeString(url);
 					remote.transact(2, _data, _reply, 0);
 					_reply.readException();
 				} finally 
 				{
 					_reply.recycle();
 					_data.recycle();
 				}
 			}
 		
 			@Override
 			public final void resumeTask(String url) throws RemoteException 
 			{
 				android.os.Parcel _data = android.os.Parcel.obtain();
 				android.os.Parcel _reply = android.os.Parcel.obtain();
 				try 
 				{
 					_data.writeInterfaceToken("com.talritia.ggg.tools.downloader.aidl.IDownloadService");
 					_data.writeString(url);
 					remote.transact(3, _data, _reply, 0);
 					_reply.readException();
 				} finally 
 				{
 					_reply.recycle();
 					_data.recycle();
 				}
 			}
 			
 			@Override
 			public final void deleteTask(String url) throws RemoteException 
 			{
 				android.os.Parcel _data = android.os.Parcel.obtain();
 				android.os.Parcel _reply = android.os.Parcel.obtain();
 				try 
 				{
 					_data.writeInterfaceToken("com.talritia.ggg.tools.downloader.aidl.IDownloadService");
 					_data.writeString(url);
 					remote.transact(4, _data, _reply, 0);
 					_reply.readException();
 				} finally 
 				{
 					_reply.recycle();
 					_data.recycle();
 				}
 			}
 			
 			@Override
 			public final int addTask(String url,String packageName,String imgUrl,String msgTitle,Intent intent) throws RemoteException 
 			{
 				android.os.Parcel _data = android.os.Parcel.obtain();
 				android.os.Parcel _reply = android.os.Parcel.obtain();
 				int _result;
 				try 
 				{
 					_data.writeInterfaceToken("com.talritia.ggg.tools.downloader.aidl.IDownloadService");

 					_data.writeString(url);		
 					_data.writeString(packageName);
 					_data.writeString(imgUrl);
 					_data.writeString(msgTitle);
 					// A leading int marks whether an intent follows: 1 followed by the intent's
 					// own fields, or 0 alone for null, which the stub mirrors when reading.
 					if ((intent != null)) 
 					{
 						_data.writeInt(1);
 						intent.writeToParcel(_data, 0);
 					} 
 					else 
 					{
 						_data.writeInt(0);
 					}
 					remote.transact(5, _data, _reply, 0);
 					_reply.readException();
 					// The result is read only after readException, matching the stub, which writes
 					// the no-exception marker before the int.
 					_result = _reply.readInt();
 				} 
 				finally 
 				{
 					_reply.recycle();
 					_data.recycle();
 				}
 				return _result;
 			}
 			
 			@Override
 			public final boolean hasTask(String url) throws RemoteException 
 			{
 				android.os.Parcel _data = android.os.Parcel.obtain();
 				android.os.Parcel _reply = android.os.Parcel.obtain();
 				boolean _result;
 				try 
 				{
 					_data.writeInterfaceToken("com.talritia.ggg.tools.downloader.aidl.IDownloadService");
 					_data.writeString(url);
 					remote.transact(6, _data, _reply, 0);
 					_reply.readException();
 					// Any nonzero int counts as true; the stub sends 1 or 0.
 					_result = 0 != _reply.readInt();
 				} finally {
 					_reply.recycle();
 					_data.recycle();
 				}
 				return _result;
 			}
 		}
