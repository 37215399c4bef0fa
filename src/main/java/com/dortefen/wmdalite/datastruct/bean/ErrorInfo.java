/*
 * Lazily created singleton that turns an error code into a localized string through a static map
 * from codes to string resource ids.
 */
package com.dortefen.wmdalite.datastruct.bean;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误信息管理器
 * 
 */
public class ErrorInfo {

	public static int NETWORK_ERROR = 1001;
	public static int NO_LOCATION = 1002;
	public static int PERMISSION_DENY = 1003;
	public static int MDA_OK = 0;

	private static ErrorInfo Instance;

	private static Map<Integer, Integer> ErrorStringMap = new HashMap<Integer, Integer>();

	private ErrorInfo() {
	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public synchronized static ErrorInfo getIntance() {
		if (Instance == null) {
			Instance = new ErrorInfo();
		}

		return Instance;
	}

	/**
	 * Returns null for a null context or for any code that has no entry in the map.
	 */
	public String getErrorString(Context context, int errorCode) {
		if (context == null) {
			return null;
		}
		Integer id = ErrorStringMap.get(errorCode);
		if (id == null) {
			return null;
		}
		return context.getString(id);

	}

}
