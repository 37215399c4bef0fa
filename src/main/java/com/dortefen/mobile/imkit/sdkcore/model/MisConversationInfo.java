/*
 * Conversation info with public id, name and portrait fields, converted to IMUser singly or as a
 * list. The list form calls the single form for each element.
 */
package com.dortefen.mobile.imkit.sdkcore.model;

import android.text.TextUtils;

import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.ArrayList;
import java.util.List;

public class MisConversationInfo {

    public String id;
    public String name;
    public String portraitUrl;

    /**
     * Returns null when the info is null or its id is empty. Otherwise name and portraitUrl are
     * copied as they are, even if null.
     */
    public static IMUser toIMUser(MisConversationInfo mis) {
        IMUser user = null;
        if (mis != null && !TextUtils.isEmpty(mis.id)) {
            user = new IMUser();
            user.id = mis.id;
            user.username = mis.name;
            user.portraituri = mis.portraitUrl;
        }
        return user;
    }

    /**
     * Returns null, not an empty list, for null or empty input. Otherwise entries with an empty id
     * are dropped, so the list may end up empty.
     */
    public static List<IMUser> toIMUser(List<MisConversationInfo> mis) {
        ArrayList<IMUser> im = null;
        if(mis != null && mis.size() != 0){
            im = new ArrayList<>(mis.size());
            for (int i = 0; i < mis.size(); i++) {
                IMUser user = toIMUser(mis.get(i));
                if (user != null) {
                    im.add(user);
                }
            }
        }
        return im;
    }

}
