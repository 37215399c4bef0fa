/*
 * Builds a sticker panel inside a plain activity, feeds it the groups parsed from the bundled
 * asset, and drives it with tab clicks, item clicks, long presses and synthetic touch moves. A
 * listener records each emoji, delete and sticker callback as a string, so tests can assert their
 * exact order and count. Pages are found by walking the pager's child views and matching the page
 * type or the id of a page's first sticker. The main looper is idled after setup and after each
 * tab switch, so page moves settle before anything is asserted.
 */
package com.dortefen.mobile.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.sticker.model.StickerGroupModel;
import com.dortefen.mobile.sticker.model.StickerModel;
import com.dortefen.mobile.sticker.util.StickerDataCalculator;
import com.dortefen.mobile.sticker.view.StickerEmojiPageView;
import com.dortefen.mobile.sticker.view.StickerListView;
import com.dortefen.mobile.sticker.view.adapter.EmojiAdapter;
import com.dortefen.mobile.sticker.view.adapter.StickerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import io.github.rockerhieu.emojicon.emoji.Mis;

/**
 * The sticker panel as the chat input shows it: the groups of the shipped sticker data
 * (assets/sticker/sticker_groups.json) plus the emoji group, one tab and one page each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StickerContentViewTest {

    /**
     * Callbacks in the order they arrived, such as "emoji X", "delete" or "sticker dog_2".
     */
    private final ArrayList<String> calls = new ArrayList<>();
    private StickerContentView panel;

    @Before
    public void showPanel() throws Exception {
        // The page last shown is kept statically; every test starts on the first page.
        StickerDataCalculator.setTotalPosition(0);
        // A bare activity hosts the panel so it is attached to a window and its lists can bind
        // view holders.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        panel = new StickerContentView(activity);
        panel.setStickerClickListener(new OnStickerClickListener() {
            @Override
            public void onEmojiClick(@NonNull String emoji) {
                calls.add("emoji " + emoji);
            }

            @Override
            public void onEmojiDelete() {
                calls.add("delete");
            }

            @Override
            public void onStickerClick(@NonNull StickerModel sticker) {
                calls.add("sticker " + sticker.getStickerId());
            }
        });
        // Match-parent size gives the panel and its lists room to lay out the rows the tests
        // click.
        activity.setContentView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        panel.setData(groupsFromAsset());
        // Runs work posted while the data was set, so tabs and pages exist before each test
        // starts.
        idle();
    }

    @Test
    public void groupsShowByTabAndRecentEmojiComeFirst() {
        RecyclerView tabs = panel.findViewById(R.id.sticker_recycler_bottom);
        ViewPager pager = panel.findViewById(R.id.sticker_view_pager_parent);
        // Three tabs and three pages: the emoji group plus the two groups from the asset.
        assertEquals(3, tabs.getAdapter().getItemCount());
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(tabChecked(tabs, 0));

        EmojiAdapter emoji = emojiAdapter(pager);
        // Position 0 is a header whose url field holds the label "全部", and every Mis.DATA entry
        // follows it, hence 1 + Mis.DATA.length.
        assertEquals("全部", emoji.getItem(0).getUrl());
        assertEquals(1 + Mis.DATA.length, emoji.getItemCount());
        assertEquals(Mis.DATA[0].getEmoji(), emoji.getItem(1).getUrl());

        // Tapping an emoji records it; the emoji page shows it first once the pages move.
        emojiList(pager).findViewHolderForAdapterPosition(5).itemView.performClick();
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabChecked(tabs, 1));
        RecyclerView.Adapter<?> cat = stickerList(pager, "cat_1").getAdapter();
        // The cat page shows five items; the test asserts this count.
        assertEquals(5, cat.getItemCount());

        tabs.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
        // Back on the emoji page the list starts with the "最近使用" header and the emoji tapped at
        // position 5, Mis.DATA[4]. The "全部" header moves to position 2.
        assertEquals("最近使用", emoji.getItem(0).getUrl());
        assertEquals(Mis.DATA[4].getEmoji(), emoji.getItem(1).getUrl());
        assertEquals("全部", emoji.getItem(2).getUrl());
    }

    @Test
    public void tapsReachTheListenerAndALongPressShowsThePreview() {
        ViewPager pager = panel.findViewById(R.id.sticker_view_pager_parent);
        RecyclerView tabs = panel.findViewById(R.id.sticker_recycler_bottom);
        // Position 2 is Mis.DATA[1]. The second child of the list's parent is then clicked, and
        // the "delete" callback that follows shows it is the delete key.
        emojiList(pager).findViewHolderForAdapterPosition(2).itemView.performClick();
        ((ViewGroup) emojiList(pager).getParent()).getChildAt(1).performClick();

        // Tab 2 is the page whose first sticker is dog_1.
        tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        StickerListView dogs = stickerList(pager, "dog_1");
        // Adapter position 1 on the dog page is dog_2, the sticker the click reports.
        View dog2 = dogs.findViewHolderForAdapterPosition(1).itemView;
        dog2.performClick();
        assertEquals(3, calls.size());
        assertEquals("emoji " + Mis.DATA[1].getEmoji(), calls.get(0));
        assertEquals("delete", calls.get(1));
        assertEquals("sticker dog_2", calls.get(2));

        // A long press previews the sticker above it; lifting the finger closes the preview.
        assertTrue(dog2.performLongClick());
        // The application shadow returns the most recent popup, which is the preview shown by the
        // long press.
        PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(preview);
        assertTrue(preview.isShowing());
        assertNotNull(((ImageView) preview.getContentView().findViewById(R.id.sticker_image_preview)).getDrawable());
        // longClickPosition holds the adapter position of the sticker being previewed.
        assertEquals(1, panel.longClickPosition);
        // Sliding the held finger onto another sticker previews that one.
        View dog1 = dogs.findViewHolderForAdapterPosition(0).itemView;
        // Moves over dog1's centre shift the preview to position 0 while the popup stays open.
        touch(dogs, MotionEvent.ACTION_MOVE, dog1);
        touch(dogs, MotionEvent.ACTION_MOVE, dog1);
        assertEquals(0, panel.longClickPosition);
        assertTrue(preview.isShowing());
        // Lifting the finger closes the preview and resets the position to -1. The call count
        // stays at 3, so neither the long press nor the slide sent a click.
        touch(dogs, MotionEvent.ACTION_UP, dog1);
        assertFalse(preview.isShowing());
        assertEquals(-1, panel.longClickPosition);
        assertEquals(3, calls.size());
    }

    @Test
    public void aPreviewClosedByLeavingTheStickersOpensAgainOnReturn() {
        ViewPager pager = panel.findViewById(R.id.sticker_view_pager_parent);
        RecyclerView tabs = panel.findViewById(R.id.sticker_recycler_bottom);
        tabs.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        StickerListView dogs = stickerList(pager, "dog_1");
        View dog1 = dogs.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(dogs.findViewHolderForAdapterPosition(1).itemView.performLongClick());
        PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        touch(dogs, MotionEvent.ACTION_MOVE, dog1);
        touch(dogs, MotionEvent.ACTION_MOVE, dog1);
        long now = SystemClock.uptimeMillis();
        // A move to (-100, -100), outside every sticker, closes the preview while the finger is
        // still down.
        dogs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, -100, -100, 0));
        assertFalse(preview.isShowing());

        // One move back onto a sticker reopens the preview without a new long press.
        touch(dogs, MotionEvent.ACTION_MOVE, dog1);
        assertTrue(preview.isShowing());
        assertEquals(0, panel.longClickPosition);
    }

    /**
     * The event is placed at the centre of the view passed in. That view's left and top are
     * relative to its parent, so it must be a direct child of the list, as item views are.
     */
    private static void touch(View list, int action, View over) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, over.getLeft() + over.getWidth() / 2f, over.getTop() + over.getHeight() / 2f, 0));
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True only when the tab at that position is checked and every other tab is not. Every tab's
     * view holder must be bound, or the lookup fails.
     */
    private static boolean tabChecked(RecyclerView tabs, int position) {
        for (int i = 0; i < tabs.getAdapter().getItemCount(); i++) {
            CheckedTextView tab = tabs.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.sticker_checked_tab_background);
            if (tab.isChecked() != (i == position)) return false;
        }
        return true;
    }

    /**
     * Only pages the pager currently holds as child views are searched, and the emoji page wraps
     * its list in a StickerEmojiPageView.
     */
    private static StickerListView emojiList(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof StickerEmojiPageView) {
                return ((StickerEmojiPageView) pager.getChildAt(i)).getStickerListView();
            }
        }
        throw new AssertionError("no emoji page");
    }

    private static EmojiAdapter emojiAdapter(ViewPager pager) {
        return (EmojiAdapter) emojiList(pager).getAdapter();
    }

    /**
     * Sticker pages are told apart by the id of their first sticker, such as "cat_1" or "dog_1".
     */
    private static StickerListView stickerList(ViewPager pager, String firstStickerId) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page instanceof StickerListView && ((StickerListView) page).getAdapter() instanceof StickerAdapter
                    && firstStickerId.equals(((StickerAdapter) ((StickerListView) page).getAdapter()).getIndexData(0).getStickerId())) {
                return (StickerListView) page;
            }
        }
        throw new AssertionError("no page starting with " + firstStickerId);
    }

    /**
     * The shipped sticker data in the server's form, turned into view models the way the chat
     * screen's sticker store does: four stickers a row, a whole group on one page.
     */
    static ArrayList<StickerGroupModel> groupsFromAsset() throws Exception {
        // The asset holds a "content" array of groups, each with id, name, icon and a stickers
        // array whose items have id, icon and iconStatic.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("sticker/sticker_groups.json")) {
            JSONArray content = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("content");
            ArrayList<StickerGroupModel> groups = new ArrayList<>();
            for (int i = 0; i < content.length(); i++) {
                JSONObject g = content.getJSONObject(i);
                StickerGroupModel group = new StickerGroupModel();
                group.setGroupId(g.getString("id"));
                group.setName(g.getString("name"));
                group.setIcon(g.getString("icon"));
                JSONArray s = g.getJSONArray("stickers");
                ArrayList<StickerModel> stickers = new ArrayList<>();
                for (int c = 0; c < s.length(); c++) {
                    StickerModel sticker = new StickerModel();
                    sticker.setStickerId(s.getJSONObject(c).getString("id"));
                    // Each sticker takes its group's id so it can be traced back to that group.
                    sticker.setStickerGroupId(group.getGroupId());
                    sticker.setUrl(s.getJSONObject(c).getString("icon"));
                    sticker.setStaticUrl(s.getJSONObject(c).getString("iconStatic"));
                    stickers.add(sticker);
                }
                // Rows are the ceiling of count over four: five stickers give ceil(1.25) = 2 rows
                // of four columns.
                group.setRow((int) Math.ceil(stickers.size() / 4d));
                group.setColumn(4);
                group.setStickers(stickers);
                groups.add(group);
            }
            return groups;
        }
    }
}
