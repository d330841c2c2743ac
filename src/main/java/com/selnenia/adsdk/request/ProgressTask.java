/*
 * Runs one RequestTask job on a background thread and reports back on the main thread through the
 * owner's listener. doInBackground may first check the network, then calls fetchData and publishes
 * code 2 with the result, or code 1 with error text. onProgressUpdate turns code 1 into onError
 * and code 2 into onSuccess. onPostExecute clears the owner's task and running flag so the owner
 * can start again.
 */
package com.selnenia.adsdk.request;

import android.os.AsyncTask;

import com.selnenia.adsdk.util.DeviceUtils;

import java.net.SocketTimeoutException;

final class ProgressTask extends AsyncTask
{
  final RequestTask owner;

  ProgressTask(RequestTask paramRequestTask)
  {
	  owner = paramRequestTask;
  }

  @Override
  protected final Object doInBackground(Object... params)
  {
	try {
		// When enabled and getNetworkType returns -100, the fetch is skipped and only the error is
		// published.
		if ((owner.enabled) && (DeviceUtils.getNetworkType(owner.context) == -100)) {
		  publishProgress(1, "Network is not connect!");
		  return null;
		}
	} catch (Exception e) {
		e.printStackTrace();
	}

	
	try {
		if (owner.listener != null) {
			Object result = owner.listener.fetchData();
			if (!isCancelled()) {
				publishProgress(2, result);
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
		String str = null;
		// A SocketTimeoutException is reported through toString, which includes the class name.
		// Other exceptions give getMessage, for example "0" from BaseResponse.setCode when the
		// reply has no code.
		if ((e instanceof SocketTimeoutException))
			str = e.toString();
		else
			str = e.getMessage();
		if (!isCancelled())
			publishProgress(1, str);
	}
	return null;
  }

  @Override
  protected final void onProgressUpdate(Object[] arrayOfObject)
  {
	if (owner.listener != null) {
		String str;
		switch (Integer.parseInt(arrayOfObject[0].toString())) {
		case 1:
			str = null;
			if (arrayOfObject[1] != null)
				str = arrayOfObject[1].toString();
	        if (owner.listener != null) {
	            owner.listener.onError(str);
	          }
			break;
		case 2:
			if (owner.listener != null) {
		        owner.listener.onSuccess(arrayOfObject);
			}
			break;
		default:
			break;
		}
	}
	owner.running = false;
  }

  @Override
  protected final void onPostExecute(Object paramObject) {
	  super.onPostExecute(paramObject);
	  if (owner.task != null) {
		  owner.task.cancel(true);
		  try {
			  owner.task.finalize();
		  } catch (Throwable e) {
			  e.printStackTrace();
		  }
	  }
	  owner.running = false;
	  owner.task = null;
  }

}
