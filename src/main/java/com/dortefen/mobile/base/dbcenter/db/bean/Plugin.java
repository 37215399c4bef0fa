/*
 * Serializable record of one plugin keyed by pluginId: its name, an Integer version code with a
 * display version name, a URL, and a content string used for local serialized storage. It holds
 * data only, and no version comparison or parsing happens here.
 */
package com.dortefen.mobile.base.dbcenter.db.bean;

import java.io.Serializable;

/**
 * 单一职责：只存插件信息
 */
public class Plugin implements Serializable {

	public Plugin() {
	}

	public String getContent() {
		return content;
	}

	public String getPluginId() {
		return pluginId;
	}

	public String getPluginName() {
		return pluginName;
	}

	public String getUrl() {
		return url;
	}

	public Integer getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}

	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * Sets only the key. versionCode stays null, so unboxing it without a check throws
	 * NullPointerException.
	 */
	public Plugin(String pluginId) {
		this.pluginId = pluginId;
	}

	private String pluginId;
	private String pluginName;
	private Integer versionCode;
	private String versionName;
	private String url;
	/**
	 * 安装未安装的本地序列化存放
	 */
	private String content;

	public Plugin(String pluginId, String pluginName, Integer versionCode, String versionName, String url, String content) {
		this.pluginId = pluginId;
		this.pluginName = pluginName;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.url = url;
		this.content = content;
	}

}
