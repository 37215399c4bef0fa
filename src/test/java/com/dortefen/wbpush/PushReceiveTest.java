/*
 * Checks message arrival. A message sent through MiPushServer reaches the listener, is shown as
 * one notification with its title, is kept in history, and is reported with op "1". The same
 * message id sent again is neither delivered nor shown. A second test drives MisWuBaPush directly:
 * a message queued before any listener survives clearing the listener and is handed to the next
 * one.
 */
package com.dortefen.wbpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dortefen.mobile.pushlib.MisWuBaPush;
import com.dortefen.wbpush.storage.PushConfig2;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.MiPushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushReceiveTest extends PushTestSupport {

    private List<Notification> notifications() {
        // Returns the notifications posted so far, as recorded by Robolectric's
        // NotificationManager shadow.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void send(String msgId, String content, boolean passthroughFlag) throws Exception {
        // Title and text carry the message id, so each notification can be matched to its message.
        MiPushMessage message = new MiPushMessage(msgId, "Title " + msgId, "Text " + msgId, payload(msgId, content, passthroughFlag, "u1"));
        assertTrue(MiPushServer.send(context, tokens().get("mi"), message, true));
    }

    @Test
    public void passThroughMessageIsStoredShownOnceAndReachesTheListener() throws Exception {
        startPush(true);
        awaitRegistered();

        send("m1", "{\"type\":\"news\"}", false);
        await(() -> listener.messages.size() == 1);
        assertEquals("{\"type\":\"news\"}", listener.messages.get(0));
        assertEquals(1, notifications().size());
        assertEquals("Title m1", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // The id is kept in history, which is what later rejects the repeat.
        assertTrue(PushConfig2.getInstance().hasHistoryMessage("m1", context));
        await(() -> reports().size() == 1);
        assertEquals("1", reports().get(0).getString("op"));

        PushConfig2.getInstance().setLastUpdateTime(0);
        // Even with the last update time reset to 0, the resent m1 is not delivered. Only m2
        // follows it, and m2 is passthrough, so no second notification is shown.
        send("m1", "{\"type\":\"news\"}", false);
        send("m2", "{\"type\":\"chat\"}", true);
        await(() -> listener.messages.size() == 2);
        assertEquals("{\"type\":\"chat\"}", listener.messages.get(1));
        assertEquals(1, notifications().size());
    }

    @Test
    public void aQueuedMessageWaitsWhileTheListenerIsCleared() throws Exception {
        MisWuBaPush.getInstance().registerListener();
        Push.PushMessage message = new Push.PushMessage();
        message.messageContent = "{\"type\":\"news\"}";
        MisWuBaPush.getInstance().onMessageArrived(message);

        MisWuBaPush.getInstance().setPushListener(null);
        // Setting null and then the recorder delivers the queued message exactly once, to the
        // recorder.
        MisWuBaPush.getInstance().setPushListener(listener);
        assertEquals("[{\"type\":\"news\"}]", listener.messages.toString());
    }
}
