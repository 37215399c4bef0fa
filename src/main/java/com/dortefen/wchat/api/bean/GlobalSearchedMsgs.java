package com.dortefen.wchat.api.bean;

import com.dortefen.wchat.api.Define;

/**
 * The messages of one talk that matched a search: the first of them and the local ids of all.
 */
public class GlobalSearchedMsgs {
    public Talk talk;
    public boolean talk_ready;
    public Define.Msg msg;
    public long[] local_ids;
}
