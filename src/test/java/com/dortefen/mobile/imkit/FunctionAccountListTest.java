/*
 * Opens a chat with a function account from the conversation list and checks that the tap starts
 * FunctionAccountListActivity rather than a chat. It then checks that the started page shows the
 * account's message.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.nextStarted;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dortefen.mobile.imkit.conversation.functionaccount.FunctionAccountListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A function account's chat is folded in the list, whose entry lists it. */
@RunWith(RobolectricTestRunner.class)
public class FunctionAccountListTest {

    @Test
    public void functionAccountsReachTheirList() {
        ImKitAppSupport.signInAlice();
        Activity main = ImKitAppSupport.chatTab();
        ImKitAppSupport.openChatWith(main.findViewById(R.id.recycler_conversation_list), "MIS_Function_001", "your trip is booked");
        Intent next = nextStarted(main);
        // Robolectric records the started intent rather than running it, so the test compares the
        // class name of the intent's component.
        assertEquals(FunctionAccountListActivity.class.getName(), next.getComponent().getClassName());
        // started builds the page from the captured intent so that its views can be searched.
        View page = ImKitAppSupport.started(next);
        await(() -> hasText(page, "your trip is booked"), "the function account in its list");
    }
}
