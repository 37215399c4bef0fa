/*
 * Serializable record of a read mention, keyed by messageId with one free-form content string.
 * Both constructors set the key, and the two-argument form also sets content.
 */
package com.dortefen.mobile.base.dbcenter.db.bean;

import java.io.Serializable;

/**
 * 已读at消息列表
 */
public class MessageMetionReadStatus implements Serializable{

	public MessageMetionReadStatus() {
	}

	public String getContent() {
		return content;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public MessageMetionReadStatus(String messageId) {
		this.messageId = messageId;
	}

	private String messageId;
	private String content;

	public MessageMetionReadStatus(String messageId, String content) {
		this.messageId = messageId;
		this.content = content;
	}

}
