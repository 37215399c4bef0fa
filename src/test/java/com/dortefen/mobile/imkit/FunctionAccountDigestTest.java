/*
 * Two function accounts message Alice one after the other. After the first message the list shows
 * its text, and after the second the folded row shows the newest sender's name before the text.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitAppSupport.ALICE;
import static com.dortefen.mobile.imkit.ImKitAppSupport.SOURCE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;

import android.view.View;

import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.user.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The function accounts' folded row reads the newest message with its sender. */
@RunWith(RobolectricTestRunner.class)
public class FunctionAccountDigestTest {

    @Test
    public void theFoldedRowNamesTheNewestMessagesSender() {
        ImKitAppSupport.signInAlice();
        View list = ImKitAppSupport.chatTab().findViewById(R.id.recycler_conversation_list);
        // The display names registered here are what the folded row puts before the text, so they
        // must match the string awaited at the end.
        ImServer.get().addUser("MIS_Function_001", SOURCE, "差旅助手", "token-f1");
        ImServer.get().addUser("MIS_Function_002", SOURCE, "报销助手", "token-f2");
        ImKitGroupsSupport.say("MIS_Function_001", new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, "行程已订好");
        // Waiting for the first message before sending the second fixes their order, which makes
        // the second one the newest.
        await(() -> hasText(list, "行程已订好"), "the first account's message");
        ImKitGroupsSupport.say("MIS_Function_002", new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, "报销已到账");
        // The row reads "<name>: <text>", so the second account gives "报销助手: 报销已到账".
        await(() -> hasText(list, "报销助手: 报销已到账"), "the folded row with the newest sender");
    }
}
