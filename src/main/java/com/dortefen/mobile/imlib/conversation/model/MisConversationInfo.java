/*
 * Carries a user's id, name and portrait URL from the user-info response. It converts one entry or
 * a whole list into IMUser records, copying name to username and portraitUrl to portraituri.
 */
package com.dortefen.mobile.imlib.conversation.model;

import android.text.TextUtils;

import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.ArrayList;
import java.util.List;

public class MisConversationInfo {
    public String id;
    public String name;
    public String portraitUrl;

    /**
     * Returns null for a null info or an empty id, and the list overload relies on that to skip
     * the entry.
     */
    public static IMUser toIMUser(MisConversationInfo info) {
        if (info == null || TextUtils.isEmpty(info.id)) {
            return null;
        }
        IMUser user = new IMUser();
        user.id = info.id;
        user.username = info.name;
        user.portraituri = info.portraitUrl;
        return user;
    }

    /**
     * Returns null only for null or empty input. Otherwise entries without an id are dropped, so
     * three infos with one blank id give two users, and all-blank input gives an empty list, not
     * null.
     */
    public static List<IMUser> toIMUser(List<MisConversationInfo> info) {
        if (info == null || info.size() == 0) {
            return null;
        }

        List<IMUser> result = new ArrayList<>(info.size());
        for (int i = 0; i < info.size(); i++) {
            IMUser tmp = MisConversationInfo.toIMUser(info.get(i));
            if (tmp != null) {
                result.add(tmp);
            }
        }

        return result;
    }
}
