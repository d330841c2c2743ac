/*
 * Orders ParamMap keys by their string form; a null on either side compares as equal.
 */
package com.selnenia.adsdk.request;

import java.util.Comparator;

final class KeyComparator
  implements Comparator<Object>
{
  final ParamMap owner;

  KeyComparator(ParamMap paramParamMap)
  {
	owner = paramParamMap;
  }

  @Override
  public final int compare(Object obj1, Object obj2) {
	if ((obj1 == null) || (obj2 == null)) {
		return 0;
	}
	return String.valueOf(obj1).compareTo(String.valueOf(obj2));
  }

}
