/*
 * Extra payload that pairs a fixed text label with the message's send time.
 */
package com.dortefen.mobile.immanager.sync.bean;

public class SyncExtra {
    public final String ms;
    public long msSendTime;

    public SyncExtra(long msSendTime) {
        ms = "美事迁移微聊透传";
        this.msSendTime = msSendTime;
    }
}
