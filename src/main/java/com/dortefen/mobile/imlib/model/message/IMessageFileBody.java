/*
 * Describes a file sent or received in chat: display name, remote URL, local path, extension, byte
 * size, send progress and a download state. make builds an outgoing body from an IMFile, taking
 * the extension from its local path. setBodyType tags the body "MIS:FileMsg" and the digest is a
 * fixed file label. writeToParcel and the Parcel constructor exchange fileName, urlPath,
 * localPath, type, fileSize, sendProgress and the inherited imUser in one fixed order.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mobile.base.common.utils.FileUtils;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.message.internal.IMFile;
import com.dortefen.mobile.imlib.model.user.IMUser;

/**
 * 文件消息
 *
 */
public class IMessageFileBody extends IMessageBody implements Parcelable{

    private String fileName;
    private String urlPath;
    private String localPath;
    //文件扩展名
    private String type;
    private long fileSize;
    private float sendProgress;
    private IMFileDownloadStatus fileDownloadStatus;

    @Override
    protected void setBodyType() {
        bodyType = "MIS:FileMsg";
    }

    @Override
    protected String getMessageDigest() {
        return "[文件]";
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public float getSendProgress() {
        return sendProgress;
    }

    public void setSendProgress(float sendProgress) {
        this.sendProgress = sendProgress;
    }

    public IMFileDownloadStatus getFileDownloadStatus() {
        return fileDownloadStatus;
    }

    public void setFileDownloadStatus(IMFileDownloadStatus fileDownloadStatus) {
        this.fileDownloadStatus = fileDownloadStatus;
    }

    /**
     * Four states: DOWNLOADING, SUCCESS, FAILED and PENDING; a new body holds null until a status
     * is set.
     */
    public enum IMFileDownloadStatus {
        DOWNLOADING, SUCCESS, FAILED, PENDING
    }
    
    public IMessageFileBody(){}
    
    public static final Creator<IMessageFileBody> CREATOR = new Creator<IMessageFileBody>() {
        @Override
        public IMessageFileBody createFromParcel(Parcel source) {
            return new IMessageFileBody(source);
        }

        @Override
        public IMessageFileBody[] newArray(int size) {
            return new IMessageFileBody[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeString(this.urlPath);
        dest.writeString(this.localPath);
        dest.writeString(this.type);
        dest.writeLong(this.fileSize);
        dest.writeFloat(this.sendProgress);
        // imUser comes from IMessageBody and is read back with IMUser's class loader; it must keep
        // the same position in both methods.
        dest.writeParcelable(this.imUser, flags);
    }

    protected IMessageFileBody(Parcel in) {
        this.fileName = in.readString();
        this.urlPath = in.readString();
        this.localPath = in.readString();
        this.type = in.readString();
        this.fileSize = in.readLong();
        this.sendProgress = in.readFloat();
        this.imUser = in.readParcelable(IMUser.class.getClassLoader());
    }

    public static IMessageFileBody make(IMFile imFile) {
        // Null input returns null instead of an empty body.
        if (imFile == null) {
            return null;
        }

        IMessageFileBody fileBody = new IMessageFileBody();
        // Only local path, name, size and extension are filled; urlPath, sendProgress and the
        // download status keep their defaults of null, 0 and null.
        fileBody.setLocalPath(imFile.filePath);
        fileBody.setFileName(imFile.fileName);
        fileBody.setFileSize(imFile.fileSize);
        // The extension is computed from filePath, not from fileName, so it follows the path on
        // disk.
        fileBody.setType(FileUtils.getFileExtension(imFile.filePath));
        return fileBody;
    }
}
