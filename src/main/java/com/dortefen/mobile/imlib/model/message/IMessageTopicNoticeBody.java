/*
 * Holds a topic interaction notice, such as a like or comment on a topic, as public fields that
 * callers fill directly; getters expose some of them under display-oriented names. It supplies the
 * topic notice body tag and a preview built from the user name and notice title. It also writes
 * every field to a Parcel in a fixed order that the Parcel constructor mirrors.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.user.IMUser;

public class IMessageTopicNoticeBody extends IMessageBody implements Parcelable {
    public static final int LIKE = 1;
    public static final int COMMENT = 2;


    public String senderId; //发送者id
    public String topicName;
    public String topicAvatar;

    public String bspId; // 点赞，评论id
    public String oaName; // 官方账号名称
    public String realName; // 用户名称
    public String headPicture; // 用户头像地址

    public String noticeTitle; // 点赞，评论标题
    public int noticeType;
    public String time; // 回复时间

    public String replyComment; // 我的回复评论
    public String replyCommentId;

    public String rootComment; // 回复内容
    public String rootCommentId; // 回复内容对应id


    public String taiId; // 话题 详情id
    public int taiType;

    public String taiTitle; // 话题名称
    public String taiCover; // 话题封面


    @Override
    protected void setBodyType() {
        this.bodyType = "MIS:TopicNotificationMsg";
    }


    /**
     * Both realName and noticeTitle must be non-empty, or the fixed fallback title is used. They
     * are joined with no separator, so realName "Ann" and noticeTitle " liked" give "Ann liked".
     */
    @Override
    protected String getMessageDigest() {
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(noticeTitle)) return "神奇家通知";
        return realName + noticeTitle;
    }

    /**
     * Getter names differ from the fields they read. The comment id is bspId, cover is taiCover,
     * summary is rootComment, title is taiTitle, reply time is time, reply type is noticeType and
     * avatar is headPicture.
     */
    public String getCommentId() {
        return bspId;
    }

    public String getCoverImage() {
        return taiCover;
    }


    public String getReplyComment() {
        return replyComment;
    }

    public String getReplyTime() {
        return time;
    }

    public int getReplyType() {
        return noticeType;
    }

    public String getSummary() {
        return rootComment;
    }

    public String getTitle() {
        return taiTitle;
    }

    public String getUserAvatar() {
        return headPicture;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sixteen strings and two ints go out in declaration order, then imUser. noticeType and
     * taiType sit between the strings, so the constructor must read each type at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.senderId);
        dest.writeString(this.topicName);
        dest.writeString(this.topicAvatar);
        dest.writeString(this.bspId);
        dest.writeString(this.oaName);
        dest.writeString(this.realName);
        dest.writeString(this.headPicture);
        dest.writeString(this.noticeTitle);
        dest.writeInt(this.noticeType);
        dest.writeString(this.time);
        dest.writeString(this.replyComment);
        dest.writeString(this.replyCommentId);
        dest.writeString(this.rootComment);
        dest.writeString(this.rootCommentId);
        dest.writeString(this.taiId);
        dest.writeInt(this.taiType);
        dest.writeString(this.taiTitle);
        dest.writeString(this.taiCover);
        dest.writeParcelable(this.imUser, flags);
    }

    public IMessageTopicNoticeBody() {
    }

    /**
     * Mirrors writeToParcel field by field. A single mismatch would shift every later value.
     */
    protected IMessageTopicNoticeBody(Parcel in) {
        this.senderId = in.readString();
        this.topicName = in.readString();
        this.topicAvatar = in.readString();
        this.bspId = in.readString();
        this.oaName = in.readString();
        this.realName = in.readString();
        this.headPicture = in.readString();
        this.noticeTitle = in.readString();
        this.noticeType = in.readInt();
        this.time = in.readString();
        this.replyComment = in.readString();
        this.replyCommentId = in.readString();
        this.rootComment = in.readString();
        this.rootCommentId = in.readString();
        this.taiId = in.readString();
        this.taiType = in.readInt();
        this.taiTitle = in.readString();
        this.taiCover = in.readString();
        this.imUser = in.readParcelable(IMUser.class.getClassLoader());
    }

    public static final Creator<IMessageTopicNoticeBody> CREATOR = new Creator<IMessageTopicNoticeBody>() {
        @Override
        public IMessageTopicNoticeBody createFromParcel(Parcel source) {
            return new IMessageTopicNoticeBody(source);
        }

        @Override
        public IMessageTopicNoticeBody[] newArray(int size) {
            return new IMessageTopicNoticeBody[size];
        }
    };
}
