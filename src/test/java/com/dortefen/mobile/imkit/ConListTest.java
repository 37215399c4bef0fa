package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitAppSupport.ALICE;
import static com.dortefen.mobile.imkit.ImKitAppSupport.SOURCE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.conversation;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.find;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.say;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.firmim.logic.home.MainActivity;
import com.dortefen.mobile.imkit.conversation.ConListAdapter;
import com.dortefen.mobile.imkit.conversation.NoConnectionActivity;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.user.Pair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 34, points 1 and 2: the conversation list's offline tip and pinning, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ConListTest {
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() {
        ImKitAppSupport.signInAlice();
        ImServer.get().addUser("carol", SOURCE, "CAROL", "token-carol");
        say("bob", new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, "hi from bob");
        say("carol", new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, "hi from carol");
        main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        main.findViewById(com.dortefen.mobile.firmim.R.id.tab_chat).performClick();
        list = main.findViewById(R.id.recycler_conversation_list);
        await(() -> hasText(list, "hi from bob") && hasText(list, "hi from carol"), "both chats in the list");
    }

    private String rowName(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.conversation_listitem_name)).getText().toString();
    }

    /** Point 1: with the network gone the header tells the user so; a tap on it opens NoConnectionActivity. */
    @Test
    public void theOfflineTipOpensTheNoConnectionPage() {
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        String tip = main.getString(R.string.off_line_tips);
        await(() -> hasText(list, tip), "the offline tip");

        find(list, tip).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(NoConnectionActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** Point 2: 置顶 on a long-pressed row pins it on the server and at once in the list; 取消置顶 undoes both. */
    @Test
    public void pinningAndUnpinningShowAtOnce() {
        await(() -> "BOB".equals(rowName(2)), "Bob's chat second");
        View header = ((ConListAdapter) list.getAdapter()).headerHolder.itemView;

        list.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "置顶").performClick();
        await(() -> conversation("bob").isTop(), "Bob's chat pinned on the server");
        await(() -> "BOB".equals(rowName(1)) && hasText(header, "BOB"), "Bob's chat first and in the pinned row");

        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消置顶").performClick();
        await(() -> !conversation("bob").isTop(), "Bob's chat unpinned on the server");
        await(() -> "BOB".equals(rowName(2)) && !hasText(header, "BOB"), "Bob's chat back in its place, the pinned row empty");
    }
}
