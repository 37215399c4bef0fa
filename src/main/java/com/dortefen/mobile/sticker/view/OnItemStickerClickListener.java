/*
 * Callbacks a sticker panel raises: emoji taps, the delete key, sticker taps, and a long-press
 * sequence in which onStickerLongClick may fire several times before one onStickerLongClickUp.
 */
package com.dortefen.mobile.sticker.view;

import android.view.View;

import com.dortefen.mobile.sticker.model.StickerModel;

public interface OnItemStickerClickListener {
    /**
     * 点击表情
     */
    void onEmojiClick(StickerModel model);

    /**
     * 点击删除表情
     */
    void onEmojiDelete();

    /**
     * 点击贴图
     */
    void onStickerClick(StickerModel model);

    /**
     * 长按贴图
     */
    void onStickerLongClick(StickerModel model, int adapterPosition, View childView);

    /**
     * 长按抬起
     */
    void onStickerLongClickUp();
}
