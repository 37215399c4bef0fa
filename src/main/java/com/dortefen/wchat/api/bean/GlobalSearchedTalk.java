package com.dortefen.wchat.api.bean;

import com.dortefen.wchat.api.Define;

/**
 * A talk with the messages of the asked types, and how many there are.
 */
public class GlobalSearchedTalk {
    public Talk talk;
    public boolean talk_ready;
    public int extra_count;
    public Define.Msg[] msg_list;
}
