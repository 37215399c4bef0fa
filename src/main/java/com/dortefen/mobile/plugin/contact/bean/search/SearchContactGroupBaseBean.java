/*
 * Flattens search results into one list of typed rows for a mixed list. Header and footer rows
 * hold a String, contact rows a SearchUserBean and group rows a SearchGroupBean. Rows are appended
 * in call order, so a caller builds a section by adding a header, then the items, then a footer.
 */
package com.dortefen.mobile.plugin.contact.bean.search;

import java.util.List;

public class SearchContactGroupBaseBean {

    public static final int HEADER = 0;
    public static final int FOOTER = 1;
    public static final int CONTACT = 2;
    public static final int GROUP = 3;

    /**
     * The type field decides what this holds: a String for HEADER and FOOTER, or the matching bean
     * for CONTACT and GROUP.
     */
    public Object data;
    public int type;

    public SearchContactGroupBaseBean(int type, Object data) {
        this.data = data;
        this.type = type;
    }

    public static void addHeader(List<SearchContactGroupBaseBean> dataList, String data) {
        dataList.add(new SearchContactGroupBaseBean(HEADER, data));
    }
    public static void addFooter(List<SearchContactGroupBaseBean> dataList, String data) {
        dataList.add(new SearchContactGroupBaseBean(FOOTER, data));
    }
    public static void addUserList(List<SearchContactGroupBaseBean> dataList, List<SearchUserBean> data) {
        // A null or empty list adds no rows.
        if (null != data && data.size() > 0){
            for (SearchUserBean searchUserBean : data){
                dataList.add(new SearchContactGroupBaseBean(CONTACT, searchUserBean));
            }
        }
    }

    public static void addGroupList(List<SearchContactGroupBaseBean> dataList, List<SearchGroupBean> data) {
        if (null != data && data.size() > 0){
            for (SearchGroupBean searchUserBean : data){
                dataList.add(new SearchContactGroupBaseBean(GROUP, searchUserBean));
            }
        }
    }
}
