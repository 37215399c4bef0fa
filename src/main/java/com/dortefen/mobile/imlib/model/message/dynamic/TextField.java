/*
 * Models one text element of a card's text section. It holds main and second content, an icon, an
 * optional image, a user list with a separate user count, a flag for showing avatars and an id for
 * replaced text. Instances come from Gson in Card.parseTextSection or from a Parcel.
 * writeToParcel, readFromParcel and the Parcel constructor handle the eight fields in one order,
 * so a new field must be added at the same place in all three.
 */
package com.dortefen.mobile.imlib.model.message.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mobile.imlib.model.message.dynamic.statusreceive.Image;

import java.util.List;

public class TextField extends CardField implements Parcelable {
    private String replaceTextId;
    private String content;
    private String secondContent;
    private String icon;
    private List<User> userList;
    /**
     * Stored separately from userList and not derived from its size, so the two values can differ.
     */
    private int userCount;
    private boolean isShowAvatar;
    private Image img;

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public Image getImg() {
        return img;
    }

    public boolean getIsShowAvatar() {
        return isShowAvatar;
    }

    public String getReplaceTextId() {
        return replaceTextId;
    }

    public String getSecondContent() {
        return secondContent;
    }

    public int getUserCount() {
        return userCount;
    }

    public List<User> getUserList() {
        return userList;
    }

    public TextField() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(replaceTextId);
        parcel.writeString(content);
        parcel.writeString(secondContent);
        parcel.writeString(icon);
        // The list is written as a typed list and read back with User.CREATOR, so its elements
        // must be User instances.
        parcel.writeTypedList(userList);
        parcel.writeInt(userCount);
        // Stored as one byte; reading treats any non-zero byte as true.
        parcel.writeByte((byte) (isShowAvatar ? 1 : 0));
        // Written as a Parcelable and read back with Image's class loader.
        parcel.writeParcelable(img, i);
    }

    /**
     * Refills an existing instance in the same order that writeToParcel uses.
     */
    public void readFromParcel(Parcel in) {
        replaceTextId = in.readString();
        content = in.readString();
        secondContent = in.readString();
        icon = in.readString();
        userList = in.createTypedArrayList(User.CREATOR);
        userCount = in.readInt();
        isShowAvatar = in.readByte() != 0;
        img = in.readParcelable(Image.class.getClassLoader());
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImg(Image img) {
        this.img = img;
    }

    public void setIsShowAvatar(boolean isShowAvatar) {
        this.isShowAvatar = isShowAvatar;
    }

    public void setReplaceTextId(String replaceTextId) {
        this.replaceTextId = replaceTextId;
    }

    public void setSecondContent(String secondContent) {
        this.secondContent = secondContent;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    public static final Creator<TextField> CREATOR = new Creator<TextField>() {
        @Override
        public TextField createFromParcel(Parcel in) {
            return new TextField(in);
        }

        @Override
        public TextField[] newArray(int size) {
            return new TextField[size];
        }
    };

    /**
     * Used by CREATOR; mirrors readFromParcel step for step.
     */
    protected TextField(Parcel in) {
        replaceTextId = in.readString();
        content = in.readString();
        secondContent = in.readString();
        icon = in.readString();
        userList = in.createTypedArrayList(User.CREATOR);
        userCount = in.readInt();
        isShowAvatar = in.readByte() != 0;
        img = in.readParcelable(Image.class.getClassLoader());
    }
}
