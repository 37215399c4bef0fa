/*
 * Checks StickerRecentlyEmoji's recent list. addRecentlyEmoji(model) records an emoji by id, and
 * needUpdate reports a change once. addRecentlyEmoji(list) fills a list with a title entry, then
 * the recent emojis newest first, each carrying its Mis.DATA emoji text as the url.
 */
package com.dortefen.mobile.sticker.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.sticker.model.StickerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import io.github.rockerhieu.emojicon.emoji.Mis;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StickerRecentlyEmojiTest {

    private static void use(String index) {
        StickerModel emoji = new StickerModel();
        emoji.setStickerId(index);
        StickerRecentlyEmoji.addRecentlyEmoji(emoji);
    }

    @Test
    public void sevenNewestKeptOnceEachAndAReuseMovesToTheFront() {
        // These ten calls use ids 0 to 7, then reuse 3 and add 999. The seven newest distinct ids
        // are 999, 3, 7, 6, 5, 4, 2; 3 appears once because reuse moves it instead of adding a
        // copy.
        for (int i = 0; i <= 7; i++) use(String.valueOf(i));
        use("3");
        use("999");
        // The flag is read-and-clear: true after the changes, false on the next call.
        assertTrue(StickerRecentlyEmoji.needUpdate());
        assertFalse(StickerRecentlyEmoji.needUpdate());

        ArrayList<StickerModel> shown = new ArrayList<>();
        StickerRecentlyEmoji.addRecentlyEmoji(shown);
        // "999" is no emoji and is left out; "0" and then "1" fell off the end.
        String[] expected = {"3", "7", "6", "5", "4", "2"};
        assertEquals(1 + expected.length, shown.size());
        assertEquals(EmojiGridLayoutManager.EMOJI_TITLE_ID, shown.get(0).getStickerId());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], shown.get(i + 1).getStickerId());
            // The id is used as an index into Mis.DATA, and that entry's emoji text becomes the
            // url.
            assertEquals(Mis.DATA[Integer.parseInt(expected[i])].getEmoji(), shown.get(i + 1).getUrl());
        }
    }
}
