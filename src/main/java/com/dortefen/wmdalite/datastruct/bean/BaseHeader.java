package com.dortefen.wmdalite.datastruct.bean;

/**
 * Version, session and device id heading a report.
 */
public class BaseHeader extends VersionInfo {

	public String deviceId;

	public BaseHeader(int version, String sessionId, String deviceId) {
		super(version, sessionId);
		this.deviceId = deviceId;
	}
}
