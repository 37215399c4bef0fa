/*
 * Callbacks from chat list items: a click carrying position, a what code, the holder and message,
 * and an expand-state change with a parent int.
 */
package com.dortefen.mobile.imkit.chat.callback;

import com.dortefen.mobile.imkit.chat.chatholder.ItemHolder;
import com.dortefen.mobile.imlib.model.message.IMessage;

public interface ChatItemViewClickListener {
    void onClickItem(int position, int what, ItemHolder itemHolder, IMessage msg);

    void onItemExpandChanged(int position, IMessage message, int parent);
}
