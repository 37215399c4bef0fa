/*
 * Plain serializable holder for one sticker row, with only getters and setters. Unlike the group
 * and user beans it keeps no DaoSession, so it never loads anything by itself and needs nothing
 * attached.
 */
package com.dortefen.mobile.base.dbcenter.db.bean;

import java.io.Serializable;

/**
 * One sticker of a sticker group, with where its image is and where it was unpacked.
 */
public class Sticker implements Serializable {

	/**
	 * The key of the row.
	 */
	private String id;
	/**
	 * Matches StickerGroup.groupId; StickerGroup.getStickers loads the stickers by this value.
	 */
	private String groupId;
	private String url;
	private String iconStatic;
	private String fileName;
	private String introduction;
	private String localPath;

	public Sticker() {
	}

	/**
	 * Only the key is set here; every other field stays null.
	 */
	public Sticker(String id) {
		this.id = id;
	}

	/**
	 * Fields are assigned in the order id, groupId, url, iconStatic, fileName, introduction,
	 * localPath. All seven are Strings, so the compiler cannot catch arguments passed in the wrong
	 * order.
	 */
	public Sticker(String id, String groupId, String url, String iconStatic, String fileName, String introduction, String localPath) {
		this.id = id;
		this.groupId = groupId;
		this.url = url;
		this.iconStatic = iconStatic;
		this.fileName = fileName;
		this.introduction = introduction;
		this.localPath = localPath;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIconStatic() {
		return iconStatic;
	}

	public void setIconStatic(String iconStatic) {
		this.iconStatic = iconStatic;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
