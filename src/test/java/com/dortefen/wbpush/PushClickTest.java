/*
 * Checks what happens when a shown push notification is tapped. The listener's
 * onNotificationClicked receives the message content, and the server gets a click report after the
 * arrival report. A non-passthrough message is sent, the test waits for its notification, then
 * fires the content intent. A second tap on the same notification delivers and reports nothing
 * more.
 */
package com.dortefen.wbpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.MiPushServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushClickTest extends PushTestSupport {

    @Test
    public void tappingTheNotificationHandsItsPageToTheAppAndReportsTheClick() throws Exception {
        startPush(true);
        awaitRegistered();
        String content = "{\"type\":\"todo\",\"url\":\"/mis/todo/7\"}";
        // passthrough is false, so the message is shown as a notification the test can tap.
        MiPushMessage message = new MiPushMessage("m7", "Todo", "A new to-do", payload("m7", content, false, "u1"));
        assertTrue(MiPushServer.send(context, tokens().get("mi"), message, true));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(manager).getAllNotifications().size() == 1);

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Sending the content PendingIntent stands for the user's tap.
        notification.contentIntent.send();

        await(() -> listener.clicks.size() == 1);
        assertEquals(content, listener.clicks.get(0));
        await(() -> reports().size() == 2);
        // Report 0 is the arrival and report 1 the click, which carries op "2".
        JSONObject click = reports().get(1);
        assertEquals("m7", click.getString("msgid"));
        assertEquals("2", click.getString("op"));
    }

    @Test
    public void aSecondTapOnTheSameMessageIsIgnored() throws Exception {
        startPush(true);
        awaitRegistered();
        MiPushMessage message = new MiPushMessage("m8", "Todo", "A new to-do", payload("m8", "{}", false, "u1"));
        assertTrue(MiPushServer.send(context, tokens().get("mi"), message, true));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);

        notification.contentIntent.send();
        await(() -> listener.clicks.size() == 1);
        notification.contentIntent.send();
        // Idling the main looper and sleeping give a second click time to arrive. The counts still
        // show one click and two reports.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals(1, listener.clicks.size());
        assertEquals(2, reports().size());
    }
}
