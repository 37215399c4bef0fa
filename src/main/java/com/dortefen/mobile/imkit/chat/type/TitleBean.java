/*
 * Holds the title state for a chat header. setTitle chooses a branch by type: 1 is a user, 3 is a
 * group, and other types change nothing. Official, function and file-helper accounts get only a
 * name, while other users also get a status and a department subtitle. Groups get their name and a
 * member-count subtitle. setCounts appends online/member counts to the raw title, and getTitle
 * falls back to "58" when the display title is null.
 */
package com.dortefen.mobile.imkit.chat.type;

import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;

import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imlib.model.user.IMGroup;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.ConversationUtil;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;

class TitleBean {
    //原始标题
    private String rawTitle;
    //正在展示的标题：可能包括在线人数等
    private String displayTitle;
    private String subTitle; //群人数或部门

    /**
     * Zero means no count suffix is added; it keeps its old value when a group title arrives
     * without a group.
     */
    private int memberCount;
    private int onlineCount;

    /**
     * Only the staff branch sets this, so it stays null for official accounts and groups.
     */
    private String userStatus;

    private static final String CHAT_LABEL = "聊天";
    private static final String GROUP_LABEL = "群聊";

    public TitleBean() {
        // Until setTitle or setCounts runs, getTitle returns "58" and the raw title is the generic
        // chat label.
        displayTitle = "58";
        rawTitle = CHAT_LABEL;
    }

    /**
     * Returns the text after the last '-', so "A-B-C" gives "C". With no dash, or a trailing dash
     * as in "A-", the input comes back unchanged, and null or empty input is returned as it is.
     */
    private String extractTail(String depart) {
        String newTail = "";
        if (!TextUtils.isEmpty(depart)) {
            if (depart.lastIndexOf('-') != -1) {
                int pos = depart.lastIndexOf('-') + 1;
                if (pos < depart.length()) {
                    newTail = depart.substring(pos);
                }
            }
        }
        return !TextUtils.isEmpty(newTail) ? newTail : depart;
    }

    private void applyGroupTitle(@Nullable IMUser imUser) {
        // A null user sets the group label but leaves the display title and subtitle untouched.
        if (imUser == null) {
            rawTitle = GROUP_LABEL;
            return;
        } else {
            IMGroup group = imUser.group;
            if (group != null) {
                rawTitle = group.groupName;
                memberCount = group.memberCount;
            } else {
                rawTitle = GROUP_LABEL;
            }
        }

        if (memberCount == 0) {
            displayTitle = rawTitle;
        } else {
            // Both branches set the same display title; the count suffix is added only by
            // setCounts.
            if (LineManager.getInstance().isOffline()) {
                onlineCount = 0;
            }
            displayTitle = rawTitle;
        }
        subTitle = "(" + memberCount + "人)";
    }

    private void applyUserTitle(@Nullable IMUser imUser) {
        if (imUser == null) {
            // A null user keeps the previous raw title.
            displayTitle = rawTitle;
        } else {
            IMUser cachedUser = IMUserHelper.getInstance().getIMUser(imUser.id);
            // The cached name wins whenever it is non-null, even if empty. Next comes the incoming
            // non-empty name, and otherwise the generic label.
            if (cachedUser != null && cachedUser.username != null) {
                rawTitle = cachedUser.username;
            } else {
                if (!TextUtils.isEmpty(imUser.username)) {
                    rawTitle = imUser.username;
                } else {
                    rawTitle = CHAT_LABEL;
                }
            }
            displayTitle = rawTitle;
        }
    }

    private void applyStaffTitle(@Nullable IMUser imUser) {
        if (imUser == null) {
            displayTitle = rawTitle;
        } else {
            IMUser cachedUser = IMUserHelper.getInstance().getIMUser(imUser.id);
            if (cachedUser != null && cachedUser.username != null) {
                rawTitle = cachedUser.username;
            } else {
                if (!TextUtils.isEmpty(imUser.username)) {
                    rawTitle = imUser.username;
                } else {
                    rawTitle = CHAT_LABEL;
                }
            }

            userStatus = imUser.userStatus;
            displayTitle = rawTitle;

            // The subtitle changes only when a cached user exists, using the department name if
            // present and otherwise the tail of the full department path.
            if (cachedUser != null) {
                if (!TextUtils.isEmpty(cachedUser.departname)) {
                    subTitle = cachedUser.departname;
                } else {
                    subTitle = extractTail(cachedUser.departFullname);
                }
            }
        }
    }

    @CheckResult
    @Nullable
    String getDepartment() {
        return subTitle;
    }

    /**
     * For example, raw "Team" with 3 online and 10 members gives "Team(3/10)", or "Team(0/10)"
     * while offline; 0 members gives just "Team".
     */
    void setCounts(int onlineCount, int memberCont) {
        this.onlineCount = onlineCount;
        this.memberCount = memberCont;
        if (memberCount == 0) {
            displayTitle = rawTitle;
        } else {
            if (LineManager.getInstance().isOffline()) {
                this.onlineCount = 0;
            }
            displayTitle = rawTitle + "(" + this.onlineCount + "/" + memberCount + ")";
        }
    }

    public String getStatus() {
        return userStatus;
    }

    public String getTitle() {
        return displayTitle == null ? "58" : displayTitle;
    }

    public void setTitle(IMUser remoteUser, int type) {
        // Type 1 reads remoteUser.id before any null check, so it needs a non-null user; type 3
        // accepts null.
        if (type == 1) {
            if (OfficialAccountHelper.isOffice(remoteUser.id)
                    || OfficialAccountHelper.isFunctionAccount(remoteUser.id)
                    || ConversationUtil.isMisFileHelper(remoteUser.id)) {
                applyUserTitle(remoteUser);
            } else {
                applyStaffTitle(remoteUser);
            }
        }

        if (type == 3) {
            applyGroupTitle(remoteUser);
        }
    }
}
