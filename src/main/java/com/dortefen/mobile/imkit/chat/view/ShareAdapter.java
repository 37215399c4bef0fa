/*
 * Feeds share targets to a RecyclerView. Each row shows one ShareItem's label and icon, and
 * tapping a row reports that item to the OnShareListener. The adapter keeps the caller's list
 * object itself, so changes to it show only after the usual notify calls.
 */
package com.dortefen.mobile.imkit.chat.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imkit.R;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareVH> {

    private List<ShareItem> items;
    private LayoutInflater inflater;

    public ShareAdapter(Context context, List<ShareItem> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private OnShareListener listener;

    /**
     * onClick calls whatever listener is stored here, so set it before rows can be tapped.
     */
    public void setOnShareListener(OnShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ShareVH holder, int position) {
        holder.render(items.get(position));
    }

    @NonNull
    @Override
    public ShareVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself. Passing parent still
        // lets the item layout's own size params apply.
        View itemView = inflater.inflate(R.layout.item_share, parent, false);
        return new ShareVH(itemView);
    }

    class ShareVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private ImageView iconView;

        public ShareVH(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_share_name);
            iconView = itemView.findViewById(R.id.iv_share_ic);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so the reported item matches the row's current
            // place in the layout.
            int position = getLayoutPosition();
            ShareAdapter.this.listener.onShareEvent(v.getContext(), items.get(position));
        }

        public void render(ShareItem item) {
            nameView.setText(item.getName());
            iconView.setImageResource(item.getIcon());
        }
    }

    public interface OnShareListener {
        void onShareEvent(Context context, ShareItem item);
    }
}
