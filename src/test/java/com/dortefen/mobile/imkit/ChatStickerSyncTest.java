/*
 * Signs Alice in, seeds the stub server with one sticker group of two stickers and opens the main
 * screen's chat tab, waiting until the group is saved in the local database. It then opens the
 * chat with Bob from the conversation list and switches the input to the emoji panel. It checks
 * that the panel has two tabs, then lays the chat view out at a fixed size until the group's page
 * exists, and checks that page holds both stickers.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.firmim.logic.home.MainActivity;
import com.dortefen.mobile.sticker.view.StickerListView;
import com.dortefen.mobile.sticker.view.adapter.StickerAdapter;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.imkit.StickerGroupsHandler;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A sticker group the server keeps is synced when the chat tab shows, and a chat's sticker panel offers it. */
@RunWith(RobolectricTestRunner.class)
public class ChatStickerSyncTest {

    @Test
    public void aGroupTheServerKeepsShowsInTheChatsStickerPanel() {
        StubServer http = ImKitAppSupport.signInAlice();
        // The JSON uses unquoted keys and single quotes, which Gson's lenient parseString accepts.
        // The icons point at asset files.
        http.store().put(StickerGroupsHandler.KEY_GROUPS, JsonParser.parseString("[{id: 'cat', name: 'Cat', icon: 'file:///android_asset/sticker/cat_icon.png',"
                + " sortNumber: 1, checkVersion: 1, stickers: ["
                + "{id: 'cat_1', groupId: 'cat', name: 'cat_1.png', icon: 'file:///android_asset/sticker/cat_1.png', description: 'Cat 1'},"
                + "{id: 'cat_2', groupId: 'cat', name: 'cat_2.png', icon: 'file:///android_asset/sticker/cat_2.png', description: 'Cat 2'}]}]"));
        MainActivity main = ImKitAppSupport.chatTab();
        // The sticker group table is polled until it holds a row, which shows the sync has
        // finished before the chat opens.
        await(() -> !DaoManager.getDaoSession(RuntimeEnvironment.getApplication()).getStickerGroupDao().loadAll().isEmpty(), "the group synced");
        RecyclerView list = main.findViewById(R.id.recycler_conversation_list);
        ImKitAppSupport.openChatWith(list, "bob", "hi");
        View chat = ImKitAppSupport.started(shadowOf(main).getNextStartedActivity());
        await(() -> hasText(chat, "hi"), "the chat");

        chat.findViewById(R.id.input_emojicon_keyboard_check_box).performClick();
        RecyclerView tabs = chat.findViewById(R.id.sticker_recycler_bottom);
        ViewPager pages = chat.findViewById(R.id.sticker_view_pager_parent);
        // Two tabs are expected: the built-in emoji and the one synced group.
        assertEquals(2, tabs.getAdapter().getItemCount()); // the emoji, then the kept group
        await(() -> {
            // ViewPager adds its page views during measure and layout, so the chat is laid out at
            // 1080 by 1920 on each poll until the group's page appears.
            chat.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            chat.layout(0, 0, 1080, 1920);
            return catPage(pages) != null;
        }, "the group's page");
        // The page's adapter must hold both synced stickers, cat_1 and cat_2.
        assertEquals(2, catPage(pages).getItemCount());
    }

    /** The page of the kept group's stickers. */
    private static StickerAdapter catPage(ViewPager pages) {
        // Scans the pager's children for a StickerListView whose StickerAdapter starts with
        // sticker cat_1. It returns null when none matches yet, so callers poll it.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i) instanceof StickerListView && ((StickerListView) pages.getChildAt(i)).getAdapter() instanceof StickerAdapter) {
                StickerAdapter stickers = (StickerAdapter) ((StickerListView) pages.getChildAt(i)).getAdapter();
                if ("cat_1".equals(stickers.getIndexData(0).getStickerId())) return stickers;
            }
        }
        return null;
    }
}
