/*
 * Pair of a user id and its source, set only in the constructor and compared on both fields.
 */
package com.dortefen.wbpush.parameter.bean;

import android.text.TextUtils;

/**
 * A user id and the app it belongs to.
 */
public class UserInfo {
    private String userid;
    private String source;

    public UserInfo(String userid, String source) {
        this.userid = userid;
        this.source = source;
    }

    public String getUserid() {
        return userid;
    }

    public String getSource() {
        return source;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserInfo)) {
            return false;
        }
        UserInfo other = (UserInfo) o;
        // TextUtils.equals treats two nulls as equal, so two UserInfo objects with null ids and
        // null sources match.
        return TextUtils.equals(userid, other.userid) && TextUtils.equals(source, other.source);
    }

    @Override
    public int hashCode() {
        // Hashes userid alone, which stays consistent with equals because equal objects share
        // userid. String.valueOf turns a null id into "null" instead of throwing.
        return String.valueOf(userid).hashCode();
    }
}
