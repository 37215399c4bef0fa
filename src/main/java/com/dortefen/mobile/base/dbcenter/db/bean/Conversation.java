/*
 * Serializable per-conversation settings record keyed by ID, holding pin, do-not-disturb and
 * still-in-group flags plus an owning user id. The flags are nullable Boolean, so an unset value
 * stays distinct from false. The get-prefixed getters return the raw value, while the is-prefixed
 * no-argument methods map null to a default. The one-argument isX methods are chainable setters
 * that return this, so a record can be built as new
 * Conversation(id).isTop(true).isMsgDisturb(false).
 */
package com.dortefen.mobile.base.dbcenter.db.bean;

import java.io.Serializable;

public class Conversation implements Serializable {
	private String ID;		//会话ID：对方id，或群id
	private Boolean isTop;	//是否置顶
	private Boolean isMsgDisturb;	//是否免打扰
	private Boolean isInTheGroup;	//群对象里面是否还在群内
	private String userId;

	public Conversation() {
	}

	public String getID() {
		return ID;
	}

	public Boolean getIsInTheGroup() {
		return isInTheGroup;
	}

	public Boolean getIsMsgDisturb() {
		return isMsgDisturb;
	}

	public Boolean getIsTop() {
		return isTop;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Chainable setter with the same effect as setID, returning this for fluent building.
	 */
	public Conversation id(String id) {
		this.ID = id;
		return this;
	}

	public Conversation isInTheGroup(boolean isInTheGroup) {
		this.isInTheGroup = isInTheGroup;
		return this;
	}

	public Conversation isMsgDisturb(boolean isMsgDisturb) {
		this.isMsgDisturb = isMsgDisturb;
		return this;
	}

	public Conversation isTop(boolean isTop) {
		this.isTop = isTop;
		return this;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setIsInTheGroup(Boolean isInTheGroup) {
		this.isInTheGroup = isInTheGroup;
	}

	public void setIsMsgDisturb(Boolean isMsgDisturb) {
		this.isMsgDisturb = isMsgDisturb;
	}

	public void setIsTop(Boolean isTop) {
		this.isTop = isTop;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Conversation(String ID) {
		this.ID = ID;
	}

	/**
	 * An unset flag counts as still in the group: new Conversation("g1") gives getIsInTheGroup()
	 * null but isInTheGroup() true. The other two is-methods default to false instead.
	 */
	public boolean isInTheGroup() {
		return this.isInTheGroup == null ? true : this.isInTheGroup;
	}

	public boolean isMsgDisturb() {
		return this.isMsgDisturb == null ? false : this.isMsgDisturb;
	}

	public boolean isTop() {
		return this.isTop == null ? false : this.isTop;
	}

	public Conversation(String ID, Boolean isTop, Boolean isMsgDisturb, Boolean isInTheGroup, String userId) {
		this.ID = ID;
		this.isTop = isTop;
		this.isMsgDisturb = isMsgDisturb;
		this.isInTheGroup = isInTheGroup;
		this.userId = userId;
	}

}
