/*
 * Wraps the service accounts returned by a search. Each account converts itself into the router's
 * SearchBean, which carries an IMUser built from the account's id, name and portrait.
 */
package com.dortefen.mobile.plugin.contact.bean.search;

import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.router_base.search.SearchBean;

import java.util.ArrayList;

public class SearchServiceAccountBean {

    public ArrayList<ServiceAccount> serviceNums;

    public static class ServiceAccount implements ISearchBean {

        public String name;

        public String id;

        public String portraituri;

        public String desc;

        public String tag;

        public String showContent;

        @Override
        public SearchBean getSearchBean() {
            // The shown name is showContent, while the attached user keeps the plain name; the
            // user's source is set to a fixed value.
            SearchBean searchBean = new SearchBean(id);
            searchBean.name = showContent;
            searchBean.avatarPath = portraituri;
            searchBean.tag = tag;

            IMUser user = new IMUser();
            user.id = id;
            user.portraituri = portraituri;
            user.username = name;
            user.source = 10031597;

            searchBean.extra = user;
            return searchBean;
        }
    }
}
