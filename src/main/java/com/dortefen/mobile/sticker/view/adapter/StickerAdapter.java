/*
 * Shows one page of stickers as images, loading each through Glide from the model's local file
 * when that file exists, and otherwise from its static URL. The list passed to the constructor is
 * kept by reference, not copied. Taps and long presses are forwarded with the model to the
 * OnItemStickerClickListener. Taps are debounced through a single timestamp shared by every holder
 * of the adapter.
 */
package com.dortefen.mobile.sticker.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.sticker.R;
import com.dortefen.mobile.sticker.model.StickerModel;
import com.dortefen.mobile.sticker.view.OnItemStickerClickListener;

import java.io.File;
import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    private ArrayList<StickerModel> stickerModels;
    private OnItemStickerClickListener clickListener;
    /**
     * This is captured in onCreateViewHolder and then used by Glide in onBindViewHolder, which
     * relies on a holder having been created first.
     */
    private Context context;
    /**
     * Holds the time of the last accepted tap, shared across all rows. A tap on any sticker within
     * 200 ms of the previous accepted one is ignored.
     */
    private long lastClickTime;

    StickerAdapter(ArrayList<StickerModel> stickerModels) {
        this.stickerModels = stickerModels;
    }

    /**
     * Clamps position into range instead of returning null. With 8 items, -3 reads index 0 and 10
     * reads index 7.
     */
    public StickerModel getIndexData(int position) {
        if (position < 0) {
            position = 0;
        } else if (position >= stickerModels.size()) {
            position = stickerModels.size() - 1;
        }
        return stickerModels.get(position);
    }

    @Override
    public int getItemCount() {
        return stickerModels == null ? 0 : stickerModels.size();
    }

    public void setOnItemClickListener(OnItemStickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StickerModel stickerModel = stickerModels.get(position);
        if (stickerModel == null) {
            return;
        }
        String url = stickerModel.getLocalPath();
        // A missing or deleted local file falls back to the static URL and clears localPath on the
        // model itself. Later binds then skip the file check until something sets the path again.
        if (TextUtils.isEmpty(url) || !new File(url).exists()) {
            url = stickerModel.getStaticUrl();
            //可能出现由文件存在变为文件不存在
            stickerModel.setLocalPath(null);
        }
        Glide.with(context)
                .asBitmap()
                .load(url)
                .placeholder(R.drawable.icon_chat_sticker_small_holder)
                .error(R.drawable.icon_chat_sticker_small_error)
                .dontAnimate()
                .into(holder.stickerView);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item_sticker, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private ImageView stickerView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            stickerView = itemView.findViewById(R.id.sticker_item_sticker);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Returns true only when the listener received the event, which consumes the long press.
         */
        private boolean dispatchLongClick(View itemView) {
            int position = getAdapterPosition();
            if (position >= 0 && clickListener != null) {
                clickListener.onStickerLongClick(stickerModels.get(position), position, itemView);
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            //防多次点击
            long clickTime = System.currentTimeMillis();
            // Suppose taps arrive at 1000 ms and 1150 ms. The second is dropped (150 < 200) and
            // lastClickTime stays 1000, so a third tap at 1210 passes.
            if ((clickTime - lastClickTime) < 200) {
                return;
            }
            lastClickTime = clickTime;
            int position = getAdapterPosition();
            if (position >= 0 && clickListener != null) {
                clickListener.onStickerClick(stickerModels.get(position));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return dispatchLongClick(v);
        }
    }
}
