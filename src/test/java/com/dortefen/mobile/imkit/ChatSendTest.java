/*
 * Sends from the input bar and feature drawer of Alice's chat with Bob and reads Bob's side from
 * ImServerPeek. Setup signs Alice in, has Bob say "hi" and opens the chat through open. The tests
 * cover emoji text, the mock message service under a TestScheduler, a refused send resent from its
 * mark after the chat is reopened, an album picture, and back presses with the drawer open. open
 * is also used mid-test to rebuild the activity, replacing controller, chat and root, so tearDown
 * always destroys the latest one.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.router.ImMockMessageService;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.api.internal.ImServerPeek;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** What Alice sends from the chat's input reaches Bob through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ChatSendTest {
    private ActivityController<ChatActivity2> controller;
    private ChatActivity2 chat;
    private View root;

    @Before
    public void setUp() {
        signInAlice();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        bobSays("hi");
        open(BOB);
    }

    /**
     * Only Bob has sent a greeting, so the wait looks for "hi" only when the target is Bob; any
     * other target passes at once.
     */
    private void open(String target) {
        controller = openChat(conversationWith(target));
        chat = controller.get();
        root = chat.findViewById(android.R.id.content);
        await(() -> hasText(root, "hi") || !BOB.equals(target), "the chat");
    }

    @After
    public void tearDown() {
        controller.destroy();
        signOut();
    }

    @Test
    public void textWithEmojiReachesBob() {
        EditText input = chat.findViewById(R.id.input_message_edit);
        // The emoji is written as a UTF-16 surrogate pair, so the check covers a character outside
        // the basic plane reaching Bob whole.
        input.setText("smile \uD83D\uDE00");
        chat.findViewById(R.id.input_send_btn).performClick();
        await(() -> hasText(root, "smile"), "the text in the chat");
        Define.Msg got = bobsLast();
        assertTrue(got.content, got.content.contains("smile") && got.content.contains("\uD83D\uDE00"));
    }

    /** The mock sender, started with the chat open, sends its first text on the first tick. */
    @Test
    public void theMockSenderSendsItsFirstTextToBob() {
        TestScheduler clock = new TestScheduler();
        // RxJava's computation scheduler is swapped for a TestScheduler, so the mock sender's
        // timing moves only when the test advances the clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            new ImMockMessageService().mockSendMessageToTarget();
            // Ten seconds of virtual time are advanced at once, which is enough for the first
            // tick. Only the index 0 text is checked.
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
        } finally {
            // Resetting in finally restores the default scheduler for later tests, even when the
            // send throws.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
        Define.Msg got = bobsLast();
        assertTrue(got.content, got.content.contains("this an message, index: 0"));
    }

    @Test
    public void failedSendShowsTheResendMarkAndResends() {
        ImServerPeek.block(BOB_KEY, ALICE_KEY, true);
        EditText input = chat.findViewById(R.id.input_message_edit);
        input.setText("are you there");
        chat.findViewById(R.id.input_send_btn).performClick();
        // Waits on Alice's server history rather than the UI, so the failure is recorded before
        // the chat is torn down.
        await(() -> lastSendStatus() == Define.SendStatus.MSG_SEND_FAILED, "the failed send");
        // The chat is destroyed and reopened so the resend mark has to come from the stored
        // message, not from the live send's state.
        controller.destroy();
        open(BOB);
        await(() -> root.findViewById(R.id.msg_status) != null && root.findViewById(R.id.msg_status).isShown(), "the resend mark");
        // While Bob blocks Alice, his history must hold none of her messages.
        assertEquals(0, bobGetsNow());

        // Unblocking before the tap lets the resend go through. The test then checks that Bob has
        // the text and that Alice's copy flips to MSG_SENT.
        ImServerPeek.block(BOB_KEY, ALICE_KEY, false);
        root.findViewById(R.id.msg_status).performClick();
        assertTrue(bobsLast().content.contains("are you there"));
        await(() -> lastSendStatus() == Define.SendStatus.MSG_SENT, "the resent message sent");
    }

    /**
     * The last entry of Alice's history with Bob is her most recent message, here the one sent or
     * resent by the test.
     */
    private static Define.SendStatus lastSendStatus() {
        List<Define.Msg> mine = ImServerPeek.history(ALICE_KEY, BOB_KEY);
        return mine.get(mine.size() - 1).send_status;
    }

    /**
     * Counts only messages Alice sent, so Bob's own "hi" is left out. After the refused send,
     * Bob's history holds just that "hi" and the count is 0.
     */
    private static int bobGetsNow() {
        int n = 0;
        for (Define.Msg m : ImServerPeek.history(BOB_KEY, ALICE_KEY)) if (ALICE.equals(m.sender_id)) n++;
        return n;
    }

    @Test
    public void pictureFromTheAlbumReachesBob() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sea.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 by 30 PNG, whose width is checked as imageWidth 40 in Bob's message.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        com.dortefen.mobile.libupload.TransferTestServer.start();
        clickFeature(R.string.extra_image);
        // The album answers with a file Uri for the picture written above.
        answer(new Intent().setData(Uri.fromFile(picture)));
        Define.Msg got = bobsLast();
        assertTrue(got.content, got.content.contains("MIS:ImageMsg") && got.content.contains("\"imageWidth\":40") && got.content.contains("http"));
        await(() -> root.findViewById(R.id.image) != null && root.findViewById(R.id.image).isShown(), "the picture in the chat");
    }

    @Test
    public void backWithTheFeatureDrawerOpenClosesOnlyTheDrawer() {
        chat.findViewById(R.id.input_add_extra_btn).performClick();
        assertTrue(chat.findViewById(R.id.chat_input_drawer).isShown());
        // The first back press only closes the drawer and leaves the chat running. The second
        // finishes the chat.
        chat.onBackPressed();
        assertFalse("the chat closed", chat.isFinishing());
        assertFalse(chat.findViewById(R.id.chat_input_drawer).isShown());
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }

    /** Opens the feature drawer and taps the feature's cell. */
    private void clickFeature(int nameId) {
        chat.findViewById(R.id.input_add_extra_btn).performClick();
        View cell = findText(root, chat.getString(nameId));
        assertNotNull(chat.getString(nameId), cell);
        while (!cell.hasOnClickListeners()) cell = (View) cell.getParent();
        cell.performClick();
        await(() -> shadowOf(chat).peekNextStartedActivityForResult() != null, "the feature's page");
    }

    /** The page the feature started answers OK with data. */
    private void answer(Intent data) {
        // Pops the pending request, so each clickFeature is paired with exactly one answer.
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, data);
    }
}
