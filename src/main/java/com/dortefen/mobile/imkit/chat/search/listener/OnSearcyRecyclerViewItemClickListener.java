/*
 * Receives a click on a search list row, with its conversation and position.
 */
package com.dortefen.mobile.imkit.chat.search.listener;

import android.view.View;

import com.dortefen.mobile.imlib.model.conversation.IConversation;

public interface OnSearcyRecyclerViewItemClickListener {
    void onClick(View v,IConversation data,int position);
}
