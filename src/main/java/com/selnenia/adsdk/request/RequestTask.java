/*
 * Starts a ProgressTask on a shared pool and tracks whether one is running, so each RequestTask
 * runs at most one job at a time. startTask does nothing but still returns true while a job is in
 * progress. ProgressTask reads context, enabled and listener from here.
 */
package com.selnenia.adsdk.request;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RequestTask
{
  int type;
  /**
   * Static, so every RequestTask shares these four threads.
   */
  private static ExecutorService executor = Executors.newFixedThreadPool(4);

  public boolean enabled = true;
  Context context;
  boolean running = false;

  // codes used with publishProgress: 1 = error, 2 = result
  private final int progressError = 1;
  private final int progressResult = 2;

  ProgressTask task;
  ResultListener listener;

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public final boolean startTask(Object... paramArgs)
  {
	  try {
		  if (!running && task == null) {
			  running = true;
			  task = new ProgressTask(this);
			  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				  task.executeOnExecutor(executor, paramArgs);
			  } else {
				  task.execute(paramArgs);
			  }
		  }
		  return true;
	  } catch (Exception e) {
		  throw e;
	  }
  }

  public final boolean startSafely()
  {
    boolean flag = true;
    try
    {
      // Passes a single 0, which doInBackground does not read. Any exception turns into false.
      startTask(0);
    }
    catch (Exception ex)
    {
      flag = false;
    }
    return flag;
  }

  public final void cancelTask() {
	  if (task != null) {
		  task.cancel(true);
		  task = null;
	  }
	  running = false;
  }

  public final void setContext(Context paramContext) {
	  context = paramContext;
  }

  public final void setListener(ResultListener paramResultListener) {
	  listener = paramResultListener;
  }

}
