/*
 * Builds the request for a one-to-one red packet message: the constructor stores the packet id,
 * conversation and users, puts the JSON tip in content, and builds the recipient list from the
 * sender and the receiver.
 */
package com.dortefen.mobile.imlib.model.request;

import android.text.TextUtils;

import com.dortefen.mobile.imlib.model.IPair;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.ArrayList;

public class RedPackDirectMsgReqDate {

    public static final String requestId = "RedPackDirectMsgReqDate";
    public int messageWay;
    public String reqBody;
    public String redpackId;
    public ArrayList<String> toUsers;
    public String content;
    public IMUser receiver;
    public IMUser sender;
    public String conOtherId = "";
    public IConversation conversation;
    public String id;

    private ArrayList<String> pairsToJson(ArrayList<IPair> toUsers ) {
        // Keeps input order, turning each pair into its pair string.
        ArrayList<String > toClientJsonArray = new ArrayList<>(toUsers.size());
        for (IPair pair : toUsers){
            toClientJsonArray.add(pair.getPairString());
        }
        return toClientJsonArray;
    }

    public String getConId() {
        // When conOtherId is empty, conversation must be non-null, since its target id is used
        // instead.
        if (TextUtils.isEmpty(conOtherId))
            return conversation.getTargetId();
        else
            return conOtherId;
    }

    public RedPackDirectMsgReqDate(String redpackId, IConversation toCon, IMUser sender, IMUser receiver) {
        this.redpackId = redpackId;
        this.conversation = toCon;
        this.receiver = receiver;
        this.sender = sender;
        this.content = new RedContentTip(receiver, sender).toString();

        /*
        发单聊红包， 发送者会收到消息，接收者会收到消息，其他人不能收到消息.
        如果发送者等于接收者 ，则只发一条消息
        */
        ArrayList<IPair> pairs = new ArrayList<>(1);
        pairs.add(new IPair(sender.id, 10031597));
        // TextUtils.equals treats two nulls as equal; sender "a" with receiver "b" gives two
        // entries, with receiver "a" only one.
        if (!TextUtils.equals(sender.id, receiver.id)) {
            pairs.add(new IPair(receiver.id, 10031597));
        }
        this.toUsers = pairsToJson(pairs);
        // The suffix is the identity hash code, as this class does not override hashCode.
        this.id = "redPackDirectMsg" + hashCode();
    }

}
