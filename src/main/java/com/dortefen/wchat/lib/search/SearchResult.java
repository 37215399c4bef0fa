/*
 * Converts a global search response into app-level lists of matched group members, groups,
 * contacts and message lists, together with the search keyword. The constructor does all the work,
 * with one pass per list. Contacts are filtered and sorted by pinyin, while the other lists keep
 * the order of the response.
 */
package com.dortefen.wchat.lib.search;

import android.text.TextUtils;

import com.dortefen.wchat.api.bean.ContactInfo;
import com.dortefen.wchat.api.bean.GlobalSearchResult;
import com.dortefen.wchat.api.bean.GlobalSearchedMsgs;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.user.Contact;
import com.dortefen.wchat.lib.user.Group;
import com.dortefen.wchat.lib.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchResult {

    public List<SearchedGroupMember> searchedGroupMembers = new ArrayList<>();

    public List<Group> groups;

    public List<Contact> contacts;

    public List<SearchedMessageList> searchedTalks;

    public String keyword;

    /**
     * Expects globalSearchResult and its groupmembers, groups, users and searched_msgs lists to be
     * non-null, since each is used directly.
     */
    public SearchResult(String keyword, GlobalSearchResult globalSearchResult) {
        SearchedGroupMember searchedGroupMember;
        for (com.dortefen.wchat.api.bean.SearchedGroupMember smem : globalSearchResult.groupmembers) {
            searchedGroupMember = new SearchedGroupMember();
            // The Group is created from the embedded group's id and source, then filled from the
            // full group info.
            searchedGroupMember.group = new Group(smem.group.user_info.user_id, smem.group.user_info.user_source);
            searchedGroupMember.group.parseFromSDK(smem.group);
            searchedGroupMember.userName = smem.user_name;
            searchedGroupMember.groupNickName = smem.nick_name;
            // remark is created with the SearchedGroupMember, so it is filled in place from the
            // JSON string.
            searchedGroupMember.remark.parseFromJsonString(smem.remark);

            searchedGroupMembers.add(searchedGroupMember);
        }

        Group group;
        groups = new ArrayList<>();
        for (ContactInfo info : globalSearchResult.groups) {
            group = new Group(info.user_info.user_id, info.user_info.user_source);
            group.parseFromSDK(info);
            groups.add(group);
        }

        contacts = new ArrayList<>();

        // 跳过自己和系统好友（各只跳过第一次出现）
        boolean selfIgnored = false;
        boolean systemFriendIgnored = false;
        Contact contact;
        for (ContactInfo info : globalSearchResult.users) {
            // The connection service is asked isSelf for each entry only until one matches. After
            // that the check is skipped.
            if (!selfIgnored && WChatClient.getConnectionService().isSelf(info.user_info.user_id, info.user_info.user_source)) {
                selfIgnored = true;
                continue;
            }
            // The system friend is recognised only when the id "SYSTEM_FRIEND" and source 1999
            // both match.
            if (!systemFriendIgnored && TextUtils.equals(info.user_info.user_id, "SYSTEM_FRIEND")
                    && info.user_info.user_source == 1999) {
                systemFriendIgnored = true;
                continue;
            }
            contact = new Contact(info.user_info.user_id, info.user_info.user_source);
            contact.parseFromSDK(info);
            contacts.add(contact);
        }
        // A list of zero or one contact needs no sorting.
        if (contacts.size() > 1) {
            //按照拼音顺序排序
            Collections.sort(contacts, new PinyinComparator());
        }

        searchedTalks = new ArrayList<>();
        for (GlobalSearchedMsgs searchedTalk : globalSearchResult.searched_msgs) {
            searchedTalks.add(new SearchedMessageList(searchedTalk));
        }

        // keyword is stored as passed and is not used to filter anything here.
        this.keyword = keyword;
    }

    @Override
    public String toString() {
        return "SearchResult{" +
                "searchedGroupMembers=" + searchedGroupMembers.size() +
                ", groups=" + groups.size() +
                ", contacts=" + contacts.size() +
                ", searchedTalks=" + searchedTalks.size() +
                ", keyword='" + keyword + '\'' +
                '}';
    }
}
