/*
 * A search result section built on BaseSearchListView, whose initRecycler attaches a
 * SearchAdapter. It also defines the section type constants, with ALL being the base class's
 * default type. SearchType is an annotation that restricts int parameters to these constants.
 */
package com.dortefen.mobile.plugin.contact.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.plugin.contact.adapter.search.SearchAdapter;
import com.dortefen.mobile.widget.search.OnClickContactListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SearchListView extends BaseSearchListView implements View.OnClickListener {

    public static final int CONTACT = 0;
    public static final int RECORD = 1;
    public static final int TOPIC = 2;
    public static final int ALL = 10;

    /**
     * Has source retention, so the constraint is checked by lint only and is not kept in compiled
     * classes.
     */
    @IntDef({SearchListView.CONTACT, SearchListView.RECORD, SearchListView.TOPIC, SearchListView.ALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchType {
    }

    public SearchListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initRecycler(Context context) {
        adapter = new SearchAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Refreshes the adapter's rows without changing its data.
     */
    public void notifyData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnSearchClickListener(@NonNull OnClickContactListener listener) {
        // There is no null check here; this relies on the adapter created during construction.
        adapter.setOnSearchClickListener(listener);
    }
}
