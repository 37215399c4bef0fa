/*
 * Holds an audio or video call participant's id, source, status code and client id. Identity is
 * only id and source: equals and hashCode ignore status and clientId, so two entries for the same
 * user with different status compare equal.
 */
package com.dortefen.wchat.lib.user;

import android.text.TextUtils;

import com.dortefen.wchat.lib.utils.Objects;

/**
 * 音视频用户基础信息，包含id、来源、状态、客户端id等
 */
public class WMRTCUserStatus {

    /**
     * id
     */
    public String id;
    /**
     * source
     */
    public int source;
    /**
     * 用户状态
     */
    public int status = 0;
    /**
     * 客户端id
     */
    public String clientId;

    /**
     * With this constructor status stays 0 and clientId stays null.
     */
    public WMRTCUserStatus(String id, int source){
        this.id = id;
        this.source = source;
    }


    public WMRTCUserStatus(String id, int source, int status, String clientId){
        this.id = id;
        this.source = source;
        this.status = status;
        this.clientId = clientId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WMRTCUserStatus)) return false;
        WMRTCUserStatus that = (WMRTCUserStatus) o;

        // This object's id must be non-empty and equal the other's, with the same source; with an
        // empty id only the identity check above can return true.
        return !(TextUtils.isEmpty(id) || !id.equals(that.id)) && source == that.source;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, source);
    }

    @Override
    public String toString() {
        return "WMRTCUserStatus{" +
                "id='" + id + '\'' +
                ", source=" + source +
                ", status=" + status +
                ", clientId='" + clientId + '\'' +
                '}';
    }
}
