/*
 * Common view of user and group search hits, so one list can show either kind and turn a tapped
 * row into an IMUser.
 */
package com.dortefen.mobile.plugin.contact.bean.search;

import com.dortefen.mobile.imlib.model.user.IMUser;

public interface ISearchShowItem {

    String getName();
    String getId();
    boolean enable();

    //path
    String getPortraituri();

    String getDes();
    int getCount();
    IMUser getUser();
}
