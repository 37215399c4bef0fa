/*
 * Parcelable record for one sticker, with a remote url and an optional local file path. getPath
 * picks the local file when it exists and the url otherwise, then keeps that choice in cachedPath
 * for later calls. cachedPath is not parceled, so a copy rebuilt from a Parcel makes its own
 * choice on its first getPath call.
 */
package com.dortefen.mobile.sticker.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

public class StickerModel implements Parcelable {

    private String stickerId;
    private String stickerGroupId;
    private String stickerGroupName;
    private String url;
    private String intro;
    private String fileName;
    private String localPath;
    private String staticUrl;
    /**
     * Set by the first getPath call and never cleared, so a later setLocalPath or setUrl call, or
     * a file appearing or disappearing, does not change what getPath returns.
     */
    private String cachedPath;

    public StickerModel() {
    }


    public String getFileName() {
        return fileName;
    }

    public String getIntro() {
        return intro;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * 如果已经缓存了路径则，直接返回缓存的路径
     * 获取不到时，如果本地地址不存在，则返回网络地址
     *
     * @return 路径
     */
    public String getPath() {
        // A cached null looks the same as no cache, so when the chosen value is null the lookup
        // repeats on every call.
        if(cachedPath != null){
            return cachedPath;
        }

        if (TextUtils.isEmpty(localPath)) {
            return cachedPath = url;
        }
        // The file system is checked only on the uncached path; for example, a localPath whose
        // file was deleted falls back to url, and that url is then cached.
        File file = new File(localPath);
        return cachedPath = file.exists() ? localPath : url;
    }

    public String getStaticUrl() {
        return staticUrl;
    }

    public String getStickerGroupId() {
        return stickerGroupId;
    }

    public String getStickerGroupName() {
        return stickerGroupName;
    }

    public String getStickerId() {
        return stickerId;
    }

    public String getUrl() {
        return url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setStaticUrl(String staticUrl) {
        this.staticUrl = staticUrl;
    }

    public void setStickerGroupId(String stickerGroupId) {
        this.stickerGroupId = stickerGroupId;
    }

    public void setStickerGroupName(String stickerGroupName) {
        this.stickerGroupName = stickerGroupName;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor's order, where staticUrl sits between url and intro in
        // both.
        dest.writeString(this.stickerId);
        dest.writeString(this.stickerGroupId);
        dest.writeString(this.stickerGroupName);
        dest.writeString(this.url);
        dest.writeString(this.staticUrl);
        dest.writeString(this.intro);
        dest.writeString(this.fileName);
        dest.writeString(this.localPath);
    }

    protected StickerModel(Parcel in) {
        this.stickerId = in.readString();
        this.stickerGroupId = in.readString();
        this.stickerGroupName = in.readString();
        this.url = in.readString();
        this.staticUrl = in.readString();
        this.intro = in.readString();
        this.fileName = in.readString();
        this.localPath = in.readString();
    }

    public static final Creator<StickerModel> CREATOR = new Creator<StickerModel>() {
        @Override
        public StickerModel createFromParcel(Parcel source) {
            return new StickerModel(source);
        }

        @Override
        public StickerModel[] newArray(int size) {
            return new StickerModel[size];
        }
    };
}
