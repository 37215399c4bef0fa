/*
 * Wraps one searched talk with its readiness flag, a count and every message in msg_list converted
 * to a Message. The constructor builds the message list and an array of local ids in the same
 * order.
 */
package com.dortefen.wchat.lib.search;

import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.bean.GlobalSearchedTalk;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.talk.Talk;

import java.util.ArrayList;

public class SearchedTalk {

    private Talk talk;

    private boolean talkReady;

    private int msgCount;

    private ArrayList<Message> messageList;

    private long[] messageLocalIds;

    public SearchedTalk(GlobalSearchedTalk globalSearchedTalk) {
        this.talk = Talk.buildTalk(globalSearchedTalk.talk);
        this.talkReady = globalSearchedTalk.talk_ready;
        // msgCount comes from extra_count and is not derived from the length of msg_list.
        this.msgCount = globalSearchedTalk.extra_count;
        messageList = new ArrayList<>();
        Define.Msg[] msgList = globalSearchedTalk.msg_list;
        // Sized to msg_list, so entry i of messageLocalIds is the local id of entry i of
        // messageList. msg_list must be non-null.
        messageLocalIds = new long[msgList.length];
        int i = 0;
        for (Define.Msg msg : msgList) {
            messageList.add(Message.buildMessage(msg));
            messageLocalIds[i++] = msg.local_id;
        }
    }

    public ArrayList<Message> getMessageList() {
        return messageList;
    }

    public long[] getMessageLocalIds() {
        return messageLocalIds;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public Talk getTalk() {
        return talk;
    }

    public boolean isTalkReady() {
        return talkReady;
    }
}
