/*
 * Describes a file attached to a message: local paths, remote URL, size, type, duration, thumbnail
 * data and a selection flag. It travels between Android components as a Parcelable. isImage and
 * isVideo classify the file by parsing filePath as a Uri and asking PhotoMetadataUtils, with the
 * application context from BaseApplication. writeToParcel and the Parcel constructor list the
 * fields in the same order, which is what keeps the round trip aligned.
 */
package com.dortefen.mobile.imlib.model.message.internal;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

public class IMFile implements Parcelable {
    public long fileId;
    public String filePath;
    public String fileName;
    public String fileUrl;
    /**
     * writeToParcel does not write this field, so a copy rebuilt from a Parcel has it null.
     */
    public String filePath2;
    public long fileSize;
    public String fileType;
    public String duration;

    public boolean isChoose = false;

    /**
     * 视频的缩略图
     **/
    public String thumbNailPath;
    public String thumbNailUrl;

    public int thumbNailWidth;
    public int thumbNailHeight;

    /**
     * messageTime and direction are not parcelled either; after a round trip they are 0 and null.
     */
    public long messageTime;
    public String direction;

    public boolean isImage() {
        // A null or empty path returns false before any parsing, so Uri.parse is never handed
        // null.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return PhotoMetadataUtils.isImageType(BaseApplication.getAppContext(), Uri.parse(filePath));
    }

    public boolean isVideo() {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return PhotoMetadataUtils.isVideoType(BaseApplication.getAppContext(), Uri.parse(filePath));
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.fileId);
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
        dest.writeString(this.fileUrl);
        dest.writeLong(this.fileSize);
        dest.writeString(this.fileType);
        // The boolean goes out as one byte, 1 for true and 0 for false; the reader below treats
        // any non-zero byte as true.
        dest.writeByte(this.isChoose ? (byte) 1 : (byte) 0);
        dest.writeString(this.thumbNailPath);
        dest.writeString(this.thumbNailUrl);
        dest.writeInt(this.thumbNailWidth);
        dest.writeInt(this.thumbNailHeight);
        dest.writeString(this.duration);
    }

    public IMFile() {
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them; adding a field means adding
     * it at the same spot on both sides.
     */
    protected IMFile(Parcel in) {
        this.fileId = in.readLong();
        this.fileName = in.readString();
        this.filePath = in.readString();
        this.fileUrl = in.readString();
        this.fileSize = in.readLong();
        this.fileType = in.readString();
        this.isChoose = in.readByte() != 0;
        this.thumbNailPath = in.readString();
        this.thumbNailUrl = in.readString();
        this.thumbNailWidth = in.readInt();
        this.thumbNailHeight = in.readInt();
        this.duration = in.readString();
    }

    public static final Parcelable.Creator<IMFile> CREATOR = new Parcelable.Creator<IMFile>() {
        @Override
        public IMFile createFromParcel(Parcel source) {
            return new IMFile(source);
        }

        @Override
        public IMFile[] newArray(int size) {
            return new IMFile[size];
        }
    };
}
