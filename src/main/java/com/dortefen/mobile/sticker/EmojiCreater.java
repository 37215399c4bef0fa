/*
 * Builds the emoji group for the sticker panel: recent emojis first, then a title entry, then one
 * entry per Mis emoji. Each emoji entry carries its text in both intro and url, and type 1 marks
 * the group so StickerContentView can find and replace it.
 */
package com.dortefen.mobile.sticker;

import com.dortefen.mobile.sticker.model.StickerGroupModel;
import com.dortefen.mobile.sticker.model.StickerModel;
import com.dortefen.mobile.sticker.view.StickerRecentlyEmoji;

import io.github.rockerhieu.emojicon.emoji.Emojicon;
import io.github.rockerhieu.emojicon.emoji.Mis;

import java.util.ArrayList;

class EmojiCreater {
    static StickerGroupModel createEmojiGroup() {
        StickerGroupModel emojiModel = new StickerGroupModel();
        ArrayList<StickerModel> stickers = new ArrayList<>();
        StickerRecentlyEmoji.addRecentlyEmoji(stickers);
        StickerModel title = new StickerModel();
        title.setStickerId("emoji_title");
        title.setUrl("全部");
        stickers.add(title);
        // The fork's type 6 is the Mis set; the served library knows types 1 to 5 only.
        Emojicon[] emojicons = Mis.DATA;
        for (int i = 0; i < emojicons.length; i++) {
            StickerModel stickerModel = new StickerModel();
            // Ids are the index within Mis.DATA, so they start at 0 however many recent emojis
            // come before.
            stickerModel.setStickerId(String.valueOf(i));
            stickerModel.setIntro(emojicons[i].getEmoji());
            stickerModel.setUrl(emojicons[i].getEmoji());
            stickers.add(stickerModel);
        }
        // Seven per row, rounded up: 101 entries give 101/7 = 14.43, so 15 rows.
        emojiModel.setRow((int) Math.ceil(stickers.size() / 7d));
        emojiModel.setColumn(7);
        emojiModel.setType(1);
        emojiModel.setStickers(stickers);
        return emojiModel;
    }
}
