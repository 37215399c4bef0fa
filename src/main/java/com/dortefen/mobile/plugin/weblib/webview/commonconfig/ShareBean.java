/*
 * Holds share data (title, link, description, thumbnail) and carries it across a Parcel. The
 * summary, imgUrl and webUrl fields are fallbacks that the getters read only when description,
 * thumbPath or url is null. writeToParcel writes the getter results, so after a round trip each
 * fallback is folded into its main field and the three fallback fields come back null.
 */
package com.dortefen.mobile.plugin.weblib.webview.commonconfig;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 分享实体
 */

public class ShareBean implements Parcelable {

    public String title;
    public String url;
    public String description;
    private String thumbPath;
    public String summary;
    public String imgUrl;
    public String webUrl;

    /**
     * Falls back to imgUrl only when thumbPath is null. For example, a null thumbPath with imgUrl
     * "a.png" returns "a.png".
     */
    public String getThumbPath() {
        return thumbPath == null ? imgUrl : thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description == null ? summary : description;
    }

    public String getUrl() {
        return url == null ? webUrl : url;
    }

    public ShareBean(String title, String url, String description) {
        this.title = title;
        this.url = url;
        this.description = description;
    }

    public ShareBean(String title, String url, String description, String thumbPath) {
        this.title = title;
        this.url = url;
        this.description = description;
        this.thumbPath = thumbPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the resolved values. For example, a null url with webUrl "w" is restored with url
     * "w".
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(getUrl());
        dest.writeString(getDescription());
        dest.writeString(getThumbPath());
    }

    /**
     * Reads title, url, description and thumbPath in the order writeToParcel writes them.
     */
    protected ShareBean(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.description = in.readString();
        this.thumbPath = in.readString();
    }

    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel source) {
            return new ShareBean(source);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };
}
