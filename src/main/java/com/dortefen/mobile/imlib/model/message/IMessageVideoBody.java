/*
 * Describes a video message: file name, remote and local paths, extension, size, duration,
 * thumbnail location and size, upload progress and download status. make builds a body for sending
 * from a picked IMFile. The Parcel pair carries most of these fields between components, with the
 * constructor reading in the order writeToParcel writes.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mobile.base.common.utils.FileUtils;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.message.internal.IMFile;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.TypeUtils;

public class IMessageVideoBody extends IMessageBody implements Parcelable {

    public enum IMVideoDownloadStatus {
        DOWNLOADING, SUCCESS, FAILED, PENDING
    }

    private String fileName; //文件名称
    private String urlPath;
    private String localPath;   //本地存储路径
    private String type;
    private long fileSize;
    private float sendProgress; //发送中的进度
    private IMVideoDownloadStatus fileDownloadStatus;  //文件下载状态

    //视频的缩略图
    public String thumbNailLocalPath;  //缩略图本地路径
    public String thumbNailUrl;
    /**
     * In make these are taken from the thumbnail's width and height, not from the video stream
     * itself.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * When built by make, this holds the source duration divided by 1000 with integer truncation.
     */
    private int duration;      //视频时长

    public IMessageVideoBody() {
    }

    @Override
    protected void setBodyType() {
        this.bodyType = "MIS:VideoMsg";
    }

    /**
     * Always the fixed video placeholder, whatever the fields hold.
     */
    @Override
    protected String getMessageDigest() {

        return "[视频]";
    }

    public int getDuration() {
        return duration;
    }

    public IMVideoDownloadStatus getFileDownloadStatus() {
        return fileDownloadStatus;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public String getLocalPath() {
        return localPath;
    }

    public float getSendProgress() {
        return sendProgress;
    }

    public String getThumbNailLocalPath() {
        return thumbNailLocalPath;
    }

    public String getThumbNailUrl() {
        return thumbNailUrl;
    }

    public String getType() {
        return type;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileDownloadStatus(IMVideoDownloadStatus fileDownloadStatus) {
        this.fileDownloadStatus = fileDownloadStatus;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setSendProgress(float sendProgress) {
        this.sendProgress = sendProgress;
    }

    public void setThumbNailLocalPath(String thumbNailLocalPath) {
        this.thumbNailLocalPath = thumbNailLocalPath;
    }

    public void setThumbNailUrl(String thumbNailUrl) {
        this.thumbNailUrl = thumbNailUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    /**
     * Returns null for a null file. Otherwise it copies the path, name, size and thumbnail data,
     * and derives type from the local path's extension. It converts the duration too: a duration
     * string of 65400 becomes 65 after integer division by 1000. The remote url, send progress and
     * download status stay unset.
     */
    public static IMessageVideoBody make(IMFile imFile) {
        if (imFile == null) return null;
        IMessageVideoBody videoBody = new IMessageVideoBody();
        videoBody.setLocalPath(imFile.filePath);
        videoBody.setFileName(imFile.fileName);
        videoBody.setFileSize(imFile.fileSize);
        videoBody.setType(FileUtils.getFileExtension(imFile.filePath));
        videoBody.setThumbNailLocalPath(imFile.thumbNailPath);
        videoBody.setThumbNailUrl(imFile.thumbNailUrl);
        videoBody.setImageWidth(imFile.thumbNailWidth);
        videoBody.setImageHeight(imFile.thumbNailHeight);
        videoBody.setDuration(TypeUtils.stringToInt(imFile.duration) / 1000);
        return videoBody;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings, a long, a float and ints are interleaved. Each read in the constructor must use the
     * same type at the same position, or values come back shifted or misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeString(this.urlPath);
        dest.writeString(this.localPath);
        dest.writeString(this.type);
        dest.writeLong(this.fileSize);
        dest.writeFloat(this.sendProgress);
        dest.writeString(this.thumbNailLocalPath);
        dest.writeString(this.thumbNailUrl);
        dest.writeInt(this.imageWidth);
        dest.writeInt(this.imageHeight);
        dest.writeInt(this.duration);
        dest.writeParcelable(this.imUser, flags);
    }

    /**
     * imUser is read last with IMUser's class loader, matching its last position in writeToParcel.
     */
    protected IMessageVideoBody(Parcel in) {
        this.fileName = in.readString();
        this.urlPath = in.readString();
        this.localPath = in.readString();
        this.type = in.readString();
        this.fileSize = in.readLong();
        this.sendProgress = in.readFloat();
        this.thumbNailLocalPath = in.readString();
        this.thumbNailUrl = in.readString();
        this.imageWidth = in.readInt();
        this.imageHeight = in.readInt();
        this.duration = in.readInt();
        this.imUser = in.readParcelable(IMUser.class.getClassLoader());
    }

    public static final Parcelable.Creator<IMessageVideoBody> CREATOR = new Parcelable.Creator<IMessageVideoBody>() {
        @Override
        public IMessageVideoBody createFromParcel(Parcel source) {
            return new IMessageVideoBody(source);
        }

        @Override
        public IMessageVideoBody[] newArray(int size) {
            return new IMessageVideoBody[size];
        }
    };
}
