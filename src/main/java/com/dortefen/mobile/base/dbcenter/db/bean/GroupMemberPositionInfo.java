/*
 * Serializable record keyed by targetId that stores per-member position-check data for a group as
 * raw strings. memberPots and memberJoin hold JSON text shaped as their field comments describe,
 * alongside a check count, an interval value and a version string. Nothing here parses or checks
 * that JSON, so every reader and writer must agree on its shape.
 */
package com.dortefen.mobile.base.dbcenter.db.bean;

import java.io.Serializable;

/**
 * 群成员最后一个礼拜的查岗信息，应该过期一个清理一个这玩意。
 */
public class GroupMemberPositionInfo implements Serializable{
	/**
	 * 群组id 联系人id
	 */
	private String targetId;
	/**
	 * json：{contactId1: pots, contactId2: pots, contactId1: pots} [第一星期第一次,第一星期第二次,第一星期第一次回车]
	 */
	private String memberPots;
	/**
	 * json [[id, month, day],[id, month, day],[id, month, day]]
	 */
	private String memberJoin;
	/**
	 * 查岗次数
	 */
	private Integer interval1;
	/**
	 * 每次查岗时间间隔
	 */
	private String interval2;
	/**
	 * 版本号
	 */
	private String version;

	public GroupMemberPositionInfo() {
	}

	/**
	 * interval1 is an Integer while interval2 is a String, and the full constructor takes them in
	 * that order, so the two are not interchangeable.
	 */
	public Integer getInterval1() {
		return interval1;
	}

	public String getInterval2() {
		return interval2;
	}

	public String getMemberJoin() {
		return memberJoin;
	}

	public String getMemberPots() {
		return memberPots;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getVersion() {
		return version;
	}

	public void setInterval1(Integer interval1) {
		this.interval1 = interval1;
	}

	public void setInterval2(String interval2) {
		this.interval2 = interval2;
	}

	public void setMemberJoin(String memberJoin) {
		this.memberJoin = memberJoin;
	}

	public void setMemberPots(String memberPots) {
		this.memberPots = memberPots;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Sets only the key; every other field stays null until set.
	 */
	public GroupMemberPositionInfo(String targetId) {
		this.targetId = targetId;
	}

	public GroupMemberPositionInfo(String targetId, String memberPots, String memberJoin, Integer interval1, String interval2, String version) {
		this.targetId = targetId;
		this.memberPots = memberPots;
		this.memberJoin = memberJoin;
		this.interval1 = interval1;
		this.interval2 = interval2;
		this.version = version;
	}

}
