/*
 * Serializable row for one sticker group with its download data. getStickers loads the group's
 * stickers through the attached DaoSession on first use and then keeps them. Nothing in the class
 * clears that list. A change to the stored stickers, or to groupId, after the first call is
 * therefore not seen by this object.
 */
package com.dortefen.mobile.base.dbcenter.db.bean;

import com.dortefen.mobile.base.dbcenter.db.dao.DaoSession;

import org.greenrobot.greendao.DaoException;

import java.io.Serializable;
import java.util.List;

/**
 * A sticker group as last downloaded, with its stickers (Sticker rows of this groupId).
 */
public class StickerGroup implements Serializable {

	/**
	 * The key of the row, and the value getStickers passes to the sticker query.
	 */
	private String groupId;
	private String name;
	private String icon;
	private String zipUrl;
	private Integer sortNumber;
	private Long updatedTime;
	private String defaultLoading;
	private Long checkVersion;

	/**
	 * Null until getStickers first runs. Because it is not transient, a serialized group carries
	 * an already loaded list with it.
	 */
	private List<Sticker> stickers;
	/**
	 * Transient, so a deserialized group has no session, and getStickers throws until
	 * __setDaoSession is called again.
	 */
	private transient DaoSession daoSession;

	public StickerGroup() {
	}

	public StickerGroup(String groupId) {
		this.groupId = groupId;
	}

	public StickerGroup(String groupId, String name, String icon, String zipUrl, Integer sortNumber, Long updatedTime, String defaultLoading, Long checkVersion) {
		this.groupId = groupId;
		this.name = name;
		this.icon = icon;
		this.zipUrl = zipUrl;
		this.sortNumber = sortNumber;
		this.updatedTime = updatedTime;
		this.defaultLoading = defaultLoading;
		this.checkVersion = checkVersion;
	}

	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getZipUrl() {
		return zipUrl;
	}

	public void setZipUrl(String zipUrl) {
		this.zipUrl = zipUrl;
	}

	public Integer getSortNumber() {
		return sortNumber;
	}

	public void setSortNumber(Integer sortNumber) {
		this.sortNumber = sortNumber;
	}

	public Long getUpdatedTime() {
		return updatedTime;
	}

	public void setUpdatedTime(Long updatedTime) {
		this.updatedTime = updatedTime;
	}

	public String getDefaultLoading() {
		return defaultLoading;
	}

	public void setDefaultLoading(String defaultLoading) {
		this.defaultLoading = defaultLoading;
	}

	public Long getCheckVersion() {
		return checkVersion;
	}

	public void setCheckVersion(Long checkVersion) {
		this.checkVersion = checkVersion;
	}

	/** To-many relationship, resolved on first access. */
	public List<Sticker> getStickers() {
		// The list is loaded only once. An empty result is an empty list, not null, so it is not
		// queried again either.
		if (stickers == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			List<Sticker> stickersNew = daoSession.getStickerDao()._queryStickerGroup_Stickers(groupId);
			synchronized (this) {
				// The check is repeated under the lock, so when two threads both query, the first
				// list stored is kept and the second is dropped.
				if (stickers == null) {
					stickers = stickersNew;
				}
			}
		}
		return stickers;
	}
}
