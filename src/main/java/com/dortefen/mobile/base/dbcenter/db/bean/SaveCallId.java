/*
 * Serializable record of one outgoing call keyed by callId: a Long agent id, a sale id, the dialed
 * number, an Integer city id and call type, and the call time. All fields are stored as passed,
 * with no checks.
 */
package com.dortefen.mobile.base.dbcenter.db.bean;

import java.io.Serializable;

/**
 * 拨打电话id
 */
public class SaveCallId implements Serializable{

	public SaveCallId() {
	}

	public Long getAgentId() {
		return agentId;
	}

	public String getCallId() {
		return callId;
	}

	public String getCallNumber() {
		return callNumber;
	}

	public Integer getCallType() {
		return callType;
	}

	public Integer getCityId() {
		return cityId;
	}

	public String getDate() {
		return date;
	}

	public String getSaleId() {
		return saleId;
	}

	public void setAgentId(Long agentId) {
		this.agentId = agentId;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public void setCallNumber(String callNumber) {
		this.callNumber = callNumber;
	}

	public void setCallType(Integer callType) {
		this.callType = callType;
	}

	public void setCityId(Integer cityId) {
		this.cityId = cityId;
	}

	/**
	 * The time is held as a String, so numeric comparison needs a conversion such as
	 * Long.parseLong first, which throws NumberFormatException on non-numeric text.
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}

	public SaveCallId(String callId) {
		this.callId = callId;
	}

	/**
	 * 拨打电话id
	 */
	private String callId;
	/**
	 * ucId
	 */
	private Long agentId;
	/**
	 * 员工
	 */
	private String saleId;
	/**
	 * 被拨电话
	 */
	private String callNumber;
	/**
	 * 拨打时所在城市
	 */
	private Integer cityId;
	/**
	 * 拨打电话用户类型， 1: 24小时客服，;
	 */
	private Integer callType;
	/**
	 * 拨打时间（长整型）
	 */
	private String date;

	/**
	 * Full constructor in field order. cityId and callType are both Integer, and saleId,
	 * callNumber and date are all String, so mixed-up arguments are not caught by the compiler.
	 */
	public SaveCallId(String callId, Long agentId, String saleId, String callNumber, Integer cityId, Integer callType, String date) {
		this.callId = callId;
		this.agentId = agentId;
		this.saleId = saleId;
		this.callNumber = callNumber;
		this.cityId = cityId;
		this.callType = callType;
		this.date = date;
	}

}
