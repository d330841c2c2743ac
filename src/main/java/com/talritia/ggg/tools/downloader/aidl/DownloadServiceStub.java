/*
 * Server side of the download service binder, to be subclassed by the service that implements the
 * six operations. Incoming calls arrive in onTransact, which checks the interface descriptor and
 * reads arguments in the order DownloadServiceProxy wrote them. It then calls the matching
 * abstract method and writes the reply. A client uses asInterface to turn a bound IBinder into an
 * IDownloadService, getting either the local object or a proxy.
 */
package com.talritia.ggg.tools.downloader.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DownloadServiceStub extends Binder implements IDownloadService 
{
	public DownloadServiceStub() 
	{
		// Registering this object under the descriptor lets queryLocalInterface return it when the
		// caller is in the same process.
		this.attachInterface(this, "com.talritia.ggg.tools.downloader.aidl.IDownloadService");
	}
	
	public static IDownloadService asInterface(IBinder obj) 
	{
		if (obj == null) 
		{
            return null;
        }
        // In the same process this yields the stub itself, so calls go straight to the
        // implementation with no parcels; across processes it yields null, and a
        // DownloadServiceProxy wraps the binder.
        IInterface iin = obj.queryLocalInterface("com.talritia.ggg.tools.downloader.aidl.IDownloadService");
        if (iin != null && iin instanceof IDownloadService) 
        {
        	return (IDownloadService) iin;
        }
        return new DownloadServiceProxy(obj);
	}
	
	@Override
	public IBinder asBinder() 
	{
		return this;
	}
	
	@Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
           throws RemoteException 
    {
    	switch (code) 
    	{    
	        case INTERFACE_TRANSACTION:
	        {
	        	// Answers the framework's descriptor query with the same string used by
	        	// attachInterface and the proxy.
	        	reply.writeString("com.talritia.ggg.tools.downloader.aidl.IDownloadService");
	            return true;
	        }
	
	        case 1: //com.talritia.ggg.tools.downloader.aidl.IDownloadService.startDownload()
	        {
	        	// Throws SecurityException if the parcel's token is not this descriptor, before
	        	// any argument is read.
	        	data.enforceInterface("com.talritia.ggg.tools.downloader.aidl.IDownloadService");
	            String _arg0;
	            _arg0 = data.readString();
	            String _arg1;
	            _arg1 = data.readString();
	            String _arg2;
	            _arg2 = data.readString();
	            String _arg3;
	            _arg3 = data.readString();
	            String _arg4=data.readString();
	            boolean _arg5;
	            // Reverses the proxy's int encoding: any nonzero value becomes true.
	            _arg5 = 0 != data.readInt();
	            startDownload(_arg0,_arg1,_arg2,_arg3,_arg4,_arg5);
	            reply.writeNoException();
	            return true;
	        }
	        
	        case 2: //com.talritia.ggg.tools.downloader.aidl.IDownloadService.pauseTask()
	        {
	            data.enforceInterface("com.talritia.ggg.tools.downloader.aidl.IDownloadService");
	            String _arg0;
	            _arg0 = data.readString();
	            pauseTask(_arg0);
	            reply.writeNoException();
	            return true;
	        }
	        
	        case 3: //com.talritia.ggg.tools.downloader.aidl.IDownloadService.resumeTask()
	        {
	        	data.enforceInterface("com.talritia.ggg.tools.downloader.aidl.IDownloadService");
	            String _arg0;
	            _arg0 = data.readString();
	            resumeTask(_arg0);
	            reply.writeNoException();
	            return true;
	        }
	        
	        case 4: //com.talritia.ggg.tools.downloader.aidl.IDownloadService.deleteTask()
	        {
	        	data.enforceInterface("com.talritia.ggg.tools.downloader.aidl.IDownloadService");
	            String _arg0;
	            _arg0 = data.readString();
	            deleteTask(_arg0);
	            reply.writeNoException();
	            return true;
	        }
	        
	        case 5: //com.talritia.ggg.tools.downloader.aidl.IDownloadService.addTask()
	        {
	        	data.enforceInterface("com.talritia.ggg.tools.downloader.aidl.IDownloadService");
	            String _arg0;
	            _arg0 = data.readString();
	            String _arg1;
	            _arg1 = data.readString();
	            String _arg2;
	            _arg2 = data.readString();
	            String _arg3;
	            _arg3 = data.readString();
	            Intent _arg4;
	            // The proxy writes 1 before a non-null intent and 0 for null, so this flag decides
	            // whether an Intent is built from the parcel.
	            if ((0 != data.readInt())) 
	            {
	            	_arg4 = Intent.CREATOR.createFromParcel(data);
	            } 
	            else 
	            {
	            	_arg4 = null;
	            }
	            int _result = this.addTask(_arg0, _arg1,_arg2,_arg3, _arg4);
	            // The no-exception marker goes before the result so the proxy's readException runs
	            // first and readInt then finds the value.
	            reply.writeNoException();
	            reply.writeInt(_result);
	            return true;
	        }
	        
	        case 6: //com.talritia.ggg.tools.downloader.aidl.IDownloadService.hasTask()
	        {
	        	 data.enforceInterface("com.talritia.ggg.tools.downloader.aidl.IDownloadService");
	             String _arg0;
	             _arg0 = data.readString();
	             boolean _result = this.hasTask(_arg0);
	             reply.writeNoException();
	             reply.writeInt(((_result) ? (1) : (0)));
	             return true;
	        }
	        
	    } 	
        // Codes not handled here go to Binder, which handles framework codes and returns false for
        // unknown ones.
        return super.onTransact(code, data, reply, flags);	
    }
}
