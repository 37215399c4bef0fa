/*
 * Serializable row for one search: the id of the person searched, the id of the user who searched,
 * and a time. The id also acts as the key of a Contact. getImUser loads that Contact through the
 * attached DaoSession and caches it. The cache is dropped when id changes, and the DaoSession is
 * set through __setDaoSession.
 */
package com.dortefen.mobile.base.dbcenter.db.bean;

import com.dortefen.mobile.base.dbcenter.db.dao.DaoSession;

import org.greenrobot.greendao.DaoException;

import java.io.Serializable;

/**
 * One person a user searched for: the person's id (a Contact id), the searching user and when.
 */
public class SearchHistory implements Serializable {

	/**
	 * Used both as this row's id and as the key passed to ContactDao.load.
	 */
	private String id;
	/**
	 * Matches User.id; User.getSearchHistory loads its rows by this value.
	 */
	private String userId;
	private Long time;

	private Contact imUser;
	/**
	 * Remembers which id the cached imUser belongs to. Being transient, it and daoSession are lost
	 * on serialization, so a deserialized copy must be attached again before getImUser can load.
	 */
	private transient String imUser__resolvedKey;
	private transient DaoSession daoSession;

	public SearchHistory() {
	}

	public SearchHistory(String id) {
		this.id = id;
	}

	public SearchHistory(String id, String userId, Long time) {
		this.id = id;
		this.userId = userId;
		this.time = time;
	}

	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	/** To-one relationship: the Contact of the searched person, resolved on first access. */
	public Contact getImUser() {
		String __key = this.id;
		// Reloads when nothing has been loaded yet or when setId changed the id since the last
		// load, so a cached Contact never belongs to another id.
		if (imUser__resolvedKey == null || !imUser__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			// When no Contact has this key, null is cached along with the key, so later calls
			// return null without querying again until the id changes.
			Contact imUserNew = daoSession.getContactDao().load(__key);
			synchronized (this) {
				imUser = imUserNew;
				imUser__resolvedKey = __key;
			}
		}
		return imUser;
	}
}
