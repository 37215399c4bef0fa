/*
 * Contract a chat list adapter offers to its rows and helpers: list size, expanded row, select
 * mode, the shared MessageBlockManager, and queries that filter messages by type or direction. The
 * type parameter T is the adapter's item type, which getCurrentIMessage maps to an IMessage.
 */
package com.dortefen.mobile.imkit.chat.view;

import com.dortefen.mobile.imkit.chat.data.block.MessageBlockManager;
import com.dortefen.mobile.imlib.model.message.IMessage;

import java.util.List;

public interface IChatViewAdapter<T> {
    // 获取最后展开的条目的 position
    int getExpandedPosition();

    // 获取到数据源的大小量 没有数据可以返回 【0】 , 或者 【-1】
    int getSize();

    // 获取一个自定义的消息对象
    IMessage getCurrentIMessage(T item);

    /**
     * 返回本地指定类型的消息
     */
    List<IMessage> getLocalSpecificTypeMessages(int[] messageTypes);

    MessageBlockManager getMessageBlockManager();

    boolean isSelectMode();

    /**
     * 是否忽略 仅展示System and Receive 的消息
     */
    boolean isIgnoreMessageDirection();

    /**
     * 根据给予的枚举【消息类型】判断集合中是否包括当前指定类型的消息Item
     */
    boolean isTypeAvailable(int[] type, T item);

    boolean isBubbleViewLargeMarginStart(int position ,IMessage.IMessageDirection messageDirection , int messageBodyType);
}
