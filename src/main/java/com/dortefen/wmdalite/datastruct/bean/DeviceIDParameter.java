package com.dortefen.wmdalite.datastruct.bean;

import java.util.HashMap;

/**
 * The body of a device id request: version, session and device info.
 */
public class DeviceIDParameter extends HashMap<String, Object> {

	public DeviceIDParameter(int version, String sessionId, DeviceInfo info) {
		put("version", version);
		put("sessionId", sessionId);
		put("info", info);
	}
}
