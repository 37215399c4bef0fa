/*
 * Serializable pair of a messageId key and a content string, with content described by its field
 * comment as a conversation id. The class comment restricts the type to that single purpose, and
 * no checks are made on either value.
 */
package com.dortefen.mobile.base.dbcenter.db.bean;

import java.io.Serializable;

/**
 * 最大消息ID
 * 单一职责；不要在这肥哦！！！！
 */
public class MessageSyncEntity implements Serializable{

	public MessageSyncEntity() {
	}

	/**
	 * 消息id
	 */
	private String messageId;
	/**
	 * 会话id
	 */
	private String content;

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

	public MessageSyncEntity(String messageId) {
		this.messageId = messageId;
	}

	public MessageSyncEntity(String messageId, String content) {
		this.messageId = messageId;
		this.content = content;
	}

}
