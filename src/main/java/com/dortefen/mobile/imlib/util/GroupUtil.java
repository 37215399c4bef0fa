package com.dortefen.mobile.imlib.util;

import com.dortefen.mobile.base.common.utils.SpHelper;

/**
 * The most members a group chat may hold. The splash keeps the company's rule "group.member.max"
 * (of the "group.member" rules) in the preferences; until it has come, the IM server's own group
 * size (max_count 500) applies.
 */
public class GroupUtil {

    private static final int DEFAULT_GROUP_MAX_PEOPLE = 500;

    public static int getGroupMaxPeople() {
        return SpHelper.getInstance().getInt("group.member.max", DEFAULT_GROUP_MAX_PEOPLE);
    }

    /**
     * groupType is a category code of IGroupAdapter.groupType ("0" normal, "1" department,
     * "2" special); the company's one rule covers them all.
     */
    public static int getGroupMaxPeople(String groupType) {
        return getGroupMaxPeople();
    }
}
