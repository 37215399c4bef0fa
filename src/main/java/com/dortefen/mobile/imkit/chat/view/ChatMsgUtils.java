/*
 * Static helpers for lists of IMessage: they sort by message id, find a message by id, drop
 * duplicates, and test whether a newest-first list forms an unbroken chain. In an unbroken chain,
 * each message's link id names the next smaller-id message. Sorting and removal change the passed
 * list in place.
 */
package com.dortefen.mobile.imkit.chat.view;

import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.lib.log.MisLog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class ChatMsgUtils {

    private static final String LOG_TAG = "ChatListUtils";

    /**
     * 检查列表是否达成链表状态
     */
    public static boolean checkMsgLink(List<IMessage> msgList) {
        // Returns true when the list has a gap. It returns false when the list is null, empty, a
        // single message or fully chained. It first sorts the caller's list newest-first by id,
        // which changes that list.
        if (msgList == null || msgList.size() == 0) {
            return false;
        }

        // 先排序
        sortMsgList(false,msgList);
        for (int i = 0; i < msgList.size() - 1; i++) {
            IMessage largeMsg = msgList.get(i);
            IMessage smallMsg = msgList.get(i + 1);

            // Example: ids 30, 20, 10 with link ids 20, 10 and any value pass. If 30 links to 25
            // instead, the first pair fails, the three ids are logged and true is returned.
            if (!isLinkMsg(largeMsg, smallMsg)) {
                long largeMsgId = msgList.get(i).getMessageId();
                long largeLinkMsgId = msgList.get(i).getLinkMessageId();
                long smallMsgId = msgList.get(i + 1).getMessageId();

                MisLog.d(LOG_TAG, "合并首屏消息出现空洞 , largeMsgId:" + largeMsgId + ", largeLinkMsgId:" + largeLinkMsgId + ", smallMsgId:" + smallMsgId);
                return true;
            }
        }

        return false;
    }

    /**
     * 从集合中查找数据
     */
    public static IMessage findMsg(long msgId , List<IMessage> msgList) {
        // An id of zero or below is never searched and yields null; otherwise the first message
        // with that id wins.
        if (msgList == null || msgList.size() == 0 || msgId <= 0) {
            return null;
        }
        for (IMessage msg : msgList) {
            if (msg.getMessageId() == msgId) {
                return msg;
            }
        }
        return null;
    }

    public static boolean isEmpty(List<IMessage> msgList) {
        return msgList == null || msgList.size() == 0;
    }

    /**
     * 判断两条消息是否是链表状态
     */
    public static boolean isLinkMsg(IMessage largeMsg , IMessage smallMsg) {
        // True only when largeMsg's link id equals smallMsg's own id; a null on either side gives
        // false.
        return smallMsg != null && largeMsg != null && largeMsg.getLinkMessageId() == smallMsg.getMessageId();
    }

    /**
     * 移除重复消息保证列表的唯一性 , msgList中将移除重复消息
     */
    public static void removeRepeatMsg(List<IMessage> delMsgList , List<IMessage> msgList) {
        if (isEmpty(delMsgList) || isEmpty(msgList)) {
            return;
        }
        int unDelSize = msgList.size();
        StringBuilder delMsgIdSb = null;
        for (IMessage msg : delMsgList) {
            // List.remove(Object) matches by equals and removes one occurrence for each entry of
            // delMsgList. A message present twice in msgList loses only one copy unless delMsgList
            // lists it twice.
            if (msgList.remove(msg)) {
                if (delMsgIdSb == null) {
                    delMsgIdSb = new StringBuilder("移除重复消息：[ ");
                }
                delMsgIdSb.append(msg.getMessageId()).append(" , ");
            }
        }
        if (delMsgIdSb != null) {
            delMsgIdSb.append(" ]");
            MisLog.d(LOG_TAG, delMsgIdSb.toString());
        }
        MisLog.d(LOG_TAG, "移除前 size=" + unDelSize + " , 移除重复数据后 size="+msgList.size());
    }

    /**
     * 重新排序并且删除重复消息
     */
    public static void sortAndRemoveRepeatMsg(boolean asc, List<IMessage> delMsgList , List<IMessage> msgList) {
        // Sorting runs before removal, and removal does not reorder, so the remaining messages
        // keep the requested order.
        sortMsgList(asc , msgList);
        removeRepeatMsg(delMsgList , msgList);
    }

    public static void sortMsgList(final boolean asc, List<IMessage> msgList){
        if (msgList == null || msgList.size() == 0) {
            return;
        }
        Collections.sort(msgList, new Comparator<IMessage>() {
            @Override
            public int compare(IMessage o1, IMessage o2) {
                if (o1 == null || o2 == null) {
                    // Null entries sort after all messages in both orders: a null o1 against a
                    // message returns 1, and a message against a null o2 returns -1.
                    return o1 == o2 ? 0 : o1 != null ? -1 : 1;
                }
                if (asc) {
                    return Long.compare(o1.getMessageId(), o2.getMessageId());
                }
                return Long.compare(o2.getMessageId(), o1.getMessageId());
            }
        });
    }

}
