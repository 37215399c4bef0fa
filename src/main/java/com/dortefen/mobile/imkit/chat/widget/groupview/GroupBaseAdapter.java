/*
 * Generic single-layout adapter base. Subclasses bind each row through convert, which receives the
 * list element for data positions and null for the two extra positions past the end of the list.
 */
package com.dortefen.mobile.imkit.chat.widget.groupview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imkit.chat.search.viewholder.ViewHolder;

import java.util.List;

public abstract class GroupBaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected LayoutInflater inflater;
    private int layoutRes;
    protected List<T> data;
    protected Context context;

    public GroupBaseAdapter(Context context, int layoutRes, List<T> data) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.layoutRes = layoutRes;
        this.data = data;
    }





    @Override
    public int getItemCount() {
        // Two slots are added after the data; for example, 3 items give a count of 5, and
        // positions 3 and 4 reach convert with a null item.
        return data.size() + 2;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position < data.size()) {
            convert(holder, data.get(position), position);
        } else {
            convert(holder, null, position);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored, so data rows and the trailing slots all share layoutRes.
        return ViewHolder.get(context, viewGroup, layoutRes);
    }


    public abstract void convert(ViewHolder helper, T item, int position);
}
