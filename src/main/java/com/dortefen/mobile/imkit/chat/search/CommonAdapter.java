/*
 * A generic RecyclerView adapter that builds every row from one layout through ViewHolder.get and
 * leaves binding to subclasses. onBindViewHolder takes the item at the row's position from the
 * shared list and passes the holder, item and position to convert. Subclasses may swap the list,
 * which is held by reference.
 */
package com.dortefen.mobile.imkit.chat.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imkit.chat.search.viewholder.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter <ViewHolder>{

    protected LayoutInflater inflater;
    protected Context context;
    protected List<T> datas;
    private int layoutId;


    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.layoutId = layoutId;
        this.datas = datas;
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so ids change whenever rows shift.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        T item = datas.get(position);
        convert(viewHolder, item,position);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.get(context, parent,
                layoutId);
    }



    /**
     * Called once per bind with datas.get(position). Implementations set every view they use,
     * because holders are reused.
     */
    public abstract void convert(ViewHolder holder, T t, int position);

}
