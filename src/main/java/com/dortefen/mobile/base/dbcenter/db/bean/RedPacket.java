/*
 * Record of one red packet with a Long id: the amount as a Double, a target type and target id, a
 * packet count, a description, and the packet id supplied by an interface. Unlike most records
 * here it does not implement Serializable. No amounts or counts are validated.
 */
package com.dortefen.mobile.base.dbcenter.db.bean;

public class RedPacket{

	public RedPacket() {
	}

	public String getDescription() {
		return description;
	}

	public Long getId() {
		return id;
	}

	public Double getMoney() {
		return money;
	}

	public Integer getNumber() {
		return number;
	}

	public String getRedpacketId() {
		return redpacketId;
	}

	public String getToTargetId() {
		return toTargetId;
	}

	public Integer getToType() {
		return toType;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public void setRedpacketId(String redpacketId) {
		this.redpacketId = redpacketId;
	}

	public void setToTargetId(String toTargetId) {
		this.toTargetId = toTargetId;
	}

	public void setToType(Integer toType) {
		this.toType = toType;
	}

	public RedPacket(Long id) {
		this.id = id;
	}

	private Long id;
	/**
	 * Stored as a Double, so binary rounding applies: 0.1 + 0.2 yields 0.30000000000000004. Exact
	 * money arithmetic must round or convert first.
	 */
	private Double money;

	/**
	 * 1 - 直接用户session
	 * 2 - 群组
	 */
	private Integer toType;

	/**
	 * 接受目标id
	 */
	private String toTargetId;

	/**
	 * 红包数量
	 */
	private Integer number;

	/**
	 * 说明
	 */
	private String description;

	/**
	 * 红包id，接口传过来的
	 */
	private String redpacketId;

	/**
	 * Arguments follow field order. toType and number are both Integer, and toTargetId and
	 * description are both String, so misordered arguments still compile.
	 */
	public RedPacket(Long id, Double money, Integer toType, String toTargetId, Integer number, String description, String redpacketId) {
		this.id = id;
		this.money = money;
		this.toType = toType;
		this.toTargetId = toTargetId;
		this.number = number;
		this.description = description;
		this.redpacketId = redpacketId;
	}

}
