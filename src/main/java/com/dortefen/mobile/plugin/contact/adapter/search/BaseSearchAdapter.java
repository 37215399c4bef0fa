/*
 * Shared base for RecyclerView search-result adapters. It holds the SearchBean rows, the item and
 * search click listeners, and an integer type that subclasses read when binding and when reporting
 * clicks. Subclasses supply view-holder creation and binding, while the item count follows
 * listData.
 */
package com.dortefen.mobile.plugin.contact.adapter.search;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.plugin.contact.bean.SearchBean;
import com.dortefen.mobile.plugin.contact.widget.listview.OnClickItemListener;
import com.dortefen.mobile.widget.search.OnClickContactListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSearchAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected int type = 0;

    protected Context mContext;

    ArrayList<SearchBean> listData = new ArrayList<>();

    OnClickItemListener onItemClickListener;

    OnClickContactListener searchClickListener;

    /**
     * Replaces the rows with the elements of data and refreshes the whole list; the passed list
     * itself is not kept.
     */
    public void setData(@NonNull List<SearchBean> data) {
        if (listData.size() > 0) {
            listData.clear();
        }

        listData.addAll(data);

        notifyDataSetChanged();
    }

    public void addData(@NonNull ArrayList<SearchBean> data) {
        listData.addAll(data);

        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it reach the RecyclerView only after a notify
     * call.
     */
    public ArrayList<SearchBean> getData() {
        return listData;
    }

    public void setOnItemClickListener(OnClickItemListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnSearchClickListener(@NonNull OnClickContactListener searchClickListener) {
        this.searchClickListener = searchClickListener;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }
}
