/*
 * Represents a topic, activity or news item from a list feed. It can turn itself into a SearchBean
 * for search results, map its int type to a display label, and be written to and rebuilt from an
 * Android Parcel. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, because the Parcel stores no field names. A new field has to go into both at the same
 * position, or every field after it is read wrongly.
 */
package com.dortefen.mobile.firmim.logic.request.model.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.router_base.search.SearchBean;

public class TopicBean implements ISearchBean, Parcelable {

    public String id;
    public int type;
    public String title;
    public String cover;
    public String summary;
    public String infoPublisher;
    public String activityStartTime;
    public String activityEndTime;
    public String linkUrl;
    public int sendRange;
    public int readedNum;
    public String readedNumSimple;
    public int commentNum;
    public String commentNumSimple;
    public int allowShared;
    public String createdTime;
    public String createdTimeFormat;
    /**
     * Nested comment data, written and read as a Parcelable in the middle of the field sequence.
     */
    public Comment comments;
    public String categoryName;
    public String categoryId;
    public int isToped;

    @Override
    public SearchBean getSearchBean() {
        SearchBean searchBean = new SearchBean(id);
        searchBean.type = type;
        searchBean.name = title;
        searchBean.avatarPath = cover;
        searchBean.comment = commentNum;
        searchBean.count = readedNum;
        searchBean.time = createdTimeFormat;
        return searchBean;
    }

    /**
     * Any type outside 1 to 3, including the default 0, falls back to the topic label.
     */
    public String getType() {
        String strType = "话题";
        switch (type) {
            case Type.TYPE_TOPIC:
                strType = "话题";
                break;
            case Type.TYPE_ACTIVITY:
                strType = "活动";
                break;
            case Type.TYPE_INFORMATION:
                strType = "资讯";
                break;
        }
        return strType;
    }

    /**
     * Only the value 1 allows sharing, so 0 or any other number forbids it.
     */
    public boolean isAllowShared() {
        return allowShared == 1;
    }

    public static class Type {
        public static final int TYPE_TOPIC = 1;
        public static final int TYPE_ACTIVITY = 2;
        public static final int TYPE_INFORMATION = 3;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected TopicBean(Parcel in) {
        id = in.readString();
        type = in.readInt();
        title = in.readString();
        cover = in.readString();
        summary = in.readString();
        infoPublisher = in.readString();
        activityStartTime = in.readString();
        activityEndTime = in.readString();
        linkUrl = in.readString();
        sendRange = in.readInt();
        readedNum = in.readInt();
        readedNumSimple = in.readString();
        commentNum = in.readInt();
        commentNumSimple = in.readString();
        allowShared = in.readInt();
        createdTime = in.readString();
        createdTimeFormat = in.readString();
        // The Comment class loader is passed so the nested object's creator can be found when
        // reading.
        comments = in.readParcelable(Comment.class.getClassLoader());
        categoryName = in.readString();
        categoryId = in.readString();
        isToped = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeString(summary);
        dest.writeString(infoPublisher);
        dest.writeString(activityStartTime);
        dest.writeString(activityEndTime);
        dest.writeString(linkUrl);
        dest.writeInt(sendRange);
        dest.writeInt(readedNum);
        dest.writeString(readedNumSimple);
        dest.writeInt(commentNum);
        dest.writeString(commentNumSimple);
        dest.writeInt(allowShared);
        dest.writeString(createdTime);
        dest.writeString(createdTimeFormat);
        // The incoming flags are passed on so the nested comment is written under the same flags.
        dest.writeParcelable(comments, flags);
        dest.writeString(categoryName);
        dest.writeString(categoryId);
        dest.writeInt(isToped);
    }

    /**
     * Used by the Android framework to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<TopicBean> CREATOR = new Creator<TopicBean>() {
        @Override
        public TopicBean createFromParcel(Parcel in) {
            return new TopicBean(in);
        }

        @Override
        public TopicBean[] newArray(int size) {
            return new TopicBean[size];
        }
    };
}
