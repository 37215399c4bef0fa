/*
 * Pairs one urgent message with the time it was created.
 */
package com.dortefen.wchat.api.bean;

import com.dortefen.wchat.api.Define;

public class MsgUrgency {
    public Define.Msg msg_info;
    public long create_time;
}
