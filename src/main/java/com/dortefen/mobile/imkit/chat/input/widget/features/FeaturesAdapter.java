/*
 * RecyclerView adapter that shows feature items as icon-and-name cells and forwards taps to a
 * FeatureItemClickListener. It keeps the list it was given by reference, so changes to that list
 * appear after the usual notify calls.
 */
package com.dortefen.mobile.imkit.chat.input.widget.features;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.input.listener.FeatureItemClickListener;

import java.util.List;

public class FeaturesAdapter extends RecyclerView.Adapter<FeaturesAdapter.ViewHolder> {
    private List<FeatureItem> items;
    private FeatureItemClickListener itemClickListener;
    // 所有条目共用的点击防抖时间
    long lastClickTime;

    public FeaturesAdapter(List<FeatureItem> items) {
        this.items = items;
    }

    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public void setFeatureItemListener(FeatureItemClickListener listener) {
        itemClickListener = listener;
    }

    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FeatureItem item = items.get(position);
        String choiceText = item.name;
        // A null name leaves the text view unchanged.
        if (choiceText != null) {
            holder.nameText.setText(choiceText);
        }

        holder.iconImage.setImageResource(item.itemResId);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer_features, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView nameText;
        ImageView iconImage;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            nameText = itemView.findViewById(R.id.chat_input_extra_item_txt);
            iconImage = itemView.findViewById(R.id.chat_input_extra_item_img);
        }

        @Override
        public void onClick(View v) {
            // A tap counts only if more than 1000 ms have passed since the last counted tap on any
            // cell; lastClickTime starts at 0, so the first tap always passes. Example: after a
            // tap counted at 5000, a tap at 5800 is dropped and one at 6100 goes through.
            if (itemClickListener != null && System.currentTimeMillis() - lastClickTime > 1000) {
                int position = getAdapterPosition();
                // getAdapterPosition returns -1 while the cell has no position, such as during a
                // layout change; such a tap still resets the timer.
                if (position > -1) {
                    itemClickListener.onItemClick(items.get(position));
                }

                lastClickTime = System.currentTimeMillis();
            }
        }
    }
}
