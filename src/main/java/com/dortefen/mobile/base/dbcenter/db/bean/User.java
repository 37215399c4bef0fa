/*
 * Serializable row for one user. getSearchHistory loads the SearchHistory rows of this user
 * through the DaoSession set by __setDaoSession and caches them. resetSearchHistory drops the
 * cache, so the next call queries again, for example after rows were added or removed.
 */
package com.dortefen.mobile.base.dbcenter.db.bean;

import com.dortefen.mobile.base.dbcenter.db.dao.DaoSession;
import com.dortefen.mobile.base.dbcenter.db.dao.SearchHistoryDao;
import com.dortefen.mobile.base.dbcenter.db.dao.UserDao;

import org.greenrobot.greendao.DaoException;

import java.io.Serializable;
import java.util.List;

/**
 * A signed-in user of this device, with the people it searched for (SearchHistory rows whose
 * userId is this id).
 */
public class User implements Serializable {

	private String id;
	private String name;
	private String gender;
	private String departFullName;
	private String portraitUri;

	/**
	 * Null means not loaded yet. resetSearchHistory sets it back to null.
	 */
	private List<SearchHistory> searchHistory;
	private transient DaoSession daoSession;
	/**
	 * The user's own DAO, set together with the session. Detaching with a null session clears
	 * both.
	 */
	private transient UserDao myDao;

	public User() {
	}

	public User(String id) {
		this.id = id;
	}

	public User(String id, String name, String gender, String departFullName, String portraitUri) {
		this.id = id;
		this.name = name;
		this.gender = gender;
		this.departFullName = departFullName;
		this.portraitUri = portraitUri;
	}

	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getUserDao() : null;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDepartFullName() {
		return departFullName;
	}

	public void setDepartFullName(String departFullName) {
		this.departFullName = departFullName;
	}

	public String getPortraitUri() {
		return portraitUri;
	}

	public void setPortraitUri(String portraitUri) {
		this.portraitUri = portraitUri;
	}

	/** To-many relationship, resolved on first access and after reset. */
	public List<SearchHistory> getSearchHistory() {
		if (searchHistory == null) {
			// myDao is non-null only after a non-null session was set, so this check also means
			// daoSession is present on the next line.
			if (myDao == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			SearchHistoryDao targetDao = daoSession.getSearchHistoryDao();
			// Queries SearchHistory rows whose userId equals this id. A user with no searches gets
			// an empty list, which is then cached.
			List<SearchHistory> searchHistoryNew = targetDao._queryUser_SearchHistory(id);
			synchronized (this) {
				if (searchHistory == null) {
					searchHistory = searchHistoryNew;
				}
			}
		}
		return searchHistory;
	}

	/**
	 * Synchronized on this, the same lock getSearchHistory uses when it stores a result, so a
	 * reset and a store never interleave.
	 */
	public synchronized void resetSearchHistory() {
		searchHistory = null;
	}
}
