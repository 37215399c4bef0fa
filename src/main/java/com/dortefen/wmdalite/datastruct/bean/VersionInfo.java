package com.dortefen.wmdalite.datastruct.bean;

/**
 * The protocol version and session of a message to the statistics server.
 */
public class VersionInfo {

	public int version;
	public String sessionId;

	public VersionInfo(int version, String sessionId) {
		this.version = version;
		this.sessionId = sessionId;
	}
}
