/*
 * Holds a voice message's length, local path, remote url, optional Base64 content and listened and
 * auto-play flags. It supplies the audio body tag and a fixed preview, and copies all of these
 * plus the sender through a Parcel.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.user.IMUser;

public class IMessageVoiceBody extends IMessageBody implements Parcelable {
    private int length;
    private String filePath;
    private String url;
    private String base64;//BASE64编码
    private boolean isListened;
    //播放按钮是否自动点击，用于自动播放
    public boolean isAutoPlay = false;

    public IMessageVoiceBody() {

    }

    @Override
    protected void setBodyType() {
        this.bodyType = "audio";
    }

    /**
     * Fixed voice placeholder, whatever the length or listened state.
     */
    @Override
    protected String getMessageDigest() {
        return "[语音]";
    }

    public String getBase64() {

        return base64;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getLength() {
        return length;
    }

    public String getUrl() {
        return url;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * A length of 0 is stored as 1, so setLength never stores zero. Negative values pass through
     * unchanged.
     */
    public void setLength(int length) {
        if (length == 0) {
            this.length = 1;
        } else {
            this.length = length;
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isListened() {
        return isListened;
    }

    public void setIsListened(boolean listened) {
        isListened = listened;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans travel as ints, 1 for true and 0 for false, and the constructor treats only 1 as
     * true. The order must match the constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.length);
        dest.writeString(this.filePath);
        dest.writeString(this.url);
        dest.writeString(this.base64);
        dest.writeInt(this.isListened ? 1 : 0);
        dest.writeInt(this.isAutoPlay ? 1 : 0);
        dest.writeParcelable(this.imUser, flags);
    }

    /**
     * Reads in writeToParcel order, with imUser last through IMUser's class loader.
     */
    protected IMessageVoiceBody(Parcel in) {
        this.length = in.readInt();
        this.filePath = in.readString();
        this.url = in.readString();
        this.base64 = in.readString();
        this.isListened = in.readInt() == 1;
        this.isAutoPlay = in.readInt() == 1;
        this.imUser = in.readParcelable(IMUser.class.getClassLoader());
    }

    public static final Creator<IMessageVoiceBody> CREATOR = new Creator<IMessageVoiceBody>() {
        @Override
        public IMessageVoiceBody createFromParcel(Parcel source) {
            return new IMessageVoiceBody(source);
        }

        @Override
        public IMessageVoiceBody[] newArray(int size) {
            return new IMessageVoiceBody[size];
        }
    };
}
