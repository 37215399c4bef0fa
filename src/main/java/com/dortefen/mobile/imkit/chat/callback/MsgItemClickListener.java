/*
 * Generic single-method callback for a clicked message item of type T.
 */
package com.dortefen.mobile.imkit.chat.callback;

public interface MsgItemClickListener<T> {

    void onMsgItemClicked(T message);
}
