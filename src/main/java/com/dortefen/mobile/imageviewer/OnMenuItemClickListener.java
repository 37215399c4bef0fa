package com.dortefen.mobile.imageviewer;

import android.view.MenuItem;

/**
 * An item of the viewer's long-press menu was chosen on the page at position.
 */
public interface OnMenuItemClickListener {
    void onItemClick(int position, MenuItem item);
}
