/*
 * Tests the function account detail page. setUp prepares the shared IM test state and registers
 * the helper account on the IM server; tearDown clears it. Each test has the helper send Alice a
 * message so the conversation exists, makes that conversation current in ConManager and builds the
 * page without an intent. It then waits for the helper's name on the page. Online, the
 * do-not-disturb switch silences the conversation on the server; offline, it springs back.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitGroupsSupport.ALICE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.SOURCE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.conversation;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.say;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Switch;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.chat.detail.function.FunctionAccountDetailActivity;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.user.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A function account's page shows the account and silences its conversation on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AccountsTest {
    /**
     * The helper account's id, registered in setUp with the display name the page must show.
     */
    private static final String HELPER = "MIS_Function_001";

    @Before
    public void setUp() {
        ImKitGroupsSupport.setUp();
        ImServer.get().addUser(HELPER, SOURCE, "Travel helper", "token-helper");
    }

    @After
    public void tearDown() {
        ImKitGroupsSupport.tearDown();
    }

    @Test
    public void functionAccountPageShowsTheAccountAndSilencesIt() {
        // A single-chat message from the helper creates Alice's conversation with it.
        say(HELPER, new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, "your trip is booked");
        // The page is built without an intent, so it shows the conversation set as current here.
        ConManager.getInstance().setCurrentConversation(conversation(HELPER));
        ActivityController<FunctionAccountDetailActivity> page = Robolectric.buildActivity(FunctionAccountDetailActivity.class).setup();
        View root = page.get().findViewById(android.R.id.content);
        await(() -> hasText(root, "Travel helper"), "the account's name");

        page.get().findViewById(R.id.switch_function_no_disturb).performClick();
        // The switch's effect is checked on the conversation's shield state, which is read again
        // on each poll.
        await(() -> conversation(HELPER).isShield(), "the account's conversation silenced on the server");
        page.destroy();
    }

    /** While the user is offline, the do-not-disturb switch goes back to off: no request was sent. */
    @Test
    public void offlineTheSwitchGoesBack() {
        say(HELPER, new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, "your trip is booked");
        ConManager.getInstance().setCurrentConversation(conversation(HELPER));
        ActivityController<FunctionAccountDetailActivity> page = Robolectric.buildActivity(FunctionAccountDetailActivity.class).setup();
        await(() -> hasText(page.get().findViewById(android.R.id.content), "Travel helper"), "the account's name");
        // Goes offline before the tap; the finally block brings the user back online so later
        // tests do not start offline.
        LineManager.getInstance().offLineNoSave();
        try {
            Switch noDisturb = page.get().findViewById(R.id.switch_function_no_disturb);
            noDisturb.performClick();
            // Checked right after the click: the switch is already back off.
            assertFalse(noDisturb.isChecked());
        } finally {
            LineManager.getInstance().setOnline();
            page.destroy();
        }
    }
}
