/*
 * Shares files from outside the app into DispatchActivity and follows them to ForwardActivity, the
 * chat chooser. The single-file test signs in through the ImKitTestSupport helpers and has Bob
 * send a message, so that chat appears among the recent conversations. It also starts
 * TransferTestServer for the upload. It then picks that chat, confirms the send dialog, and checks
 * the chat's last message. The multi-file test stops at the chooser and checks that its
 * media-files extra lists each file's absolute path, in order. tearDown destroys any
 * ForwardActivity a test built and signs out, so the next test starts signed out.
 */
package com.dortefen.mobile.firmim.push;

import static com.dortefen.mobile.imkit.ImKitTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.logic.home.MainActivity;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.forward.ForwardActivity;
import com.dortefen.mobile.libupload.TransferTestServer;
import com.dortefen.wchat.api.Define;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** A file shared from another app (ACTION_SEND with a file Uri) reaches the chat chosen for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SystemShareFileTest {
    /**
     * Kept as a field so tearDown can destroy it even when an assertion fails partway through.
     */
    private ActivityController<ForwardActivity> forward;

    @After
    public void tearDown() {
        if (forward != null) forward.destroy();
        signOut();
    }

    @Test
    public void sharedFileReachesTheChosenChat() throws Exception {
        signInAlice();
        // A stored token keeps DispatchActivity from treating the user as signed out.
        SpHelper.getInstance(RuntimeEnvironment.getApplication()).put("token", "t-1", true);
        bobSays("send me the budget");
        TransferTestServer.start();
        // The file goes under the app's files directory, so Uri.fromFile gives a file Uri that
        // points at readable content.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "budget.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("budget for the trip".getBytes("UTF-8"));
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        DispatchActivity dispatch = Robolectric.buildActivity(DispatchActivity.class, share).setup().get();

        // a cold app opens the main page on its chat tab first; the chooser follows
        Intent[] chooser = new Intent[1];
        // Starts of MainActivity are skipped, and the first start of any other page is kept as the
        // chooser; the poll ends once one is found.
        await(() -> {
            Intent next = shadowOf(dispatch).getNextStartedActivity();
            if (next != null && !MainActivity.class.getName().equals(next.getComponent().getClassName())) chooser[0] = next;
            return chooser[0] != null;
        }, "the chat chooser");
        assertEquals(ForwardActivity.class.getName(), chooser[0].getComponent().getClassName());
        forward = Robolectric.buildActivity(ForwardActivity.class, chooser[0]).setup();
        View page = forward.get().findViewById(android.R.id.content);
        await(() -> hasText(page, "BOB"), "Bob among the recent conversations");
        // The matched view holds only Bob's text and may have no click listener of its own, so the
        // loop climbs its parents up to the first one that does, which is the row to click.
        View row = findText(page, "BOB");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // Choosing a chat opens a confirm dialog, and nothing is sent until its confirm button is
        // clicked.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "the send dialog");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.forward_dialog_confirm_txt));
        dialog.findViewById(R.id.forward_dialog_confirm_txt).performClick();

        // The sent message's content must name the file and contain an http link, which shows the
        // file was uploaded and not just named.
        Define.Msg got = bobsLast();
        // The content is also the assertion's message, so a failure shows what was actually sent.
        assertTrue(got.content, got.content.contains("budget.txt") && got.content.contains("http"));
    }

    /** Several files shared at once (ACTION_SEND_MULTIPLE) all go to the chat chooser. */
    @Test
    public void severalSharedFilesReachTheChooser() throws Exception {
        signInAlice();
        SpHelper.getInstance(RuntimeEnvironment.getApplication()).put("token", "t-1", true);
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        // Each file's content is its own name, so the two files differ.
        for (String name : Arrays.asList("a.txt", "b.txt")) {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(name.getBytes("UTF-8"));
            }
            uris.add(Uri.fromFile(file));
            // The expected list holds absolute paths, not Uris, because the chooser receives the
            // shared Uris as file paths.
            paths.add(file.getAbsolutePath());
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        DispatchActivity dispatch = Robolectric.buildActivity(DispatchActivity.class, share).setup().get();

        Intent[] chooser = new Intent[1];
        await(() -> {
            Intent next = shadowOf(dispatch).getNextStartedActivity();
            if (next != null && !MainActivity.class.getName().equals(next.getComponent().getClassName())) chooser[0] = next;
            return chooser[0] != null;
        }, "the chat chooser");
        assertEquals(ForwardActivity.class.getName(), chooser[0].getComponent().getClassName());
        // ArrayList equality compares the elements in order, so a/b order and both paths must
        // match exactly.
        assertEquals(paths, chooser[0].getStringArrayListExtra("media-files"));
    }
}
