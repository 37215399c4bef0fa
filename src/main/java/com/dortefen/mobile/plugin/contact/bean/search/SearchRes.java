/*
 * Holds the user results and the group results of one search as two separate lists.
 */
package com.dortefen.mobile.plugin.contact.bean.search;

import java.util.ArrayList;

public class SearchRes {
    public ArrayList<SearchUserBean> userlist;
    public ArrayList<SearchGroupBean> grouplist;
}
