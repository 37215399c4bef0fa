/*
 * Binds a list of categories to tab views in a RecyclerView and keeps one checked position, drawn
 * as the selected state of each tab's title. The check moves either from outside through
 * setCheckedPosition or from a tap, which the view holder reports to the registered listener
 * before every row is redrawn. setData replaces the list and moves the check back to the first
 * item.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.topic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.topic.detail.model.MagicHomeCategory;

import java.util.List;

public class TopicCateAdapter extends RecyclerView.Adapter<TopicCateAdapter.ViewHolder> {

    /**
     * Index of the highlighted tab. It is reset to 0 on every setData, so with an empty list it
     * points at no row, and nothing is then bound.
     */
    private int checkedPosition = 0;
    private List<MagicHomeCategory> categories;
    private OnItemClickListener onItemClickListener;


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return categories == null ? 0 : categories.size();
    }

    public void setCheckedPosition(int position) {
        // Out-of-range positions are ignored; with 5 categories, 5 or -1 leaves the check where it
        // was.
        if (position < 0 || position >= getItemCount())
            return;

        checkedPosition = position;
        // A full refresh is used because both the old and the new checked rows must be redrawn.
        notifyDataSetChanged();
    }

    public void setData(List<MagicHomeCategory> cates) {
        categories = cates;
        checkedPosition = 0;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MagicHomeCategory cate = categories.get(position);
        // Null entries are hidden rather than removed, so row positions still match pager
        // positions.
        if (cate == null) {
            if (holder.itemView != null)
                holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Rows are recycled, so a view hidden for a null entry must be made visible again here.
        holder.itemView.setVisibility(View.VISIBLE);
        holder.category = cate;
        holder.titleView.setText(cate.name);
        if (checkedPosition == position) {
            holder.titleView.setSelected(true);
        } else {
            holder.titleView.setSelected(false);
        }
        holder.titleView.setOnClickListener(holder);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_home_topic, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        MagicHomeCategory category;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.topic_catergory);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, a tap changes nothing, not even the highlight.
            if (onItemClickListener != null) {
                checkedPosition = getBindingAdapterPosition();
                onItemClickListener.onCateClick(category, checkedPosition);
                notifyDataSetChanged();
            }
        }
    }


    public interface OnItemClickListener {
        void onCateClick(MagicHomeCategory category, int position);
    }
}
