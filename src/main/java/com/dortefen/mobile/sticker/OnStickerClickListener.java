/*
 * Callback for the sticker panel's output: an emoji's text, a delete press, or a chosen sticker.
 */
package com.dortefen.mobile.sticker;

import androidx.annotation.NonNull;

import com.dortefen.mobile.sticker.model.StickerModel;

public interface OnStickerClickListener {

    void onEmojiClick(@NonNull String emoji);

    void onEmojiDelete();

    void onStickerClick(@NonNull StickerModel sticker);
}
