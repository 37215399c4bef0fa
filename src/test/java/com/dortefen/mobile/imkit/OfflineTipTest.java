package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitAppSupport.ALICE;
import static com.dortefen.mobile.imkit.ImKitAppSupport.SOURCE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.find;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.nextStarted;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.say;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imkit.conversation.NoConnectionActivity;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.user.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 34, point 1: the conversation list's offline tip opens the no-connection page. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTipTest {

    @Test
    public void withTheNetworkGoneTheTipOpensTheNoConnectionPage() {
        ImKitAppSupport.signInAlice();
        say("bob", new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, "hi from bob");
        Activity main = ImKitAppSupport.chatTab();
        RecyclerView list = main.findViewById(R.id.recycler_conversation_list);
        await(() -> hasText(list, "hi from bob"), "Bob's chat in the list");

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        String tip = main.getString(R.string.off_line_tips);
        await(() -> hasText(list, tip), "the offline tip");

        find(list, tip).performClick();
        assertEquals(NoConnectionActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
