/*
 * Holds an official account's article notice and moves it through a Parcel. writeToParcel writes
 * the nine article fields, the route and the inherited imUser, and the Parcel constructor reads
 * them back in that same order. getMessageDigest builds the one-line preview from the account name
 * and the title. The getters and setters only store values.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;

import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.user.IMUser;

/**
 * Official account notice: the account, and the article's title, cover, author, time, summary and link.
 */
public class IMessageNoticeBody extends IMessageBody {
    private String officialAccountId;
    private String officialName;
    private String officialAvatar;
    private String title;
    private String coverUrl;
    private String author;
    /**
     * Stored and parcelled as a raw long; this class applies no unit or time zone to it.
     */
    private long publishTime;
    private String summary;
    private String originalUrl;
    /** The app page the notice opens, when it names one. */
    private String route;

    public IMessageNoticeBody() {
    }

    protected IMessageNoticeBody(Parcel in) {
        // This order mirrors writeToParcel exactly. The Parcel holds no field names, so each read
        // takes whatever the matching write put at that position.
        officialAccountId = in.readString();
        officialName = in.readString();
        officialAvatar = in.readString();
        title = in.readString();
        coverUrl = in.readString();
        author = in.readString();
        // publishTime must be read with readLong, between author and summary, just as it was
        // written. Reading an int here would shift every later field.
        publishTime = in.readLong();
        summary = in.readString();
        originalUrl = in.readString();
        // route comes after originalUrl on both sides. Any field added later must take the same
        // slot in both methods.
        route = in.readString();
        imUser = in.readParcelable(IMUser.class.getClassLoader());
    }

    @Override
    protected void setBodyType() {
        bodyType = "MIS:OfficialMsg";
    }

    @Override
    protected String getMessageDigest() {
        // Example: officialName "News" with title "Weekly" gives "[News]Weekly". With both null
        // the result is "[]", so the brackets always appear.
        return "[" + (officialName == null ? "" : officialName) + "]" + (title == null ? "" : title);
    }

    public String getOfficialAccountId() {
        return officialAccountId;
    }

    public void setOfficialAccountId(String officialAccountId) {
        this.officialAccountId = officialAccountId;
    }

    public String getOfficialName() {
        return officialName;
    }

    public void setOfficialName(String officialName) {
        this.officialName = officialName;
    }

    public String getOfficialAvatar() {
        return officialAvatar;
    }

    public void setOfficialAvatar(String officialAvatar) {
        this.officialAvatar = officialAvatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(officialAccountId);
        dest.writeString(officialName);
        dest.writeString(officialAvatar);
        dest.writeString(title);
        dest.writeString(coverUrl);
        dest.writeString(author);
        dest.writeLong(publishTime);
        dest.writeString(summary);
        dest.writeString(originalUrl);
        dest.writeString(route);
        dest.writeParcelable(imUser, flags);
    }

    /**
     * Android looks up this exact field name to rebuild the body from a Parcel.
     */
    public static final Creator<IMessageNoticeBody> CREATOR = new Creator<IMessageNoticeBody>() {
        @Override
        public IMessageNoticeBody createFromParcel(Parcel source) {
            return new IMessageNoticeBody(source);
        }

        @Override
        public IMessageNoticeBody[] newArray(int size) {
            return new IMessageNoticeBody[size];
        }
    };
}
