/*
 * Event-configuration request parameters: the version and session id are passed up to VersionInfo,
 * and this class adds the app version, a target app version, a config version number and a
 * platform string, which the constructor sets to "android" and a setter can later change.
 */
package com.dortefen.wmdalite.datastruct.bean;

/**
 * 传送事件属性
 * 
 */
public class AutoTrackEventParameter extends VersionInfo {
	private int config_version;

	/**
	 * 事件要被执行到的版本
	 */
	private String config_appversion;

	/**
	 * app版本
	 */
	private String appversion;

	/**
	 * app平台
	 */
	private String os;

	public AutoTrackEventParameter(int version, String sessionId, String appversion, String config_appversion, int config_version) {
		super(version, sessionId);
		this.appversion = appversion;
		this.config_appversion = config_appversion;
		this.os = "android";
		this.config_version = config_version;
	}

	public String getAppversion() {
		return appversion;
	}

	public String getConfig_appversion() {
		return config_appversion;
	}

	public int getConfig_version() {
		return config_version;
	}

	public String getOs() {
		return os;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	public void setConfig_appversion(String config_appversion) {
		this.config_appversion = config_appversion;
	}

	public void setConfig_version(int config_version) {
		this.config_version = config_version;
	}

	public void setOs(String os) {
		this.os = os;
	}

	/**
	 * Leaves out config_appversion.
	 */
	@Override
	public String toString() {
		return " appversion:" + appversion + " os:" + os + " config_version:" + config_version;
	}

}
