/*
 * Drives a single chat's detail page through to its record search. Two messages from Bob are
 * placed in Alice's chat with him, and the detail page's message entry is tapped. The search
 * activity is built from the intent that tap started, then the test types a keyword and checks
 * that only the matching message is listed. Setup and teardown hand over to ImKitGroupsSupport,
 * which brackets every test in the class.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitGroupsSupport.ALICE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.BOB;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.SOURCE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.conversation;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.nextStarted;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.say;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.chat.detail.single.SingleChatDetailActivity;
import com.dortefen.mobile.imkit.chat.search.activity.SearchChatRecordsActivity;
import com.dortefen.mobile.imkit.conversation.ConManager;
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

/** A chat's records are searched by keyword from its settings page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ChatRecordsTest {

    @Before
    public void setUp() {
        ImKitGroupsSupport.setUp();
    }

    @After
    public void tearDown() {
        ImKitGroupsSupport.tearDown();
    }

    @Test
    public void searchFindsTheChatsMessagesWithTheKeyword() {
        say(BOB, new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, "lunch at noon");
        say(BOB, new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, "meeting later");
        // The current conversation is set before the detail activity is built, so the detail
        // page's setup already sees Bob's chat as current.
        ConManager.getInstance().setCurrentConversation(conversation(BOB));
        ActivityController<SingleChatDetailActivity> detail = Robolectric.buildActivity(SingleChatDetailActivity.class).setup();
        detail.get().findViewById(R.id.entry_item_message).performClick();
        // The search page is not started for real under Robolectric, so the intent captured from
        // the detail page is replayed into a new controller, carrying whatever extras the tap put
        // in.
        Intent next = nextStarted(detail.get());

        ActivityController<SearchChatRecordsActivity> search = Robolectric.buildActivity(SearchChatRecordsActivity.class, next).setup();
        View root = search.get().findViewById(android.R.id.content);
        // The search box is looked up again on each poll because the page may attach it only after
        // setup returns; typing before it exists would throw.
        await(() -> hasText(root, "") && search.get().findViewById(R.id.common_search_edit2) != null, "the search box");
        ((EditText) search.get().findViewById(R.id.common_search_edit2)).setText("lunch");
        // The positive wait comes first, so the negative check on "meeting later" runs against a
        // list already filtered by the keyword, not one that is merely still empty.
        await(() -> hasText(root, "lunch at noon"), "the message with the keyword");
        assertFalse(hasText(root, "meeting later"));
        // Destroyed in the reverse order of creation, the search page first and then the detail
        // page that launched it.
        search.destroy();
        detail.destroy();
    }
}
