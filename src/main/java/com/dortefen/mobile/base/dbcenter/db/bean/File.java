/*
 * Serializable row describing a file: its id, location, name and type, integer operation and state
 * codes, start and end timestamps as Long, the owning user id and a related contact id. All values
 * are plain nullable fields with no validation, and the class comment asks that the table stay
 * small. Instances come from the empty constructor, the id-only constructor or the full
 * constructor.
 */
package com.dortefen.mobile.base.dbcenter.db.bean;

import java.io.Serializable;

/**
 * 临时存放文件，不要在这表存放太多数据
 */
public class File implements Serializable{

	public File() {
	}

	public String getContactID() {
		return contactID;
	}

	public Long getEndTime() {
		return endTime;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Integer getOperate() {
		return operate;
	}

	public String getPath() {
		return path;
	}

	public Long getStartTime() {
		return startTime;
	}

	public Integer getState() {
		return state;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getUserID() {
		return userID;
	}

	public void setContactID(String contactID) {
		this.contactID = contactID;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOperate(Integer operate) {
		this.operate = operate;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * Leaves every field except id null, so callers reading the Integer and Long fields must
	 * handle null before unboxing.
	 */
	public File(String id) {
		this.id = id;
	}

	private String id;
	/**
	 * 文件路径
	 */
	private String path;
	/**
	 * 文件名称
	 */
	private String name;
	/**
	 * 文件类型
	 */
	private String type;
	/**
	 * 操作
	 */
	private Integer operate;
	/**
	 * 状态
	 */
	private Integer state;
	/**
	 * 开始时间
	 */
	private Long startTime;
	/**
	 * 结束时间
	 */
	private Long endTime;
	/**
	 * 用户id
	 */
	private String userID;
	/**
	 * 如果发送合并消息转发出去的，用这个对象标记一下去哪了
	 * 如果接收联系人合并消息，用这个一下是哪转发过来的
	 */
	private String contactID;

	/**
	 * Declared after the commented fields, yet passed as the second argument of the full
	 * constructor.
	 */
	private String url;

	/**
	 * Argument order differs from field order: url comes right after id, as in new File(id, url,
	 * path, name, ...). Swapping url and path still compiles because both are String.
	 */
	public File(String id, String url, String path, String name, String type, Integer operate, Integer state, Long startTime, Long endTime, String userID, String contactID) {
		this.id = id;
		this.path = path;
		this.name = name;
		this.type = type;
		this.operate = operate;
		this.state = state;
		this.startTime = startTime;
		this.endTime = endTime;
		this.userID = userID;
		this.contactID = contactID;
		this.url = url;
	}

}
