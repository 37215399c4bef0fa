/*
 * Runs under the manifest's own application, because no @Config application is set here. Setup
 * signs Alice in through ImKitAppSupport, grants storage permissions, has Bob say "hi" and opens
 * their chat, waiting until the greeting shows. One test blocks Alice at Bob's side and checks
 * both the resend mark and the failed status in Alice's server history. The other inserts a JPEG
 * into the media store, picks it through the feature drawer and checks that Bob receives an image
 * message carrying the picture's width.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.internal.ImServerPeek;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.util.List;

/** Under the manifest's application: a refused send and a first picture upload. */
@RunWith(RobolectricTestRunner.class)
public class ChatSendAppTest {
    private ActivityController<ChatActivity2> controller;
    private ChatActivity2 chat;
    private View root;

    @Before
    public void setUp() {
        ImKitAppSupport.signInAlice();
        // Storage read and write are granted before any chat opens, since the upload test reads
        // its picture back through the media store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bobSays("hi");
        controller = openChat(conversationWith(BOB));
        chat = controller.get();
        root = chat.findViewById(android.R.id.content);
        // Waiting for Bob's "hi" makes sure the chat has loaded its history before a test types or
        // taps.
        await(() -> hasText(root, "hi"), "the chat");
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /** Bob has blocked Alice: her text shows the resend mark in the open chat, and Bob gets nothing. */
    @Test
    public void refusedSendShowsTheResendMarkInTheOpenChat() {
        // Bob blocks Alice on the server, so her next send is refused there rather than failing in
        // the app.
        ImServerPeek.block(BOB_KEY, ALICE_KEY, true);
        EditText input = chat.findViewById(R.id.input_message_edit);
        input.setText("are you there");
        chat.findViewById(R.id.input_send_btn).performClick();
        // msg_status is looked up afresh on each poll, because the message row holding it may not
        // exist until the send is answered.
        await(() -> root.findViewById(R.id.msg_status) != null && root.findViewById(R.id.msg_status).isShown(), "the resend mark");
        List<Define.Msg> mine = ImServerPeek.history(ALICE_KEY, BOB_KEY);
        // The server side must also record the last message as MSG_SEND_FAILED, so the mark
        // reflects a real refusal.
        assertEquals(Define.SendStatus.MSG_SEND_FAILED, mine.get(mine.size() - 1).send_status);
    }

    /** The app's first upload: a picture picked from the album goes out to Bob and is not left sending. */
    @Test
    public void firstUploadPictureReachesBob() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "sea.jpg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The row is inserted first to get a content Uri, then an 800 by 600 JPEG at quality 90 is
        // written through that Uri.
        Uri picture = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(picture)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        chat.findViewById(R.id.input_add_extra_btn).performClick();
        View cell = findText(root, chat.getString(R.string.extra_image));
        while (!cell.hasOnClickListeners()) cell = (View) cell.getParent();
        cell.performClick();
        await(() -> shadowOf(chat).peekNextStartedActivityForResult() != null, "the album");
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        // Answers the album request with RESULT_OK and the picture's content Uri as its data, the
        // way a picker page would.
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picture));
        Define.Msg got = bobsLast();
        // imageWidth 800 matches the bitmap written above, so the width was read from the picked
        // image itself.
        assertTrue(got.content, got.content.contains("MIS:ImageMsg") && got.content.contains("\"imageWidth\":800"));
        // Sent means the image view is showing and the progress bar is not, so a message stuck
        // sending would keep the bar shown and fail the wait.
        await(() -> shown(R.id.image) && !shown(R.id.progress_bar), "the picture shown as sent");
    }

    /**
     * A view missing from the tree counts as not shown, so the wait can poll before the message
     * row exists.
     */
    private boolean shown(int id) {
        View view = root.findViewById(id);
        return view != null && view.isShown();
    }
}
