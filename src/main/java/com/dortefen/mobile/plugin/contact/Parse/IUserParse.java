/*
 * Converts between a string form and lists of IMUser, in both directions.
 */
package com.dortefen.mobile.plugin.contact.Parse;

import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.ArrayList;
import java.util.List;

public interface IUserParse {
    ArrayList<IMUser> toIMUser(String str);

    String toOuterUser(List<IMUser> list);
}
