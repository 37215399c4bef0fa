/*
 * Serializable record keyed by messageId holding one sync entry: integer way, content-type and
 * operator-type codes, the insert time as a Long, and a content string. The class comment limits
 * it to recording sync time, so unrelated data belongs elsewhere. Values are stored exactly as
 * passed, with no checks.
 */
package com.dortefen.mobile.base.dbcenter.db.bean;

import java.io.Serializable;

/**
 * 最后同步消息时间
 * 单一职责；不要在这肥哦！！！！
 */
public class ImSyncEntity implements Serializable {
	/**
	 * 用户id
	 */
	private String messageId;

	/**
	 * 获取方式
	 */
	private Integer entityWay;

	/**
	 * The meanings of the contentType and operatorType codes are not defined in this class.
	 */
	private Integer contentType;

	private Integer operatorType;
	/**
	 * 保存时间
	 */
	private Long insertTime;

	private String content;

	public ImSyncEntity() {
	}

	public String getContent() {
		return content;
	}

	public Integer getContentType() {
		return contentType;
	}

	public Integer getEntityWay() {
		return entityWay;
	}

	/**
	 * Nullable Long, so any ordering by insertTime must handle records made through the key-only
	 * constructor, where it stays null.
	 */
	public Long getInsertTime() {
		return insertTime;
	}

	public String getMessageId() {
		return messageId;
	}

	public Integer getOperatorType() {
		return operatorType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentType(Integer contentType) {
		this.contentType = contentType;
	}

	public void setEntityWay(Integer entityWay) {
		this.entityWay = entityWay;
	}

	public void setInsertTime(Long insertTime) {
		this.insertTime = insertTime;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setOperatorType(Integer operatorType) {
		this.operatorType = operatorType;
	}

	public ImSyncEntity(String messageId) {
		this.messageId = messageId;
	}

	public ImSyncEntity(String messageId, Integer entityWay, Integer contentType, Integer operatorType, Long insertTime, String content) {
		this.messageId = messageId;
		this.entityWay = entityWay;
		this.contentType = contentType;
		this.operatorType = operatorType;
		this.insertTime = insertTime;
		this.content = content;
	}

}
