package com.selnenia.adsdk.request;

/**
 * Callbacks a RequestTask drives: fetchData in the background, then onSuccess or onError.
 */
public abstract interface ResultListener
{
  public abstract Object fetchData()
    throws Exception;

  public abstract void onSuccess(Object... paramArrayOfObject);

  public abstract void onError(String paramString);
}
