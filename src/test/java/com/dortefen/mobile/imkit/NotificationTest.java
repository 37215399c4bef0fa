/*
 * Checks that a message arriving while no app page is in front raises a notification, and that its
 * tap would open Bob's chat. Bob is put in the user cache, and his conversation in the
 * conversation list, before his second message. The notification is found by its text among all
 * those the shadowed NotificationManager holds. The tap is read from the notification's
 * PendingIntent without firing it.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitGroupsSupport.ALICE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.BOB;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.SOURCE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.conversation;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.say;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.utils.BackgroundUtil;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.user.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A message that comes while the app is in the background is notified; the tap leads to its chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NotificationTest {

    @Before
    public void setUp() {
        ImKitGroupsSupport.setUp();
    }

    @After
    public void tearDown() {
        ImKitGroupsSupport.tearDown();
    }

    /**
     * Returns the first posted notification whose text contains the given text, or null;
     * String.valueOf turns a missing text into "null", so the scan does not throw.
     */
    private static Notification notificationSaying(String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text)) return n;
        }
        return null;
    }

    @Test
    public void aMessageInTheBackgroundIsNotifiedAndItsTapLeadsToTheChat() {
        // No activity is built in this test, so the app must count as in the background before Bob
        // writes.
        assertTrue("no page of the app is in front", BackgroundUtil.isBackground());
        IMUser bob = new IMUser(BOB);
        bob.id = BOB;
        bob.source = SOURCE;
        bob.username = "BOB";
        IMUserHelper.getInstance().put(bob); // as the contacts' sync leaves him in the user cache
        say(BOB, new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, "hi");
        ConManager.getInstance().addConversation(conversation(BOB)); // as the conversation list holds it
        // This second message, sent after the conversation is in the list, is the one whose
        // notification is checked.
        say(BOB, new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, "are you there");
        await(() -> notificationSaying("are you there") != null, "the notification");

        // Robolectric's PendingIntent shadow keeps the intent it wraps, which is read here instead
        // of firing the tap.
        Intent tap = shadowOf(notificationSaying("are you there").contentIntent).getSavedIntent();
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".intent.action.MAIN", tap.getAction());
        // The tap carries Bob's id as the target of the chat to open.
        assertEquals(BOB, tap.getStringExtra("extra_target_id"));
    }
}
