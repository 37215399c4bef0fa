/*
 * greenDAO entity for a group, with category, name, counts kept as strings, admin, portrait,
 * creation time, address book and data version, plus a lazily loaded list of GroupMember rows. An
 * instance becomes attached when the framework passes it a DaoSession. After that, delete, update,
 * refresh and the first member lookup go through the session's DAOs, and they throw DaoException
 * while detached. The session fields are transient, so a Java-deserialized copy is detached, while
 * any member list already loaded travels with it.
 */
package com.dortefen.mobile.base.dbcenter.db.bean;

import com.dortefen.mobile.base.dbcenter.db.dao.DaoSession;
import com.dortefen.mobile.base.dbcenter.db.dao.GroupDao;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class Group implements Serializable {
	private String groupID;
	private String categoryID;
	private String groupName;
	private String onlineCount;
	private String memberCount;
	private String adminID;
	private String portraitURL;
	private Long createTime;
	private String addressBook;
	private Long dataVersion;
	/**
	 * Set only through __setDaoSession; while it is null, member lookups cannot run.
	 */
	private transient DaoSession daoSession;
	private transient GroupDao myDao;
	private List<GroupMember> groupMember;

	public Group() {
	}

	public Group(String groupID) {
		this.groupID = groupID;
	}

	public Group(String groupID, String categoryID, String groupName, String onlineCount, String memberCount, String adminID, String portraitURL, Long createTime, String addressBook, Long dataVersion) {
		this.groupID = groupID;
		this.categoryID = categoryID;
		this.groupName = groupName;
		this.onlineCount = onlineCount;
		this.memberCount = memberCount;
		this.adminID = adminID;
		this.portraitURL = portraitURL;
		this.createTime = createTime;
		this.addressBook = addressBook;
		this.dataVersion = dataVersion;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// Deriving myDao from the session keeps the two in step, and passing null detaches the
		// entity again.
		myDao = daoSession != null ? daoSession.getGroupDao() : null;
	}

	private void __throwIfDetached() {
		// myDao serves as the attachment marker: the CRUD methods and getGroupMember all need it
		// non-null before touching the session.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
	}

	public void delete() {
		__throwIfDetached();
		myDao.delete(this);
	}

	public String getAddressBook() {
		return addressBook;
	}

	public String getAdminID() {
		return adminID;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public Long getDataVersion() {
		return dataVersion;
	}

	public String getGroupID() {
		return groupID;
	}

	/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
	public List<GroupMember> getGroupMember() {
		// Lazy load: the query runs outside the lock, and the lock guards only the assignment. If
		// two threads race, both may query, but the re-check keeps the first stored list so both
		// callers get the same instance.
		if (groupMember == null) {
			__throwIfDetached();
			// Fetches members whose group key equals the current groupID. If groupID changes
			// later, the cached list still reflects the old id until resetGroupMember is called.
			List<GroupMember> groupMemberNew = daoSession.getGroupMemberDao()._queryGroup_GroupMember(groupID);
			synchronized (this) {
				if (groupMember == null) {
					groupMember = groupMemberNew;
				}
			}
		}
		return groupMember;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getMemberCount() {
		return memberCount;
	}

	public String getOnlineCount() {
		return onlineCount;
	}

	public String getPortraitURL() {
		return portraitURL;
	}

	/** Resets a to-many relationship, making the next get call to query for a fresh result. */
	public synchronized void resetGroupMember() {
		// Uses the same monitor as the assignment in getGroupMember. After clearing, the next get
		// call queries again and so needs an attached session.
		groupMember = null;
	}

	public void setAddressBook(String addressBook) {
		this.addressBook = addressBook;
	}

	public void setAdminID(String adminID) {
		this.adminID = adminID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setDataVersion(Long dataVersion) {
		this.dataVersion = dataVersion;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setMemberCount(String memberCount) {
		this.memberCount = memberCount;
	}

	public void setOnlineCount(String onlineCount) {
		this.onlineCount = onlineCount;
	}

	public void setPortraitURL(String portraitURL) {
		this.portraitURL = portraitURL;
	}

	/**
	 * Writes the current field values through the DAO; edits to the member list are not saved by
	 * this call.
	 */
	public void update() {
		__throwIfDetached();
		myDao.update(this);
	}

	public void refresh() {
		__throwIfDetached();
		myDao.refresh(this);
	}

}
