/*
 * Test screen with two lists: a six-column grid bound to topAdapter and a conversation list using
 * ConversationLayoutManager and a ConListAdapter over ConManager's conversations. onCreate
 * inflates the layout before initView looks up the views.
 */
package com.dortefen.mobile.imkit.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.conversation.widget.ConversationLayoutManager;

public class TestRecycleActivity extends ChatBaseActivity {

    private RecyclerView topRecycler;
    private RecyclerView conversationRecycler;
    ConTopListAdapter topAdapter;

    private void initView() {
        topRecycler = (RecyclerView) findViewById(R.id.recycler_conversation_top);
        // The top list lays items out in six columns.
        GridLayoutManager topLayoutManager = new GridLayoutManager(this, 6);
        topRecycler.setLayoutManager(topLayoutManager);
        topRecycler.setAdapter(topAdapter);
        conversationRecycler = (RecyclerView) findViewById(R.id.recycler_conversation);
        ConversationLayoutManager layoutManager = new ConversationLayoutManager(this);
        conversationRecycler.setLayoutManager(layoutManager);
        // The list adapter gets ConManager's conversation collection when the view is set up, with
        // null as its second argument.
        conversationRecycler.setAdapter(new ConListAdapter(this, null, ConManager.getInstance().getConversations()));
    }

    /**
     * Starts this screen from any Context with a plain explicit intent and no extras.
     */
    public static void startTestPage(Context context) {
        Intent intent = new Intent(context, TestRecycleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_recycleview);
        initView();
    }
}
