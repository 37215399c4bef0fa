/*
 * Serializable record of six nullable values: file id, thread id, start and end positions,
 * completed size and URL. It has an empty constructor, a key-only constructor that sets fileId,
 * and a full constructor in field order. Nothing here checks or relates the values, so callers
 * must keep positions and completed size consistent themselves.
 */
package com.dortefen.mobile.base.dbcenter.db.bean;

import java.io.Serializable;

public class Download implements Serializable{

	private String fileId;
	private Integer threadId;
	private Integer startPos;
	private Integer endPos;
	/**
	 * Spelled compeleteSize here, and the getter, setter and constructor parameter use the same
	 * spelling.
	 */
	private Integer compeleteSize;
	private String url;

	public Download() {
	}

	public Integer getCompeleteSize() {
		return compeleteSize;
	}

	public Integer getEndPos() {
		return endPos;
	}

	public String getFileId() {
		return fileId;
	}

	public Integer getStartPos() {
		return startPos;
	}

	public Integer getThreadId() {
		return threadId;
	}

	public String getUrl() {
		return url;
	}

	public void setCompeleteSize(Integer compeleteSize) {
		this.compeleteSize = compeleteSize;
	}

	public void setEndPos(Integer endPos) {
		this.endPos = endPos;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setStartPos(Integer startPos) {
		this.startPos = startPos;
	}

	public void setThreadId(Integer threadId) {
		this.threadId = threadId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Download(String fileId) {
		this.fileId = fileId;
	}

	public Download(String fileId, Integer threadId, Integer startPos, Integer endPos, Integer compeleteSize, String url) {
		this.fileId = fileId;
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.url = url;
	}
}
