/*
 * Builds one emoji page: a StickerListView filling the frame, with a white delete button laid over
 * its bottom-end corner. Taps on that button go to the listener set by setStickerClickListener,
 * and the click handler reads the field on each tap, so the listener can be set or replaced after
 * construction. updateRecentlyEmoji swaps the data of the adapter stored by setEmojiAdapter; this
 * class keeps that adapter only for that purpose and does not attach it to the list itself.
 */
package com.dortefen.mobile.sticker.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dortefen.mobile.sticker.R;
import com.dortefen.mobile.sticker.model.StickerModel;
import com.dortefen.mobile.sticker.util.StickerSizeUtil;
import com.dortefen.mobile.sticker.view.adapter.EmojiAdapter;

import java.util.ArrayList;

public class StickerEmojiPageView extends FrameLayout {

    private OnItemStickerClickListener stickerClickListener;
    private EmojiAdapter emojiAdapter;
    private final StickerListView stickerListView;

    public StickerEmojiPageView(Context context) {
        super(context);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stickerListView = new StickerListView(context);
        addView(stickerListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.icon_sticker_emoji_delete);
        imageView.setBackgroundResource(R.color.white);

        // The left, top and bottom get 6 dp and the right side gets 16 dp, so the icon sits
        // further from the end edge than from the others.
        int verticalPadding = StickerSizeUtil.dp2px(context, 6);
        int rightPadding = StickerSizeUtil.dp2px(context, 16);
        imageView.setPadding(verticalPadding, verticalPadding, rightPadding, verticalPadding);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerClickListener != null) stickerClickListener.onEmojiDelete();
            }
        });
        // A fixed 53 by 48 dp box pinned to the bottom-end corner; because it is added after the
        // list, it is drawn above the list and receives touches in that corner first.
        LayoutParams deleteParams = new LayoutParams(StickerSizeUtil.dp2px(context, 53), StickerSizeUtil.dp2px(context, 48));
        deleteParams.gravity = Gravity.BOTTOM | Gravity.END;
        addView(imageView, deleteParams);
    }

    public StickerListView getStickerListView() {
        return stickerListView;
    }

    public void setEmojiAdapter(EmojiAdapter emojiAdapter) {
        this.emojiAdapter = emojiAdapter;
    }

    public void setStickerClickListener(OnItemStickerClickListener stickerClickListener) {
        this.stickerClickListener = stickerClickListener;
    }

    public void updateRecentlyEmoji(ArrayList<StickerModel> stickerModelList) {
        // Nothing happens until setEmojiAdapter has been called; after that, the adapter's data is
        // replaced and a full refresh redraws every cell.
        if (emojiAdapter != null) {
            emojiAdapter.setStickerModels(stickerModelList);
            emojiAdapter.notifyDataSetChanged();
        }
    }
}
