/*
 * Feeds a RecyclerView with a flat list of StickerModel rows, where some rows are section titles
 * and the rest are emoji. Both kinds show the model's getUrl() value as text.
 * EmojiGridLayoutManager.isTitle decides each row's view type, and onCreateViewHolder picks the
 * matching layout from that type. Only emoji rows take clicks: a click passes the emoji to
 * StickerRecentlyEmoji and then to the OnItemStickerClickListener set by setOnItemClickListener.
 */
package com.dortefen.mobile.sticker.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.sticker.R;
import com.dortefen.mobile.sticker.model.StickerModel;
import com.dortefen.mobile.sticker.view.EmojiGridLayoutManager;
import com.dortefen.mobile.sticker.view.OnItemStickerClickListener;
import com.dortefen.mobile.sticker.view.StickerRecentlyEmoji;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;

public class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and read back by onCreateViewHolder;
     * out-of-range positions also report TYPE_EMOJI.
     */
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_EMOJI = 0;

    /**
     * The adapter owns this list, and setStickerModels copies rows into it. Later changes to the
     * caller's list are therefore not seen here.
     */
    private final ArrayList<StickerModel> stickerModels = new ArrayList<>();
    private OnItemStickerClickListener itemClickListener;

    EmojiAdapter(ArrayList<StickerModel> emojis) {
        setStickerModels(emojis);
    }

    /**
     * Returns null instead of throwing when position is outside 0..size-1, for example -1 or size.
     */
    public StickerModel getItem(int position) {
        if (position < 0 || position >= stickerModels.size()) {
            return null;
        }
        return stickerModels.get(position);
    }

    @Override
    public int getItemCount() {
        return stickerModels == null ? 0 : stickerModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 0 || position >= stickerModels.size()) {
            return TYPE_EMOJI;
        }
        return EmojiGridLayoutManager.isTitle(stickerModels.get(position)) ? TYPE_TITLE : TYPE_EMOJI;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StickerModel stickerModel = stickerModels.get(position);
        if (stickerModel == null) {
            return;
        }
        // The cast holds because onCreateViewHolder built this holder from the same
        // getItemViewType result for this position.
        if (getItemViewType(position) == TYPE_EMOJI) {
            EmojiViewHolder emojiHolder = (EmojiViewHolder) holder;
            String title = stickerModel.getUrl();
            emojiHolder.emojiView.setText(title);
        }
        if (getItemViewType(position) == TYPE_TITLE) {
            EmojiTitleHolder emojiHolder = (EmojiTitleHolder) holder;
            String title = stickerModel.getUrl();
            emojiHolder.titleView.setText(title);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item_emoji_title, parent, false);
            return new EmojiTitleHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item_emoji, parent, false);
        return new EmojiViewHolder(view);
    }

    public void setOnItemClickListener(OnItemStickerClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    /**
     * A null or empty argument leaves the current rows untouched, so this never clears the
     * adapter. It does not call notifyDataSetChanged itself.
     */
    public void setStickerModels(ArrayList<StickerModel> stickers) {
        if (stickers != null && stickers.size() > 0) {
            stickerModels.clear();
            stickerModels.addAll(stickers);
        }

    }

    /**
     * Title rows register no click listener, so only emoji rows react to taps.
     */
    static class EmojiTitleHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        EmojiTitleHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.sticker_item_emoji_title);
        }
    }


    class EmojiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final EmojiconTextView emojiView;

        EmojiViewHolder(@NonNull View itemView) {
            super(itemView);
            emojiView = itemView.findViewById(R.id.sticker_item_emojicon_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A position of -1 (NO_POSITION) while the row is being removed or rebound is dropped
            // by the >= 0 check. The emoji is recorded as recent only when a listener is set, and
            // this happens before that listener is called.
            int position = getAdapterPosition();
            if (position >= 0 && itemClickListener != null) {
                StickerRecentlyEmoji.addRecentlyEmoji(stickerModels.get(position));
                itemClickListener.onEmojiClick(stickerModels.get(position));
            }
        }
    }


}
