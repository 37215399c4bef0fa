/*
 * Sends a file, a contact card, a searched location and a held voice recording from Alice's chat
 * with Bob. Each test checks that the item arrives as Bob's last message with the expected
 * content. The drawer tests go through clickFeature, which taps the named cell and returns the
 * intent the chat started for a result, leaving it pending. answer then pops the oldest pending
 * request and delivers RESULT_OK with data. The location flow drives ChatLocationActivity and
 * SearchLocationActivity directly from captured intents and hands each result back up the chain.
 * The voice test installs RealSleep, so wall-clock time really passes while the press is held.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitTestSupport.*;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.location.ChatLocationActivity;
import com.dortefen.mobile.imkit.chat.search.activity.SearchLocationActivity;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.wchat.api.Define;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

/** The other kinds Alice sends from the chat's feature drawer reach Bob through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ChatSendKindsTest {
    private ActivityController<ChatActivity2> controller;
    private ChatActivity2 chat;
    private View root;

    @Before
    public void setUp() {
        signInAlice();
        // Storage, audio and location permissions are all granted here, since the file, voice and
        // location tests share this setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        bobSays("hi");
        controller = openChat(conversationWith(BOB));
        chat = controller.get();
        root = chat.findViewById(android.R.id.content);
        await(() -> hasText(root, "hi"), "the chat");
    }

    @After
    public void tearDown() {
        controller.destroy();
        // Signing out comes after the chat is destroyed, so the closing activity still runs with
        // Alice signed in.
        signOut();
    }

    @Test
    public void fileReachesBob() throws Exception {
        // The file sits in the app's files dir with a short UTF-8 text, and its name "plan.txt" is
        // what the chat and Bob's message are checked for.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plan.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("the plan for monday".getBytes("UTF-8"));
        }
        // The transfer server starts before the send, and Bob's message is then expected to hold
        // an http link next to the file name.
        com.dortefen.mobile.libupload.TransferTestServer.start();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(file.getPath());
        // The picked paths travel under the "extra_im_file" list extra. answer consumes the
        // request clickFeature left pending.
        answer(clickFeature(R.string.extra_file), new Intent().putStringArrayListExtra("extra_im_file", picked));
        await(() -> hasText(root, "plan.txt"), "the file in the chat");
        Define.Msg got = bobsLast();
        assertTrue(got.content, got.content.contains("plan.txt") && got.content.contains("http"));
    }

    @Test
    public void contactCardReachesBob() {
        // Carol's id, username and mobile are the three values later searched for in Bob's
        // message.
        IMUser carol = new IMUser();
        carol.id = "carol";
        carol.source = SOURCE;
        carol.username = "CAROL";
        carol.mobile = "13800000000";
        ArrayList<IMUser> picked = new ArrayList<>();
        picked.add(carol);
        answer(clickFeature(R.string.contact_card), new Intent().putParcelableArrayListExtra("extra_select_contacts_list", picked));
        // Picking a contact opens a send confirmation first. The card goes out only after its
        // confirm text is tapped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("the send dialog", confirm);
        confirm.findViewById(R.id.forward_dialog_confirm_txt).performClick();
        await(() -> hasText(root, "CAROL"), "the card in the chat");
        Define.Msg got = bobsLast();
        assertTrue(got.content, got.content.contains("carol") && got.content.contains("CAROL") && got.content.contains("13800000000"));
    }

    @Test
    public void locationFoundBySearchReachesBob() {
        com.dortefen.mobile.libupload.TransferTestServer.start();
        Intent started = clickFeature(R.string.extra_location);
        ActivityController<ChatLocationActivity> picker = Robolectric.buildActivity(ChatLocationActivity.class, started).setup();
        ((android.view.ViewGroup) picker.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult toSearch = shadowOf(picker.get()).getNextStartedActivityForResult();
        ActivityController<SearchLocationActivity> search = Robolectric.buildActivity(SearchLocationActivity.class, toSearch.intent).setup();
        ((EditText) search.get().findViewById(R.id.common_search_edit2)).setText("river");
        // "river" is matched against the list's rows, and the test needs the "River Tower" row to
        // be present.
        View row = findText(search.get().findViewById(R.id.rv_location_list), "River Tower");
        assertNotNull("the place found", row);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        // The search's own result intent is handed back to the picker as RESULT_OK for the request
        // the picker made.
        shadowOf(picker.get()).receiveResult(toSearch.intent, Activity.RESULT_OK, shadowOf(search.get()).getResultIntent());
        // The picker's result then answers the chat's location request, in the same order the
        // pages were opened.
        answer(started, shadowOf(picker.get()).getResultIntent());
        Define.Msg got = bobsLast();
        // Bob's message must carry the place name and both numbers from the search result, not
        // just the name.
        assertTrue(got.content, got.content.contains("River Tower") && got.content.contains("31.2397") && got.content.contains("121.4998"));
        await(() -> hasText(root, "River Tower"), "the location in the chat");
    }

    /** A drag that stops at the end of the places found asks for the next page, which is empty; the places stay listed. */
    @Test
    public void placesFoundStayListedWhenTheNextPageIsEmpty() {
        ActivityController<SearchLocationActivity> search = Robolectric.buildActivity(SearchLocationActivity.class,
                new Intent().putExtra("currentCity", "")).setup();
        ((EditText) search.get().findViewById(R.id.common_search_edit2)).setText("river");
        View list = search.get().findViewById(R.id.rv_location_list);
        assertNotNull("the place found", findText(list, "River Tower"));
        // One down time t is reused for all four events. The finger moves up from y 800 to 600 in
        // two steps over 20 ms and lifts at t plus 1000 ms, which drags the list upward.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 800, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500, 700, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 500, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 500, 600, 0));
        // The main looper runs for one second so the next-page request and its empty reply are
        // handled before the list is checked again.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNotNull("the place still listed", findText(list, "River Tower"));
        search.destroy();
    }

    /** The recorder's level meter sleeps 100 ms a turn on its own thread: really, not by moving the test's clock on. */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class RealSleep extends ShadowPausedSystemClock {
        /**
         * Blocks the calling thread with Thread.sleep. An interrupt is not thrown on but re-set as
         * the thread's flag, so the sleeping thread can still see it.
         */
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    @Config(shadows = RealSleep.class)
    public void voiceHeldForASecondReachesBob() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        com.dortefen.mobile.libupload.TransferTestServer.start();
        // The check box switches the input to voice mode, which makes input_voice_btn the active
        // control.
        chat.findViewById(R.id.input_voice_keyboard_check_box).performClick();
        View speak = chat.findViewById(R.id.input_voice_btn);
        // Press and release use the same point at the screen's bottom edge, so the finger does not
        // move between the two events.
        int bottom = chat.getResources().getDisplayMetrics().heightPixels;
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, bottom, 0));
        long down = new Date().getTime(); // the recorder times a recording by the wall clock
        // 1200 ms leaves a margin over one second, so the recording comes out with a nonzero
        // duration.
        await(() -> new Date().getTime() - down > 1200, "a second of speech");
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, bottom, 0));
        Define.Msg got = bobsLast();
        // The message must be audio with a nonzero duration, name an .amr file and hold an http
        // link from the upload.
        assertTrue(got.content, got.content.contains("\"type\":\"audio\"") && !got.content.contains("\"duration\":0")
                && got.content.contains(".amr") && got.content.contains("http"));
    }

    /** Opens the feature drawer, taps the feature's cell and answers the page it started. */
    private Intent clickFeature(int nameId) {
        chat.findViewById(R.id.input_add_extra_btn).performClick();
        View cell = findText(root, chat.getString(nameId));
        assertNotNull(chat.getString(nameId), cell);
        while (!cell.hasOnClickListeners()) cell = (View) cell.getParent();
        cell.performClick();
        await(() -> shadowOf(chat).peekNextStartedActivityForResult() != null, "the feature's page");
        return shadowOf(chat).peekNextStartedActivityForResult().intent;
    }

    /** The page the feature started answers OK with data. */
    private void answer(Intent started, Intent data) {
        // The request answered is the one popped from the chat's queue, not one looked up by the
        // started argument, so answers must follow the order of the starts.
        ShadowActivity.IntentForResult next = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(next.intent, Activity.RESULT_OK, data);
    }
}
