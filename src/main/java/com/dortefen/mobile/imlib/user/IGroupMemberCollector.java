/*
 * Supplies the set of member id and source pairs that should be fetched.
 */
package com.dortefen.mobile.imlib.user;

import com.dortefen.wchat.lib.user.Pair;

import java.util.HashSet;

public interface IGroupMemberCollector {

    HashSet<Pair> collectGroupMemberToFetch();
}
