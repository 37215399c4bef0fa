/*
 * Builds a bare IMUser from any search item's id, name and portrait; the user and group beans then
 * overwrite the name and add their own fields.
 */
package com.dortefen.mobile.plugin.contact.bean.search;

import com.dortefen.mobile.imlib.model.user.IMUser;

public class SearchBeanUtil {
    public static IMUser getUser(ISearchShowItem item) {
        IMUser imUser = new IMUser();
        imUser.id = item.getId();
        imUser.username = item.getName();
        imUser.portraituri = item.getPortraituri();
        return imUser;
    }
}
