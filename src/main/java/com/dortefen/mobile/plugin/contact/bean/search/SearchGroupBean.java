/*
 * Group search hit that can be parcelled, shown in a search list and converted into the router's
 * SearchBean. getSearchBean and getUser each build an IMUser for the group, but in different ways.
 * The SearchBean copy carries the group name as both oaname and group name. getUser marks the user
 * as a group and records the member count.
 */
package com.dortefen.mobile.plugin.contact.bean.search;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dortefen.mobile.imlib.model.user.IMGroup;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.router_base.search.SearchBean;

public class  SearchGroupBean implements Parcelable, ISearchShowItem, ISearchBean {

    public String id;
    public String groupName;
    public String portraitUrl;
    public int currentCnt;
    public int targetType;
    public String targetUers;

    /**
     * Display text for this hit; when it is empty, getName falls back to groupName.
     */
    public String showContent;

    public static final Creator<SearchGroupBean> CREATOR = new Creator<SearchGroupBean>() {
        @Override
        public SearchGroupBean createFromParcel(Parcel in) {
            return new SearchGroupBean(in);
        }

        @Override
        public SearchGroupBean[] newArray(int size) {
            return new SearchGroupBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as id, name, portrait, count, target type, target users, show content; the
        // Parcel constructor must read in that exact order.
        dest.writeString(this.id);
        dest.writeString(this.groupName);
        dest.writeString(this.portraitUrl);
        dest.writeInt(this.currentCnt);
        dest.writeInt(this.targetType);
        dest.writeString(this.targetUers);
        dest.writeString(this.showContent);
    }

    public SearchGroupBean() {
    }

    protected SearchGroupBean(Parcel in) {
        this.id = in.readString();
        this.groupName = in.readString();
        this.portraitUrl = in.readString();
        this.currentCnt = in.readInt();
        this.targetType = in.readInt();
        this.targetUers = in.readString();
        this.showContent = in.readString();
    }

    @Override
    public SearchBean getSearchBean() {
        // name takes showContent as it is, without the groupName fallback that getName applies,
        // and content carries targetUers.
        SearchBean searchBean = new SearchBean(id);
        searchBean.name = showContent;
        searchBean.avatarPath = portraitUrl;
        searchBean.content = targetUers;
        searchBean.extra = getImuser(searchBean);
        return searchBean;
    }

    private IMUser getImuser(SearchBean searchBean) {
        // The SearchBean argument is never read. The user gets groupName as both username and
        // oaname, plus an IMGroup with the same name.
        IMUser imUser = new IMUser();
        imUser.username = groupName;
        imUser.oaname = imUser.username;
        imUser.id = id;
        imUser.portraituri = portraitUrl;
        IMGroup imGroup = new IMGroup();
        imGroup.groupName = imUser.oaname;
        imUser.group = imGroup;
        return imUser;
    }

    @Override
    public boolean enable() {
        return true;
    }

    @Override
    public String getName() {
        // For example, an empty showContent with groupName "Team" gives "Team".
        return TextUtils.isEmpty(showContent) ? groupName : showContent;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getPortraituri() {
        return portraitUrl;
    }

    @Override
    public String getDes() {
        return targetUers;
    }

    @Override
    public int getCount() {
        return currentCnt;
    }

    @Override
    public IMUser getUser() {
        // The helper sets username through getName, which may return showContent, so the plain
        // groupName replaces it here.
        IMUser imUser = SearchBeanUtil.getUser(this);
        imUser.username = groupName;
        imUser.isGroup = true;

        IMGroup imGroup = new IMGroup();
        imGroup.memberCount = currentCnt;
        imGroup.groupName = groupName;
        imUser.group = imGroup;
        return imUser;
    }
}
