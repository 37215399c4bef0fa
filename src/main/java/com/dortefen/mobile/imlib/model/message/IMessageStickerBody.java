/*
 * Holds a sticker message's ids, remote address, local file name, description and extra text, and
 * gives the IMessageBody base the sticker body type tag and preview text. Instances are filled
 * through setters and copied between components by writing the fields to a Parcel and rebuilding
 * them through CREATOR in the same order.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.user.IMUser;

public class IMessageStickerBody extends IMessageBody implements Parcelable {
    private String stickerId;               //表情ID
    private String stickerGroupId;          //表情组ID
    private String url;                     //表情远程地址
    private String intro;                   //表情描述
    private String fileName;                //本地文件名
    private String extra;                   //扩展


    @Override
    protected void setBodyType() {
        this.bodyType = "MIS:StickerMsg";
    }

    public IMessageStickerBody() {
    }

    /**
     * Uses the description as the preview when it has text. A null or empty intro falls back to
     * the fixed sticker placeholder, so the digest is never null.
     */
    @Override
    protected String getMessageDigest() {
        if (TextUtils.isEmpty(intro)) {
            return "[表情]";
        } else {
            return intro;
        }
    }


    /**
     * Unlike the digest, the plain text ignores intro and is always the fixed placeholder.
     */
    @Override
    public String getPlainText() {
        return "[表情]";
    }

    public String getExtra() {
        return extra;
    }

    public String getFileName() {
        return fileName;
    }

    public String getIntro() {
        return intro;
    }

    public String getStickerGroupId() {
        return stickerGroupId;
    }

    public String getStickerId() {
        return stickerId;
    }

    public String getUrl() {
        return url;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setStickerGroupId(String stickerGroupId) {
        this.stickerGroupId = stickerGroupId;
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

    /**
     * Writes six strings, then the inherited sender. The Parcel constructor reads them back in
     * exactly this order, so adding or reordering a field needs the same change in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.stickerId);
        dest.writeString(this.stickerGroupId);
        dest.writeString(this.url);
        dest.writeString(this.intro);
        dest.writeString(this.fileName);
        dest.writeString(this.extra);
        dest.writeParcelable(this.imUser, flags);
    }

    /**
     * Reads fields by position. imUser is loaded with IMUser's class loader so the nested
     * Parcelable can be built.
     */
    protected IMessageStickerBody(Parcel in) {
        this.stickerId = in.readString();
        this.stickerGroupId = in.readString();
        this.url = in.readString();
        this.intro = in.readString();
        this.fileName = in.readString();
        this.extra = in.readString();
        this.imUser = in.readParcelable(IMUser.class.getClassLoader());
    }

    /**
     * Static factory the Android Parcel system uses to rebuild single instances and typed arrays.
     */
    public static final Parcelable.Creator<IMessageStickerBody> CREATOR = new Parcelable.Creator<IMessageStickerBody>() {
        @Override
        public IMessageStickerBody createFromParcel(Parcel source) {
            return new IMessageStickerBody(source);
        }

        @Override
        public IMessageStickerBody[] newArray(int size) {
            return new IMessageStickerBody[size];
        }
    };
}
