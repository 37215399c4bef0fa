/*
 * Receives a click on a list row, with its conversation and a message id.
 */
package com.dortefen.mobile.imkit.chat.search.listener;

import android.view.View;

import com.dortefen.mobile.imlib.model.conversation.IConversation;

public interface OnRecyclerViewItemClickListener {
    void onClick(View v, IConversation data, long messageId);
}
