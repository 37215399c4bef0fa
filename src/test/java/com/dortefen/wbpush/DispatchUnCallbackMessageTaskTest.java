/*
 * Checks messages that arrive while no app listener is set. They are stored in the SDK database as
 * UnCallBackMessage rows and delivered on a later start that has a listener, but only when the
 * payload's user matches the saved user. Each test starts without a listener, saves user u1, sends
 * through MiPushServer, waits for the row, then resets the SDK and starts again with the listener.
 */
package com.dortefen.wbpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortefen.wbpush.database.DBOperator;
import com.dortefen.wbpush.parameter.bean.UnCallBackMessage;
import com.dortefen.wbpush.storage.PushConfig2;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.MiPushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DispatchUnCallbackMessageTaskTest extends PushTestSupport {

    @SuppressWarnings("unchecked")
    private int storedMessages() {
        // Counts the UnCallBackMessage rows held in the SDK database.
        return DBOperator.getInstance(context).getCount(new UnCallBackMessage());
    }

    @Test
    public void messageThatFoundNoListenerIsDeliveredOnTheNextStart() throws Exception {
        startPush(false);
        awaitRegistered();
        // The saved user is what the payload's user field is matched against on redelivery: u1 is
        // delivered, while u2 in the next test is not.
        PushConfig2.getInstance().enqueueUserInfo("u1", "");
        PushConfig2.getInstance().saveUserInfo(context);
        MiPushMessage message = new MiPushMessage("m9", "Hi", "Hello", payload("m9", "{\"type\":\"later\"}", true, "u1"));
        assertTrue(MiPushServer.send(context, tokens().get("mi"), message, true));
        // With no listener registered, the message is stored as one row instead of being
        // delivered.
        await(() -> storedMessages() == 1);

        restartProcess();
        startPush(true);

        await(() -> listener.messages.size() == 1);
        assertEquals("{\"type\":\"later\"}", listener.messages.get(0));
        // Once the message reaches the listener, its row is removed.
        await(() -> storedMessages() == 0);
    }

    @Test
    public void messageForAnotherUserStaysStored() throws Exception {
        startPush(false);
        awaitRegistered();
        PushConfig2.getInstance().enqueueUserInfo("u1", "");
        PushConfig2.getInstance().saveUserInfo(context);
        MiPushMessage message = new MiPushMessage("m10", "Hi", "Hello", payload("m10", "{}", true, "u2"));
        assertTrue(MiPushServer.send(context, tokens().get("mi"), message, true));
        await(() -> storedMessages() == 1);

        restartProcess();
        startPush(true);
        await(() -> listener.deviceIds.size() == 1);
        // The device id callback shows the restarted SDK is running. The sleep gives any
        // redelivery time to happen before the test asserts it did not.
        Thread.sleep(300);

        assertEquals(0, listener.messages.size());
        assertEquals(1, storedMessages());
    }
}
