/*
 * Fills the "more categories" grid with one TextView per category name and reports taps by
 * position to an OnItemClickListener. The position travels through the view's tag:
 * onBindViewHolder stores it and the adapter's single onClick reads it back. The row at
 * currentPosition is drawn in a highlight color. setCurrentPosition does not redraw anything, so
 * callers must also notify the adapter, as the activity's tab listener does.
 */
package com.dortefen.mobile.firmim.logic.topic;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.topic.detail.model.MagicHomeCategory;

import java.util.List;

/**
 * 选项卡分类列表（最右侧更多）
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> implements View.OnClickListener {

    private List<MagicHomeCategory> categories;
    /**
     * Index of the highlighted row, 0 until set; changing it affects rows only when they are bound
     * again.
     */
    private int currentPosition;

    public CategoryAdapter(List<MagicHomeCategory> categories) {
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return this.categories == null ? 0 : this.categories.size();
    }

    public List<MagicHomeCategory> getList() {
        return this.categories;
    }

    /**
     * Every holder registers the same adapter instance as its click listener, so one onClick
     * serves all rows.
     */
    class CategoryHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        CategoryHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_category);
            titleView.setOnClickListener(CategoryAdapter.this);
        }
    }

    private OnItemClickListener itemClickListener;

    /**
     * The tag holds the position from the last bind and is unboxed from an Integer here; with no
     * listener set, taps are ignored.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            int position = (int) v.getTag();
            itemClickListener.onItemClick(v, position);
        }
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    /**
     * Keeps the given list itself as the data source and refreshes every row.
     */
    public void setData(List<MagicHomeCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        holder.titleView.setTag(position);
        holder.titleView.setText(categories.get(position).name);
        // Set on every bind, so a recycled view never keeps the highlight from its previous
        // position; for example, with currentPosition 2 only the row bound at position 2 gets
        // "#FF6214".
        holder.titleView.setTextColor(Color.parseColor(currentPosition == position ? "#FF6214" : "#1A1F25"));
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_topic_category, parent, false);
        return new CategoryHolder(view);
    }

}
