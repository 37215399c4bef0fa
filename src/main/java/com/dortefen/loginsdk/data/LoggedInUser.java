package com.dortefen.loginsdk.data;

import android.text.TextUtils;

import com.dortefen.loginsdk.model.TicketAnswerBean;

/**
 * The logged-in user as the ticket answers name it: uid and user name, and whether the user
 * changed since the last login.
 */
public final class LoggedInUser {

    private static final LoggedInUser INSTANCE = new LoggedInUser();

    private String uid = "";
    private String userName = "";
    private boolean userChanged;

    public static LoggedInUser getInstance() {
        return INSTANCE;
    }

    /** Takes the answer's user; true when it is another user than the one held. */
    public synchronized boolean updateUserInfo(TicketAnswerBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getUserId())) {
            return false;
        }
        boolean changed = !bean.getUserId().equals(uid);
        uid = bean.getUserId();
        if (changed || !TextUtils.isEmpty(bean.getUserName())) {
            userName = TextUtils.isEmpty(bean.getUserName()) ? "" : bean.getUserName();
        }
        return changed;
    }

    public synchronized void setUid(String uid) {
        this.uid = uid == null ? "" : uid;
    }

    public synchronized String getUid() {
        return uid;
    }

    public synchronized String getUserName() {
        return userName;
    }

    public synchronized void setUserChanged(boolean changed) {
        userChanged = changed;
    }

    public synchronized boolean isUserChanged() {
        return userChanged;
    }

    /** Forgets the user at logout. */
    public synchronized void clear() {
        uid = "";
        userName = "";
        userChanged = false;
    }
}
