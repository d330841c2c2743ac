/*
 * Owns one RequestTask and registers itself as that task's listener, so the task's results come
 * back to the subclass's ResultListener methods.
 */
package com.selnenia.adsdk.request;

import android.content.Context;

public abstract class BaseRequest implements ResultListener
{
	  private Context context;
	  private RequestTask task;

	  public BaseRequest(Context paramContext)
	  {
	    context = paramContext;
	    createTask();
	  }

	  /**
	   * With no arguments, startSafely runs the task with a single 0. Exceptions are printed, not
	   * rethrown.
	   */
	  protected final void execute(Object... paramArgs)
	  {
	    try
	    {
	      if ((paramArgs != null) && (paramArgs.length > 0))
	    	  task.startTask(paramArgs);
	      else
	    	  task.startSafely();
	    }
	    catch (Exception localException)
	    {
	      localException.printStackTrace();
	    }
	  }

	  private void createTask() {
	    if (task != null)
	      task.setListener(null);
	    task = new RequestTask();
	    task.setContext(context);
	    task.setListener(this);
	  }

	  /**
	   * Cancels any running job and builds a fresh task with this object as listener.
	   */
	  protected final void reset()
	  {
	    if (task != null)
	    {
	      task.cancelTask();
	      task = null;
	    }
	    createTask();
	  }
}
