/*
 * Wraps one searched-message entry: the talk it belongs to, whether that talk is ready, one built
 * Message and the local ids of the matching messages. The constructor converts the raw talk and
 * message with their builders and stores the id array by reference.
 */
package com.dortefen.wchat.lib.search;

import com.dortefen.wchat.api.bean.GlobalSearchedMsgs;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.talk.Talk;

public class SearchedMessageList {

    private Talk talk;

    private boolean talkReady;

    private Message message;

    private long[] messageLocalIds;

    public SearchedMessageList(GlobalSearchedMsgs globalSearchedMsgs) {
        this.talk = Talk.buildTalk(globalSearchedMsgs.talk);
        this.talkReady = globalSearchedMsgs.talk_ready;
        this.message = Message.buildMessage(globalSearchedMsgs.msg);
        this.messageLocalIds = globalSearchedMsgs.local_ids;
    }

    public Message getMessage() {
        return message;
    }

    public long[] getMessageLocalIds() {
        return messageLocalIds;
    }

    public Talk getTalk() {
        return talk;
    }

    public boolean isTalkReady() {
        return talkReady;
    }
}
