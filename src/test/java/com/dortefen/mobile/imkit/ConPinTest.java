/*
 * Checks that pinning and unpinning from the conversation list change both the server's flag and
 * the row order at once. Bob and then Carol message Alice, so Carol's newer chat sorts first. The
 * test long-presses Bob's row, picks the pin item from the dialog, and waits for the server flag,
 * the new order and the header row; it then undoes each step with the unpin item. The row helpers
 * share the list field and lay the list out again on every lookup.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitAppSupport.ALICE;
import static com.dortefen.mobile.imkit.ImKitAppSupport.SOURCE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.conversation;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.find;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.say;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.user.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Pinning from the conversation list shows at once. */
@RunWith(RobolectricTestRunner.class)
public class ConPinTest {
    /**
     * Set once the chat tab has opened; the helpers below read it and need it to be set first.
     */
    private RecyclerView list;

    /** The list's row (0 the header) as shown. */
    private View row(int position) {
        // Forcing a 1080 × 1920 measure and layout on each lookup binds view holders for the
        // list's current data, without waiting for a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Null when no holder is bound at that adapter position, for example before the data has
        // loaded.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null ? null : row.itemView;
    }

    private String rowName(int position) {
        View row = row(position);
        // Null passes through, so the polls below can compare before the row exists.
        return row == null ? null : ((TextView) row.findViewById(R.id.conversation_listitem_name)).getText().toString();
    }

    /** 置顶 on a long-pressed row pins it on the server and at once in the list; 取消置顶 undoes both. */
    @Test
    public void pinningAndUnpinningShowAtOnce() {
        ImKitAppSupport.signInAlice();
        ImServer.get().addUser("carol", SOURCE, "CAROL", "token-carol");
        say("bob", new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, "hi from bob");
        say("carol", new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, "hi from carol");
        list = ImKitAppSupport.chatTab().findViewById(R.id.recycler_conversation_list);
        // Carol spoke last, so her chat is at position 1 and Bob's at 2; position 0 is the header.
        await(() -> "CAROL".equals(rowName(1)) && "BOB".equals(rowName(2)), "Carol's chat first, Bob's second");

        row(2).performLongClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "置顶").performClick();
        await(() -> conversation("bob").isTop(), "Bob's chat pinned on the server");
        // Once pinned, Bob's chat moves to position 1 and his name also appears in the header row.
        await(() -> "BOB".equals(rowName(1)) && hasText(row(0), "BOB"), "Bob's chat first and in the pinned row");

        // After pinning, Bob's row is at position 1, so that is the row long-pressed to unpin.
        row(1).performLongClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消置顶").performClick();
        await(() -> !conversation("bob").isTop(), "Bob's chat unpinned on the server");
        await(() -> "BOB".equals(rowName(2)) && !hasText(row(0), "BOB"), "Bob's chat back in its place, the pinned row empty");
    }
}
