/*
 * Checks that IMClient's static adapters work against a freshly reset IM server and an HTTP stub
 * server. Each test resets the IM server, starts the HTTP server, signs the ALICE user in, and
 * logs out afterwards. The first test sends a message to BOB and then reads it back through the
 * conversation list and the search, so those later checks depend on the send having finished. It
 * then seeds a group into the HTTP store and reads it through the group adapter. The second test
 * checks how checkConversation fills in or keeps a conversation's target source.
 */
package com.dortefen.mobile.immanager;

import static com.dortefen.mobile.immanager.ImManagerTestSupport.BOB;
import static com.dortefen.mobile.immanager.ImManagerTestSupport.SOURCE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imlib.chat.ChatInterface;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.immanager.ImManagerTestSupport.Answers;
import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.imlib.model.group.DGroup;
import com.dortefen.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dortefen.stubserver.imlib.GroupHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * IMClient hands out the chat, conversation, search and group adapters, and each works
 * through the IM stand-in (the group adapter through the app server's stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AdaptersTest {
    /**
     * Made per test by startHttp; the group test seeds its store directly.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // startIm resets the server on every call but initialises the client only once per JVM, so
        // all tests share the same static adapters.
        ImManagerTestSupport.startIm();
        // startHttp saves this server's URL as the app host and re-initialises the environment
        // settings, so the group adapter's requests reach it.
        server = ImManagerTestSupport.startHttp();
        ImManagerTestSupport.connectAlice();
    }

    @After
    public void tearDown() {
        // The client is static and startIm resets only the server, so logging out keeps a session
        // from leaking into the next test.
        IMClient.connectionAdapter.logout();
    }

    @Test
    public void adaptersChatListSearchAndReadGroups() {
        // The getter must hand back the very instance held in IMClient.chatAdapter for argument 2.
        assertSame(IMClient.chatAdapter, IMClient.getInstance().getIChatAdapterGetter().getChapterAdapter(2));

        // a single chat message without a target source: the chat adapter fills in the default one
        IMessage<IMessageTextBody> message = new IMessage<>();
        // No target source is set here; the check after sending expects SOURCE to have been filled
        // in.
        message.setTargetId(BOB);
        message.setConversationType(1);
        message.setMessageBody(new IMessageTextBody("hello Bob"));
        List<Object> sent = new ArrayList<>();
        // The first recorded entry is either the sent message or an Integer error code, so one
        // list tells success from failure.
        IMClient.chatAdapter.sendMessage(message, null, new ChatInterface.OnSendMessageListener() {
            public void onSave(IMessage m) { }
            public void onSend(IMessage m) { sent.add(m); }
            public void onUpdate(long progress) { }
            public void onError(IMessage m, int code, String info) { sent.add(code); }
        });
        // await runs the main looper between polls, which lets the listener's callback run.
        ImManagerTestSupport.await(() -> !sent.isEmpty(), "send");
        assertTrue("send failed: " + sent, sent.get(0) instanceof IMessage);
        // The adapter sets the source on the caller's own message object.
        assertEquals(SOURCE, message.getTargetSource());

        Answers<List<IConversation>> list = new Answers<>();
        IMClient.conversationAdapter.getConversationList("list", list);
        // The first conversation is expected to be the one with BOB, with the text just sent as
        // its last message.
        IConversation withBob = list.take("conversation list").get(0);
        assertEquals(BOB, withBob.getTargetId());
        assertEquals("hello Bob", ((IMessageTextBody) withBob.getLastMessage().getMessageBody()).getContent());

        Answers<List<IMessage>> found = new Answers<>();
        IMClient.searchAdapter.searchMessages("hello", "search", found);
        // On the reset server only the message sent above contains "hello", so exactly one hit.
        assertEquals(1, found.take("search").size());

        // the group adapter reads a group the server keeps
        JsonObject kept = new JsonObject();
        // The group is keyed by its id g7 and uses the handler's GROUP_SOURCE, matching the
        // conversation built below.
        kept.add("g7", JsonParser.parseString("{\"id\":\"g7\",\"source\":" + GroupHandler.GROUP_SOURCE
                + ",\"name\":\"Project\",\"currentNum\":2,\"memberIds\":[\"alice\",\"bob\"]}"));
        server.store().put(GroupHandler.KEY_GROUPS, kept);
        IConversation project = new IConversation();
        project.setTargetId("g7");
        project.setTargetSource(GroupHandler.GROUP_SOURCE);
        project.setConversationType(3);
        List<Object> read = new ArrayList<>();
        // A failure records the message String, so the DGroup cast below fails rather than passing
        // silently.
        IMClient.groupAdapter.getGroupInfo("info", "info", project, new IRequestTaskCallBack() {
            public void onUIThreadSuccess(String id, Object group, HashMap extra) { read.add(group); }
            public void onUIThreadFail(String id, String code, String message, HashMap extra) { read.add(message); }
        });
        ImManagerTestSupport.await(() -> !read.isEmpty(), "group info");
        assertEquals("Project", ((DGroup) read.get(0)).groupName);
    }

    @Test
    public void aMissingTargetSourceGetsTheDefaultOfItsChatTypeAndAGivenOneStays() {
        IConversation group = new IConversation();
        group.setTargetId("g1");
        group.setConversationType(3);
        IMClient.chatAdapter.checkConversation(group);
        // Only id and type 3 are given, so the value filled in is that type's default, not SOURCE.
        assertEquals(60031597, group.getTargetSource());

        IConversation given = new IConversation();
        given.setTargetId(BOB);
        given.setTargetSource(5);
        given.setConversationType(1);
        IMClient.chatAdapter.checkConversation(given);
        // A source that is already set, here 5, is left as it is.
        assertEquals(5, given.getTargetSource());

        // A conversation with nothing set is rejected instead of filled.
        assertThrows(IllegalArgumentException.class, () -> IMClient.chatAdapter.checkConversation(new IConversation()));
    }
}
