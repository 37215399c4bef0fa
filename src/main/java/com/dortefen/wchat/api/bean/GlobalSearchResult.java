package com.dortefen.wchat.api.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * What a global search found: group members, groups, users and messages by talk.
 */
public class GlobalSearchResult {
    public List<SearchedGroupMember> groupmembers = new ArrayList<>();
    public List<ContactInfo> groups = new ArrayList<>();
    public List<ContactInfo> users = new ArrayList<>();
    public List<GlobalSearchedMsgs> searched_msgs = new ArrayList<>();
}
