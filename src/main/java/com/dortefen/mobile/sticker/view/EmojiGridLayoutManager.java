/*
 * Tells a GridLayoutManager how many columns each emoji adapter item covers, so title items built
 * by StickerRecentlyEmoji stretch across the grid while emojis sit one per cell.
 */
package com.dortefen.mobile.sticker.view;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dortefen.mobile.sticker.model.StickerModel;
import com.dortefen.mobile.sticker.view.adapter.EmojiAdapter;

public final class EmojiGridLayoutManager extends GridLayoutManager.SpanSizeLookup {

    public static final String EMOJI_TITLE_ID = "emoji_title";

    private final EmojiAdapter adapter;

    public EmojiGridLayoutManager(EmojiAdapter adapter) {
        this.adapter = adapter;
    }

    public static boolean isTitle(StickerModel model) {
        return model != null && EMOJI_TITLE_ID.equals(model.getStickerId());
    }

    @Override
    public int getSpanSize(int position) {
        final StickerModel model = adapter.getItem(position);
        // A title takes 7 spans, which is a whole row when the span count is 7; any other item,
        // including a null one, takes a single span.
        if (isTitle(model)) {
            return 7;
        }
        return 1;
    }
}
