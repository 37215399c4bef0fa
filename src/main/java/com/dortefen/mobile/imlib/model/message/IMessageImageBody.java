/*
 * Describes an image message: local original and thumbnail paths, remote URL, file name, whether
 * the original is sent, send progress and an ImageSize with the dimensions and byte size.
 * ImageSize can be turned into a JSON string with toImageSizeJson and rebuilt from one with its
 * String constructor, and it also travels inside the body's parcel. setBodyType tags the body
 * "MIS:ImageMsg" and the digest is a fixed image label.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;

import org.json.JSONObject;

/**
 * 图片消息body
 */
public class IMessageImageBody extends IMessageBody implements Parcelable {

    private String picFilePath;         //原图本地路径
    private String remoteUrl;           //网络地址
    private String picThumbPath;        //缩略图本地路径
    private String picFileName;
    /**
     * Dimensions and byte size of the image; may be null, which the parcel code carries through as
     * null.
     */
    private ImageSize imageSize;
    private boolean isFull;            //是否为原图
    private float sendProgress;        //发送进度

    @Override
    protected void setBodyType() {
        bodyType = "MIS:ImageMsg";
    }

    @Override
    protected String getMessageDigest() {
        return "[图片]";
    }

    public IMessageImageBody() {
    }

    public ImageSize getImageSize() {
        return imageSize;
    }

    public void setImageSize(ImageSize imageSize) {
        this.imageSize = imageSize;
    }

    public String getPicFileName() {
        return picFileName;
    }

    public void setPicFileName(String picFileName) {
        this.picFileName = picFileName;
    }

    public boolean isFull() {
        return isFull;
    }

    public void setFull(boolean full) {
        isFull = full;
    }

    public float getSendProgress() {
        return sendProgress;
    }

    public void setSendProgress(float sendProgress) {
        this.sendProgress = sendProgress;
    }

    public String getPicFilePath() {
        return picFilePath;
    }

    public void setPicFilePath(String picFilePath) {
        this.picFilePath = picFilePath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getPicThumbPath() {
        return picThumbPath;
    }

    public void setPicThumbPath(String picThumbPath) {
        this.picThumbPath = picThumbPath;
    }

    /**
     * Width, height, byte size and a largeScale flag, shared by the JSON helpers and the parcel
     * code.
     */
    public static class ImageSize implements Parcelable {
        private int width;
        private int height;
        private long size;
        private boolean largeScale;

        private ImageView.ScaleType scaleType;

        /**
         * Returns "" for a null argument or if building the JSON throws; otherwise an object with
         * width, height, size and largeScale, so 640, 480, 2048 and false become
         * {"width":640,"height":480,"size":2048,"largeScale":false}.
         */
        public static String toImageSizeJson(ImageSize imageSize) {
            try {
                if (null !=  imageSize) {
                    JSONObject object = new JSONObject();
                    object.put("width", imageSize.width);
                    object.put("height", imageSize.height);
                    object.put("size", imageSize.size);
                    object.put("largeScale", imageSize.largeScale);
                    return object.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        public ImageSize(int width, int height) {
            // Size defaults to 0 when only the dimensions are known.
            this(width, height, 0);
        }

        public ImageSize(int width, int height, long size) {
            this.width = width;
            this.height = height;
            this.size = size;
        }

        public ImageSize() {

        }

        /**
         * Gson parses into a temporary ImageSize and the four values are copied over; null input
         * makes Gson return null, leaving 0, 0, 0 and false. Unlike toImageSizeJson, a parse
         * failure is not caught here and reaches the caller.
         */
        public ImageSize(String jsonObject) {
            ImageSize imageSize = GSonHelper.getGSon().fromJson(jsonObject, ImageSize.class);
            if (imageSize != null) {
                this.width = imageSize.width;
                this.height = imageSize.height;
                this.size = imageSize.size;
                this.largeScale = imageSize.largeScale;
            }
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public long getSize() {
            return size;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public boolean isLargeScale() {
            return largeScale;
        }

        public void setLargeScale(boolean largeScale) {
            this.largeScale = largeScale;
        }

        public static final Creator<ImageSize> CREATOR = new Creator<ImageSize>() {
            @Override
            public ImageSize createFromParcel(Parcel source) {
                return new ImageSize(source);
            }

            @Override
            public ImageSize[] newArray(int size) {
                return new ImageSize[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only width, height and size are written, and the Parcel constructor reads exactly
            // these three in this order.
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeLong(this.size);
        }

        protected ImageSize(Parcel in) {
            this.width = in.readInt();
            this.height = in.readInt();
            this.size = in.readLong();
        }
    }

    public static final Creator<IMessageImageBody> CREATOR = new Creator<IMessageImageBody>() {
        @Override
        public IMessageImageBody createFromParcel(Parcel source) {
            return new IMessageImageBody(source);
        }

        @Override
        public IMessageImageBody[] newArray(int size) {
            return new IMessageImageBody[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: four path and name strings, imageSize, isFull, sendProgress; the constructor
        // below must read in the same sequence.
        dest.writeString(this.picFilePath);
        dest.writeString(this.remoteUrl);
        dest.writeString(this.picThumbPath);
        dest.writeString(this.picFileName);
        // writeParcelable also handles a null imageSize, which reads back as null; the reader
        // below needs ImageSize's class loader to rebuild it.
        dest.writeParcelable(this.imageSize, flags);
        // isFull is stored as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.isFull ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.sendProgress);
    }

    protected IMessageImageBody(Parcel in) {
        this.picFilePath = in.readString();
        this.remoteUrl = in.readString();
        this.picThumbPath = in.readString();
        this.picFileName = in.readString();
        this.imageSize = in.readParcelable(ImageSize.class.getClassLoader());
        this.isFull = in.readByte() != 0;
        this.sendProgress = in.readFloat();
    }
}
