/*
 * Holds the list that getItemCount and getItem read; setData replaces it and refreshes the whole
 * list.
 */
package com.dortefen.mobile.widget.adapter;

import android.content.Context;

import java.util.List;

/**
 * Adapter over a list of items of one type.
 */
public abstract class DataListAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {
    protected List<T> mDataSet;

    public DataListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so RecyclerView asks for no positions.
        return mDataSet == null ? 0 : mDataSet.size();
    }

    public T getItem(int position) {
        return mDataSet.get(position);
    }

    public List<T> getData() {
        return mDataSet;
    }

    public void setData(List<T> data) {
        mDataSet = data;
        notifyDataSetChanged();
    }
}
