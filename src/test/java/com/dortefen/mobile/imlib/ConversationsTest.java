/*
 * Exercises WConversation's conversation list and per-conversation settings against the in-process
 * IM server, plus one ConversationCenter request against the HTTP stub. setUp resets the IM server
 * and connects, and tearDown disconnects, so no test sees another's messages or settings. Messages
 * are pushed through ImServer as if BOB's client sent them. The list is then fetched again through
 * bob() after each change rather than reusing an earlier IConversation. Each imlib call answers
 * through an ImlibTestSupport.Answer, whose take() blocks up to 10 s.
 */
package com.dortefen.mobile.imlib;

import static com.dortefen.mobile.imlib.ImlibTestSupport.ALICE;
import static com.dortefen.mobile.imlib.ImlibTestSupport.BOB;
import static com.dortefen.mobile.imlib.ImlibTestSupport.SOURCE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dortefen.mobile.imlib.conversation.ConversationCenter;
import com.dortefen.mobile.imlib.conversation.WConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.content.TextMsgContent;
import com.dortefen.wchat.lib.user.Pair;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;

/**
 * The conversation list that imlib builds from the SDK's recent talks: last message,
 * unread count, top, silence and draft.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ConversationsTest {
    /**
     * Both talk types are requested, so finding BOB's one-to-one chat does not depend on how the
     * list filters by type.
     */
    private static final int[] ALL = {ImServer.TALK_SINGLE, ImServer.TALK_GROUP};
    private final WConversation conversations = new WConversation();

    @Before
    public void setUp() {
        ImlibTestSupport.start();
        assertTrue(ImlibTestSupport.connect("token-a"));
    }

    @After
    public void tearDown() {
        ImlibTestSupport.disconnect();
    }

    /** Bob writes to Alice through the server, as Bob's own client would. */
    private static void bobSays(String text) {
        Message m = new Message();
        m.mSender = new Pair(BOB, SOURCE);
        m.mReceiver = new Pair(ALICE, SOURCE);
        m.mTalkType = ImServer.TALK_SINGLE;
        m.setMsgContent(new TextMsgContent(text));
        ImServer.get().send(Message.buildMsg(m, true));
    }

    /**
     * Fetches up to 20 conversations and returns the one whose target id is BOB. When none matches
     * it throws an AssertionError instead of returning null, so later calls on the result never
     * hit a null.
     */
    private IConversation bob() {
        ImlibTestSupport.Answer<List<IConversation>> answer = new ImlibTestSupport.Answer<>();
        conversations.getConversationList(ALL, 20, "list", answer);
        for (IConversation c : answer.take()) {
            if (BOB.equals(c.getTargetId())) return c;
        }
        throw new AssertionError("no conversation with Bob");
    }

    @Test
    public void listShowsLastMessageUnreadTopSilenceAndDraft() {
        bobSays("first");
        bobSays("second");
        IConversation withBob = bob();
        // Two texts were pushed and none read, so the unread count is 2 and the last message is
        // the second text.
        assertEquals(2, withBob.getUnReadMessageCount());
        assertNotNull(withBob.getLastMessage());
        assertEquals("second", ((IMessageTextBody) withBob.getLastMessage().getMessageBody()).getContent());
        assertTrue(withBob.isPrivate());
        assertFalse(withBob.isTop());

        ImlibTestSupport.Answer<Boolean> top = new ImlibTestSupport.Answer<>();
        conversations.setTopConversation(BOB, ImServer.TALK_SINGLE, true, "top", top);
        // The boolean answer is asserted, so a refused setting fails here rather than at the later
        // reads.
        assertTrue(top.take());
        ImlibTestSupport.Answer<Boolean> mute = new ImlibTestSupport.Answer<>();
        conversations.setMuteConversation(BOB, ImServer.TALK_SINGLE, true, "mute", mute);
        assertTrue(mute.take());
        ImlibTestSupport.Answer<String> draft = new ImlibTestSupport.Answer<>();
        conversations.setDraftAsync(BOB, ImServer.TALK_SINGLE, 0, "half a thought", "draft", draft);
        // The draft's payload is not checked; take() only waits until the write has answered
        // before the list is read again.
        draft.take();

        withBob = bob();
        assertTrue(withBob.isTop());
        // The mute set above is read back through isShield.
        assertTrue(withBob.isShield());
        assertEquals("half a thought", withBob.getDraft());

        ImlibTestSupport.Answer<Boolean> read = new ImlibTestSupport.Answer<>();
        // The conversation is fetched anew after this answer, and with everything marked read the
        // count must drop from 2 to 0.
        conversations.clearMessagesUnreadStatus(BOB, ImServer.TALK_SINGLE, read);
        read.take();
        assertEquals(0, bob().getUnReadMessageCount());
    }

    /** New conversation settings go to the server's update path. */
    @Test
    public void conversationSettingsAreSentAsAnUpdate() throws InterruptedException {
        StubServer server = StubServer.start();
        // Saves the stub's URL as the network host; with BuildType set to debug, the environment
        // init then sends requests to the stub.
        SpHelper.getInstance(RuntimeEnvironment.getApplication()).put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        AppConstant.BuildType = "debug";
        AppEnvironmentSetting.init(RuntimeEnvironment.getApplication());
        ParamsArrayList body = new ParamsArrayList();
        body.addString("id", BOB);
        // The callback ignores both outcomes, because the test checks what the server received,
        // not what the app was told.
        ConversationCenter.getInstance().setConversationInfo("top", "top", null, body, new IRequestTaskCallBack() {
            @Override
            public void onUIThreadSuccess(String requestID, Object result, HashMap extra) {
            }

            @Override
            public void onUIThreadFail(String requestID, String errorCode, String errorMsg, HashMap extra) {
            }
        });
        // For up to 10 s, polls the stub's received requests for one on the update path. Each
        // round idles the main looper so work posted to it can run, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (server.store().received().stream().noneMatch(r -> "/wms/im/updateTopSesList".equals(r.path))) {
            assertTrue("no update request within 10 s", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
