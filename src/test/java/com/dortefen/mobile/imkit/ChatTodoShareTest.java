/*
 * Drives Alice's chat with Bob from the extra-items panel into the quick to-do form, submits a
 * titled to-do, confirms the dialog that follows, and then checks that a card carrying the title
 * reached both the stub server's card inboxes and Bob's last message. setUp signs Alice in, starts
 * a stub HTTP server, and seeds its to-do store and current user. It then saves the server's URL
 * as the app's network host before initialising the environment settings. The activity controllers
 * are fields so tearDown can destroy whichever ones were built, even when the test stops midway.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitTestSupport.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.plugin.mistodo.internal.createtodo.TodoFastCreateActivity;
import com.dortefen.mobile.plugin.mistodo.internal.widget.TodoCommonDialog;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.mistodo.MisTodoHandler;
import com.dortefen.wchat.api.Define;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A to-do made from the chat's to-do item is sent into the chat and reaches Bob as a card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ChatTodoShareTest {
    /**
     * Null until the test opens the chat; tearDown skips it while null.
     */
    private ActivityController<ChatActivity2> controller;
    /**
     * Built from the intent the chat's to-do item starts; stays null if that intent never arrives.
     */
    private ActivityController<TodoFastCreateActivity> form;
    private StubServer http;

    @Before
    public void setUp() {
        signInAlice();
        http = StubServer.start();
        http.store().put(MisTodoHandler.KEY_TODOS, null);
        // The to-do handler is told the current user is Alice, matching the signed-in account.
        http.store().put(MisTodoHandler.KEY_ME, new JsonPrimitive(ALICE));
        // The host is saved before the init call at the end of setUp, so that call can read both
        // this host and the debug build type.
        SpHelper.getInstance(RuntimeEnvironment.getApplication()).put(AppConstant.SPConfig.NET_HOST, http.url(), true);
        AppConstant.BuildType = "debug"; // a test build: the saved host is honoured
        AppEnvironmentSetting.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (form != null) form.destroy();
        if (controller != null) controller.destroy();
        signOut();
    }

    @Test
    public void aTodoFromTheTodoItemReachesBobAsACard() {
        bobSays("hi");
        controller = openChat(conversationWith(BOB));
        ChatActivity2 chat = controller.get();
        View root = chat.findViewById(android.R.id.content);
        // Waiting for Bob's "hi" proves the conversation has loaded before any button is pressed.
        await(() -> hasText(root, "hi"), "the chat");

        chat.findViewById(R.id.input_add_extra_btn).performClick();
        // The to-do item is found by its label text from the app's resources.
        MultiForwardTest.tap(findText(root, chat.getString(R.string.extra_todo)));
        // The form is started on the application, so the intent is read from the application's
        // shadow rather than from the chat activity's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The failure message prints the intent, or "null" if nothing was started.
        assertTrue(String.valueOf(started), started != null && TodoFastCreateActivity.class.getName().equals(started.getComponent().getClassName()));
        // Reusing the started intent gives the form the same extras the chat passed it.
        form = Robolectric.buildActivity(TodoFastCreateActivity.class, started).setup();
        TodoFastCreateActivity screen = form.get();
        ((EditText) screen.findViewById(com.dortefen.mobile.plugin.mistodo.R.id.titleEditText)).setText("Send the slides");
        screen.findViewById(com.dortefen.mobile.plugin.mistodo.R.id.fastCreateSubmit).performClick();
        // The dialog appears only after the submit has been handled, so the test polls for it
        // instead of reading it at once.
        await(() -> ShadowDialog.getLatestDialog() instanceof TodoCommonDialog, "the send-into-the-chat question");
        // The dialog is kept in a local variable so the repeated taps below keep targeting this
        // dialog.
        android.app.Dialog question = ShadowDialog.getLatestDialog();
        // The to-do's buttons drop a click within 500 ms of the last one (the submit): tap until it takes.
        await(() -> {
            question.findViewById(com.dortefen.mobile.plugin.mistodo.R.id.confirm).performClick();
            return !question.isShowing();
        }, "the question answered");

        // The null check comes first because nothing is stored under the inbox key until a card
        // arrives; calling toString on a missing entry would throw.
        await(() -> http.store().get(com.dortefen.stubserver.imkit.CardShareHandler.KEY_INBOXES) != null
                && http.store().get(com.dortefen.stubserver.imkit.CardShareHandler.KEY_INBOXES).toString().contains("Send the slides"), "the card at the server");
        Define.Msg got = bobsLast();
        // The content must carry the interactive-card marker as well as the title, so a plain text
        // message with the title would not pass.
        assertTrue(got.content, got.content.contains("MIS:cardInteractive") && got.content.contains("Send the slides"));
        // The form is expected to finish on its own once the card has been sent.
        await(screen::isFinishing, "the form closed");
    }
}
