package com.selnenia.adsdk.model;

import java.io.Serializable;

public class BaseResponse
  implements Serializable
{
  private int code;
  private String context;
  private String nextPage = "";
  
  public final int getCode() {
		return code;
	}

  /**
   * code is stored before the check, so getCode shows it even when this throws. Any code outside
   * the list throws with the number as message, for example "0" for a missing code.
   */
  public final void setCode(int paramInt)
    throws Exception
  {
    code = paramInt;
    if ((code != 200) && (code != 304) && (code != 401) && (code != 403) && (code != 404) && (code != 405) && (code != 406) && (code != 407) && (code != 409) && (code != 410) && (code != 411) && (code != 412) && (code != 413) && (code != 414) && (code != 415) && (code != 500) && (code != 502) && (code != 503))
    {
      throw new Exception(String.valueOf(code));
    }
  }

  public final String getContext() {
    return context;
  }

  public final void setNextPage(String paramString) {
    nextPage = paramString;
  }

  @Override
  public String toString() {
    return new StringBuilder("BaseResponse [code=").append(code).append(", context=").append(context).append("]").toString();
  }
}
