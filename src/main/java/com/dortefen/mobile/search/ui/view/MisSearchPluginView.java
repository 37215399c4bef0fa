package com.dortefen.mobile.search.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SearchView;

/**
 * The search box of the search screens: the AppCompat search view that the screens drive
 * (hint, query, query listener, focus).
 */
public class MisSearchPluginView extends SearchView {
    public MisSearchPluginView(Context context) {
        super(context);
    }

    public MisSearchPluginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
