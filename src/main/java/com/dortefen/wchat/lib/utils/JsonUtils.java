/*
 * Converts between org.json trees and plain Java collections in both directions. toMap and toList
 * walk a JSONObject or JSONArray through convertJsonValue, which maps JSONObject.NULL to null and
 * recurses into nested objects and arrays. toJSON does the reverse for Maps and Iterables.
 */
package com.dortefen.wchat.lib.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * An object with no keys has names() returning null, so this is true only for an empty object.
     */
    public static boolean isEmptyObject(JSONObject object) {
        return object.names() == null;
    }

    /**
     * Throws JSONException if key is missing or its value is not an object.
     */
    public static Map<String,Object> getMap(JSONObject jsonObject, String key) throws JSONException {
        JSONObject value = jsonObject.getJSONObject(key);
        return toMap(value);
    }
    
    /**
     * 转换为json格式
     * @param object
     * @return
     * @throws JSONException
     */
    public static Object toJSON(Object object) throws JSONException {
        // Maps become JSONObjects whose keys come from toString and whose values are converted
        // recursively. Iterable elements are converted recursively. Any other value, including null, is
        // returned unchanged.
        if (object instanceof Map) {
            JSONObject json = new JSONObject();
            Map map = (Map) object;
            for (Object key : map.keySet()) {
                json.put(key.toString(), toJSON(map.get(key)));
            }
            return json;
        } else if (object instanceof Iterable) {
            JSONArray json = new JSONArray();
            for (Object value : ((Iterable) object)) {
                json.put(toJSON(value));
            }
            return json;
        } else {
            return object;
        }
    }

    /**
     * Nested objects and arrays become Maps and Lists recursively, JSON null becomes Java null,
     * and strings, numbers and booleans pass through unchanged.
     */
    private static Object convertJsonValue(Object value) throws JSONException {
        Object result = null;
        if (value == JSONObject.NULL) {
            result = null;
        } else if (value instanceof JSONObject) {
            result = toMap((JSONObject)value);
        } else if (value instanceof JSONArray) {
            result = toList((JSONArray)value);
        } else {
            result = value;
        }
        return result;
    }
    
    /**
     * 把JSONArray转换为List
     * @param array
     * @return
     * @throws JSONException
     */
	public static List toList(JSONArray array) throws JSONException {
		// Order is kept: element i of the array becomes element i of the list.
		List list = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			Object result = convertJsonValue(array.get(i));
			list.add(result);
		}
		return list;
	}

	/**
	 * 把JSONObject转换为Map
	 * @param object
	 * @return
	 * @throws JSONException
	 */
	public static Map<String, Object> toMap(JSONObject object) throws JSONException {
		// A HashMap, so the object's key order is not kept.
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object result = convertJsonValue(object.get(key));
			map.put(key, result);
		}
		return map;
	}
}
