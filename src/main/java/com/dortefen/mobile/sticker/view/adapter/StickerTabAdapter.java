/*
 * Lists one tab per sticker group, marking each tab from its group's isChecked flag and loading
 * its icon with Glide. A tap reports only the adapter position through OnItemClickListener. This
 * adapter never changes any checked state itself; setData rebinds every row.
 */
package com.dortefen.mobile.sticker.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.sticker.R;
import com.dortefen.mobile.sticker.model.StickerGroupModel;

import java.util.ArrayList;

public class StickerTabAdapter extends RecyclerView.Adapter<StickerTabAdapter.ViewHolder> {

    private OnItemClickListener itemClickListener;
    private ArrayList<StickerGroupModel> groups;

    /**
     * Set in onCreateViewHolder and used by Glide in onBindViewHolder.
     */
    private Context context;

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * Keeps the caller's list by reference and rebinds all rows. Toggling isChecked on the models
     * and calling this again redraws the selection.
     */
    public void setData(ArrayList<StickerGroupModel> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StickerGroupModel stickerGroup = groups.get(position);
        if (stickerGroup == null) {
            return;
        }
        holder.checkedTextView.setChecked(stickerGroup.isChecked());

        // The emoji tab icon serves as both placeholder and error image, so a group whose icon
        // fails to load still shows it.
        Glide.with(context)
                .asBitmap()
                .load(stickerGroup.getIcon())
                .error(R.drawable.icon_sticker_tab_emoji)
                .placeholder(R.drawable.icon_sticker_tab_emoji)
                .dontAnimate()
                .into(holder.iconView);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item_tab, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CheckedTextView checkedTextView;
        private ImageView iconView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            checkedTextView = itemView.findViewById(R.id.sticker_checked_tab_background);
            iconView = itemView.findViewById(R.id.sticker_tab_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A position of -1 during layout changes is skipped, so the listener never receives an
            // invalid index.
            int position = getAdapterPosition();
            if (position >= 0 && itemClickListener != null) {
                itemClickListener.onTabItemClick(position);
            }
        }
    }

    public interface OnItemClickListener {
        void onTabItemClick(int position);
    }
}
