/*
 * greenDAO entity linking one contact to one group through contactID and groupID, with a Long id
 * key. Once attached via __setDaoSession, getContact loads the matching Contact through the
 * session's ContactDao and caches it together with the key it was loaded for. setContact updates
 * the object, the key and the cache together. delete, update and refresh throw DaoException while
 * detached.
 */
package com.dortefen.mobile.base.dbcenter.db.bean;

import com.dortefen.mobile.base.dbcenter.db.dao.DaoSession;
import com.dortefen.mobile.base.dbcenter.db.dao.GroupMemberDao;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

public class GroupMember implements Serializable {

	private Long id;
	private String contactID;
	private String groupID;
	private transient DaoSession daoSession;
	private transient GroupMemberDao myDao;
	private Contact contact;
	/**
	 * Transient, so after Java deserialization it is null and the next getContact queries again,
	 * which throws unless the session has been reattached.
	 */
	private transient String contact__resolvedKey;

	public GroupMember() {
	}

	public GroupMember(Long id) {
		this.id = id;
	}

	public GroupMember(Long id, String contactID, String groupID) {
		this.id = id;
		this.contactID = contactID;
		this.groupID = groupID;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getGroupMemberDao() : null;
	}

	private void __throwIfDetached() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
	}

	public void delete() {
		__throwIfDetached();
		myDao.delete(this);
	}

	/** To-one relationship, resolved on first access. */
	public Contact getContact() {
		String __key = this.contactID;
		// The cache check compares by reference. A new load happens when nothing has been resolved
		// yet, or when contactID now refers to a different String object than the one last loaded.
		if (contact__resolvedKey == null || contact__resolvedKey != __key) {
			__throwIfDetached();
			Contact contactNew = daoSession.getContactDao().load(__key);
			synchronized (this) {
				contact = contactNew;
				contact__resolvedKey = __key;
			}
		}
		return contact;
	}

	public String getContactID() {
		return contactID;
	}

	public String getGroupID() {
		return groupID;
	}

	public Long getId() {
		return id;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void setContact(Contact contact) {
		synchronized (this) {
			this.contact = contact;
			// Keeps contactID in step with the object and marks it resolved, so a following
			// getContact returns this object without a query. Passing null clears both.
			contactID = contact == null ? null : contact.getContactID();
			contact__resolvedKey = contactID;
		}
	}

	public void setContactID(String contactID) {
		this.contactID = contactID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void update() {
		__throwIfDetached();
		myDao.update(this);
	}

	public void refresh() {
		__throwIfDetached();
		myDao.refresh(this);
	}

}
