/*
 * User search hit that extends IMUser, so id, portrait, mobile, status and chat come from the user
 * itself. Because of this, the whole bean can be attached as the SearchBean extra. It adds display
 * text, a department path and an enabled flag for the search list.
 */
package com.dortefen.mobile.plugin.contact.bean.search;

import android.text.TextUtils;

import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.router_base.search.SearchBean;

public class SearchUserBean extends IMUser implements ISearchShowItem, ISearchBean {

    public String name;
    public String showContent;
    public String departfullname;

    /**
     * Rows start enabled, and stay so unless a caller clears this flag.
     */
    public boolean enable = true;

    @Override
    public SearchBean getSearchBean() {
        SearchBean searchBean = new SearchBean(id);
        searchBean.name = showContent;
        searchBean.avatarPath = portraituri;
        searchBean.content = departfullname;
        searchBean.phoneNumber = mobile;
        searchBean.userStatus = this.userStatus;
        // Chat permission is off when chat equals "2" and on for any other value, including null;
        // function accounts are then forced off. For example, chat "1" on an ordinary id gives
        // true.
        searchBean.permission = !TextUtils.equals(chat, "2");
        if (OfficialAccountHelper.isFunctionAccount(id)) {
            // 功能号无此权限
            searchBean.permission = false;
        }
        searchBean.extra = this;
        return searchBean;
    }

    @Override
    public boolean enable() {
        return enable;
    }

    @Override
    public String getName() {
        // Falls back to the inherited username when showContent is empty.
        return TextUtils.isEmpty(showContent) ? username : showContent;
    }

    @Override
    public String getPortraituri() {
        return portraituri;
    }

    @Override
    public String getDes() {
        return departfullname;
    }

    @Override
    public int getCount() {
        // Each user hit counts as one.
        return 1;
    }

    @Override
    public IMUser getUser() {
        IMUser imUser = SearchBeanUtil.getUser(this);
        // The name field wins when it is non-empty, otherwise the inherited username is used;
        // either way, the showContent value set through getName is replaced.
        if (!TextUtils.isEmpty(name)) {
            imUser.username = name;
        } else {
            imUser.username = username;
        }
        return imUser;
    }

    @Override
    public String getUserName() {
        // Returns the inherited username, not the name field.
        return username;
    }
}
