package com.brivovia.payment.util2;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonConverter {
	/**
	 * Joins the elements with commas: maps through toJsonObject, lists through this method and
	 * other values as strings, as toJsonObject does. An empty list gives "[]", and an empty map
	 * element comes out as null.
	 */
	public static String toJsonArray(List<Map<String, Object>> paramList) throws JSONException {
		StringBuffer localStringBuffer1 = new StringBuffer();
		localStringBuffer1.append("[");

		for (int i = 0; i < paramList.size(); i++) {
			Object localObject = paramList.get(i);
			String element = localObject instanceof Map ? String.valueOf(toJsonObject((Map) localObject))
					: localObject instanceof List ? toJsonArray((List) localObject) : JSONObject.quote(String.valueOf(localObject));
			// The last element gets no comma, so nothing needs trimming afterwards.
			if (i == paramList.size() - 1)
				localStringBuffer1.append(element);
			else {
				localStringBuffer1.append(element + ",");
			}
		}
		StringBuffer localStringBuffer2 = localStringBuffer1;
		if (localStringBuffer1.length() > 1) {
			localStringBuffer2 = new StringBuffer(localStringBuffer1.substring(0, localStringBuffer1.length()));
		}
		localStringBuffer2.append("]");
		return localStringBuffer2.toString();
	}

	public static Map<String, String> parseMap(String paramString) {
		return null;
	}

	/**
	 * Builds a JSON object from the map; nested maps and lists are converted recursively, other values become
	 * strings. Returns null for an empty map.
	 */
	public static JSONObject toJsonObject(Map paramMap) throws JSONException {
		if (!paramMap.isEmpty()) {
			StringBuffer localStringBuffer = new StringBuffer();
			localStringBuffer.append("{");
			Iterator localIterator = paramMap.entrySet().iterator();

			while (localIterator.hasNext()) {
				Map.Entry localEntry = (Map.Entry) localIterator.next();
				// Keys must be Strings; any other key type throws ClassCastException.
				String str = (String) localEntry.getKey();
				Object localObject = localEntry.getValue();
				localStringBuffer.append(JSONObject.quote(String.valueOf(str)) + ":");

				if ((localObject instanceof Map)) {
					Map localMap = (Map) localObject;
					localStringBuffer.append(toJsonObject(localMap) + ",");
				} else if ((localObject instanceof List)) {
					List localList = (List) localObject;
					localStringBuffer.append(toJsonArray(localList) + ",");
				} else {
					// Scalars are always quoted, so 5 becomes "5" and a null value becomes the
					// string "null".
					localStringBuffer.append(JSONObject.quote(String.valueOf(localObject)) + ",");
				}
			}
			// drop the trailing comma
			StringBuffer localStringBuffer2 = localStringBuffer;
			if (localStringBuffer.length() > 1) {
				// Example: {"a":"1", becomes {"a":"1".
				localStringBuffer2 = new StringBuffer(localStringBuffer.substring(0, localStringBuffer.length() - 1));
			}
			localStringBuffer2.append("}");
			return new JSONObject(localStringBuffer2.toString());
		}
		return null;
	}
}
