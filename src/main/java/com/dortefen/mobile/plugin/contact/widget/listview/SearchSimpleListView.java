/*
 * A search result section built on BaseSearchListView, whose initRecycler attaches a
 * SearchSimpleAdapter created with the view's context.
 */
package com.dortefen.mobile.plugin.contact.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dortefen.mobile.plugin.contact.adapter.search.SearchSimpleAdapter;

public class SearchSimpleListView extends BaseSearchListView {

    public SearchSimpleListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initRecycler(Context context) {
        adapter = new SearchSimpleAdapter(context);
        recyclerView.setAdapter(adapter);
    }
}
