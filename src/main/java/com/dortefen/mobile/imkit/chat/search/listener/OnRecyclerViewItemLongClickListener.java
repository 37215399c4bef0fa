/*
 * Receives a long click on a list row, together with that row's conversation.
 */
package com.dortefen.mobile.imkit.chat.search.listener;

import android.view.View;

import com.dortefen.mobile.imlib.model.conversation.IConversation;

public interface OnRecyclerViewItemLongClickListener {
    void onLongClick(View v,IConversation data);
}
