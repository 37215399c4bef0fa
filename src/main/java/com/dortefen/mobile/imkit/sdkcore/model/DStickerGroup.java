/*
 * Plain data holder for one sticker group: its id, name and icon, sort position, two long values,
 * a default-loading int, a zip URL and its list of DSticker entries. Every field is private, and
 * each has a getter and a setter that read or store it directly, with no checks or defaults.
 */
package com.dortefen.mobile.imkit.sdkcore.model;

import java.util.List;

public class DStickerGroup {

    private String id;
    private String name;
    private String icon;
    private int sortNumber;
    /**
     * This value and checkVersion are longs that read as 0 until set.
     */
    private long updatedAt;
    private long checkVersion;
    private int defaultLoading;
    private String zipUrl;


    /**
     * The list reference is stored and returned as given, so changes made through the getter's
     * result show up in this group. It stays null until setStickers is called.
     */
    private List<DSticker> stickers;

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<DSticker> getStickers() {
        return stickers;
    }

    public int getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(int sortNumber) {
        this.sortNumber = sortNumber;
    }

    public void setStickers(List<DSticker> stickers) {
        this.stickers = stickers;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getCheckVersion() {
        return checkVersion;
    }

    public void setCheckVersion(long checkVersion) {
        this.checkVersion = checkVersion;
    }

    public int getDefaultLoading() {
        return defaultLoading;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setDefaultLoading(int defaultLoading) {
        this.defaultLoading = defaultLoading;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }
}
