/*
 * Wraps a vertical RecyclerView inflated from its own layout; nested scrolling is turned off so
 * the list moves with an enclosing scroll container instead of scrolling on its own, and fixed
 * size lets the RecyclerView skip re-measuring itself when its adapter contents change.
 */
package com.dortefen.mobile.plugin.contact.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.plugin.contact.select.R;

public class ContactListView extends LinearLayout {
    private RecyclerView recyclerView;

    public ContactListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        inflate(context, R.layout.view_contact_list, this);
        recyclerView = findViewById(R.id.recycler_contact_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }
}
