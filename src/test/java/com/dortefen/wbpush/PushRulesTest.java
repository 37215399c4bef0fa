/*
 * Checks rules at the edges of the push SDK. Registering an app id the server does not know yields
 * error code 1 and no device. A message whose appid names another app is reported but not passed
 * on. Messages and a device id that arrive before any listener are replayed in arrival order once
 * one is set.
 */
package com.dortefen.wbpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortefen.mobile.pushlib.MisWuBaPush;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.MiPushServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PushRulesTest extends PushTestSupport {

    @Test
    public void anAppTheServerDoesNotKnowGetsTheServersErrorAndNoDevice() throws Exception {
        MisWuBaPush.getInstance().registerListener();
        MisWuBaPush.getInstance().setPushListener(listener);
        // Unlike APP_ID, which the base class stores on the server, "unknown-app" has no entry
        // there.
        MisWuBaPush.getInstance().registerPush(context, "unknown-app", "key", "Mis", false, false, null);

        await(() -> listener.codes.contains(1));
        assertNull(deviceId());
        assertTrue(listener.deviceIds.isEmpty());
    }

    @Test
    public void aMessageForAnotherAppIsReportedButNotPassedOn() throws Exception {
        startPush(true);
        awaitRegistered();
        // Only the appid field of an otherwise valid payload is replaced.
        String foreign = new JSONObject(payload("m3", "{}", true, "u1")).put("appid", "other-app").toString();
        assertTrue(MiPushServer.send(context, tokens().get("mi"), new MiPushMessage("m3", "t", "d", foreign), true));

        await(() -> reports().size() == 1);
        // The sleep gives a wrong delivery time to happen before the listener is checked.
        Thread.sleep(300);
        assertEquals("m3", reports().get(0).getString("msgid"));
        assertTrue(listener.messages.isEmpty());
    }

    @Test
    public void messagesArrivingBeforeTheAppListensAreHandedOverInOrder() {
        MisWuBaPush push = MisWuBaPush.getInstance();
        push.registerListener();
        for (String content : new String[] {"first", "second"}) {
            Push.PushMessage message = new Push.PushMessage();
            message.messageContent = content;
            push.onMessageArrived(message);
        }
        push.onDeviceIDAvailable("device-9");

        // The replay happens inside setPushListener, so the asserts need no await.
        push.setPushListener(listener);

        assertEquals(Arrays.asList("first", "second"), listener.messages);
        assertEquals(Arrays.asList("device-9"), listener.deviceIds);
    }
}
