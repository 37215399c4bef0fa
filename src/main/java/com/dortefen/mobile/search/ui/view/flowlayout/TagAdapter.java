/*
 * Wraps a list for TagFlowLayout, which asks getCount and then getView for each position; a null
 * list counts as empty.
 */
package com.dortefen.mobile.search.ui.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Hands a TagFlowLayout one view per item.
 */
public abstract class TagAdapter<T> {
    private final List<T> data;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
