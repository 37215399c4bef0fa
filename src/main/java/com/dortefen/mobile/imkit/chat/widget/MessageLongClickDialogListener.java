package com.dortefen.mobile.imkit.chat.widget;

import com.dortefen.mobile.imlib.model.message.IMessage;

/**
 * Told which action of a message's long-press menu was chosen: 0 copy, 1 delete, 2 recall,
 * 3 forward, 4 multi-select, 5 play muted, 6 quote, 7 to-do, 8 urgent.
 */
public interface MessageLongClickDialogListener {
    void longClick(IMessage item, int idx);
}
