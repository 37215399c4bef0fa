package com.dortefen.mobile.imkit.conversation.functionaccount;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.conversation.ConListAdapter;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.conversation.OnConClickListener;
import com.dortefen.mobile.imlib.model.conversation.IConversation;

/**
 * The function accounts' conversations folded under "MIS_Function" in the conversation list; a
 * tap opens the account's chat.
 */
public class FunctionAccountListActivity extends ChatBaseActivity implements OnConClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new ConListAdapter(this, this, FunctionAccountManager.getInstance().getConversations()));
        setContentView(list);
    }

    @Override
    public void onItemClick(int position, IConversation conversation) {
        ConManager.getInstance().setCurrentConversation(conversation);
        startActivity(new Intent(this, ChatActivity2.class));
    }

    @Override
    public void onItemLongClick(int position, IConversation conversation) {
    }

    @Override
    public void onMenuTop(int position, IConversation conversation) {
    }

    @Override
    public void onMenuNoDisturb(int position, IConversation conversation) {
    }

    @Override
    public void onMenuDel(int position, IConversation conversation) {
    }
}
