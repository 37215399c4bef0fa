/*
 * Checks that commands pushed by the in-process IM server reach a registered command listener, and
 * that urgent messages can be listed, acknowledged and set. A command whose name the SDK
 * recognises arrives parsed as a typed Command, and any other command arrives as its raw JSON
 * text. setUp resets the server and logs Alice in before adding the listener, and tearDown removes
 * the listener before logging out. Both callbacks write into one queue in arrival order, so each
 * take returns the next event whatever its kind, and the casts in the tests depend on that order.
 */
package com.dortefen.wchat.lib;

import static com.dortefen.wchat.lib.ImTestSupport.ALICE;
import static com.dortefen.wchat.lib.ImTestSupport.BOB;
import static com.dortefen.wchat.lib.ImTestSupport.SOURCE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.bean.MsgBox;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.command.Command;
import com.dortefen.wchat.lib.command.KickedOutOfGroupCommand;
import com.dortefen.wchat.lib.msg.content.TextMsgContent;
import com.dortefen.wchat.lib.user.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server commands and urgent messages reach their listeners. */
@RunWith(RobolectricTestRunner.class)
public class CommandAndUrgencyTest {
    /**
     * Typed as Object so that parsed Command objects and raw JSON strings can share one queue and
     * keep their relative order.
     */
    private final ImTestSupport.Queue<Object> commands = new ImTestSupport.Queue<>();
    private final ICommandService.OnReceivedCommandListener listener = new ICommandService.OnReceivedCommandListener() {
        @Override
        public void onReceivedCommand(Command command) {
            commands.put(command);
        }

        @Override
        public void onReceivedJSONString(String content) {
            commands.put(content);
        }
    };

    @Before
    public void setUp() {
        ImTestSupport.start();
        ImTestSupport.connectAlice();
        WChatClient.getCommandService().addOnReceivedCommandListener(listener);
    }

    @After
    public void tearDown() {
        // The SDK's services are process-wide and are set up once per JVM, so a listener left
        // registered would keep feeding an earlier test instance's queue.
        WChatClient.getCommandService().removeOnReceivedCommandListener(listener);
        ImTestSupport.disconnect();
    }

    @Test
    public void aKnownCommandArrivesParsedAndAnUnknownOneAsText() {
        // The test expects the SDK to turn the name OUTGROUPNOTICE into a KickedOutOfGroupCommand,
        // with g_id becoming the operated group id and op_id "bob" becoming the operator id, which
        // equals BOB.
        ImServer.get().sendCommand(ImTestSupport.key(ALICE),
                "{\"name\":\"OUTGROUPNOTICE\",\"data\":{\"g_id\":\"g7\",\"g_source\":50000000,\"op_id\":\"bob\"}}");
        KickedOutOfGroupCommand kicked = (KickedOutOfGroupCommand) commands.take();
        assertEquals("g7", kicked.getOperatedGroupId());
        assertEquals(BOB, kicked.getOperatorId());

        // An unrecognised name reaches onReceivedJSONString unchanged, so the queued string must
        // equal the exact text that was sent.
        String custom = "{\"name\":\"SOMETHINGNEW\",\"data\":{}}";
        ImServer.get().sendCommand(ImTestSupport.key(ALICE), custom);
        assertEquals(custom, commands.take());
    }

    /**
     * Asks for Alice's urgent list with the argument 0 and waits up to 10 s for the box passed to
     * the callback; the result code is not checked.
     */
    private MsgBox urgentBox() {
        ImTestSupport.Queue<MsgBox> box = new ImTestSupport.Queue<>();
        WChatClient.getMessageService().getUrgencyList(0, (code, desc, msgBox) -> box.put(msgBox));
        return box.take();
    }

    @Test
    public void anUrgentMessageIsListedUntilAcknowledged() {
        // Bob sends Alice a message through the server and then marks it urgent with Alice as the
        // only receiver, so her list should hold exactly that one message.
        Define.Msg sent = ImTestSupport.say(BOB, new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, new TextMsgContent("now!"));
        ImServer.get().markUrgent(ImTestSupport.key(BOB), String.valueOf(sent.msg_id), new String[]{ALICE});

        MsgBox box = urgentBox();
        assertEquals(1, box.msg_infos.length);
        assertEquals(sent.msg_id, box.msg_infos[0].msg_info.msg_id);
        // Contains is used rather than equals because the listed content holds the whole message
        // body and not only the plain text.
        assertTrue(box.msg_infos[0].msg_info.content.contains("now!"));

        ImTestSupport.Result r = new ImTestSupport.Result();
        // After a successful acknowledgement, the same message no longer appears, and the list
        // comes back empty.
        WChatClient.getMessageService().ackUrgency(String.valueOf(sent.msg_id), r::put);
        assertEquals(0, r.code());
        assertEquals(0, urgentBox().msg_infos.length);
    }

    @Test
    public void markingOwnMessageUrgentAlertsTheReceivers() {
        Define.Msg mine = ImTestSupport.say(ALICE, new Pair(BOB, SOURCE), ImServer.TALK_SINGLE, new TextMsgContent("call me"));
        ImTestSupport.Result r = new ImTestSupport.Result();
        // Alice marks her own message to Bob as urgent, naming Bob as the receiver.
        WChatClient.getMessageService().setUrgency(ALICE, SOURCE, BOB, SOURCE, String.valueOf(mine.msg_id),
                new String[]{BOB}, r::put);
        assertEquals(0, r.code());
        // Bob's box is read directly from the server because only Alice is logged in through the
        // SDK.
        assertEquals(mine.msg_id, ImServer.get().urgencyBox(ImTestSupport.key(BOB), 0).msg_infos[0].msg_info.msg_id);
    }
}
