/*
 * Collects request parameters in a TreeMap sorted through KeyComparator, which is how ApiRequest
 * receives them. putParam silently drops a pair when StringUtils.isEmpty reports the key or value
 * empty. It throws IllegalArgumentException when the key already holds a non-empty value.
 */
package com.selnenia.adsdk.request;

import com.selnenia.adsdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ParamMap
{
    TreeMap<String, String> params = new TreeMap<String, String>(new KeyComparator(this));

    List<Map<String, String>> history = new ArrayList<Map<String,String>>();

    private void putParam(String paramKey, String paramValue)
    {
      if ((!StringUtils.isEmpty(paramKey)) && (!StringUtils.isEmpty(paramValue))) {
        if (!StringUtils.isEmpty(params.get(paramKey))) {
          throw new IllegalArgumentException("该参数名{ " + paramKey + " }不可重复添加.");
        }
        params.put(paramKey, paramValue);
      }
    }

    public final void addParam(String paramKey, String paramValue)
    {
      putParam(paramKey, paramValue);
    }

    public final void addIntParam(String paramKey, int paramValue) {
        // The int is stored as its decimal text, for example 3 becomes "3".
        putParam(paramKey, String.valueOf(paramValue));
      }
}
