/*
 * Exercises the talk service's recent-talk list against the IM test support. setUp connects Alice
 * and delivers one single-chat message from Carol, then two from Bob, so every test starts with
 * two talks, three unread messages and Bob's talk newest. The talks() helper turns the list
 * callback into a plain return value and records the total unread count in a field, which
 * assertions read after each call. Tests change state through the talk service (read ack, stick,
 * mute, delete, new message) and then read the list again or listen for change notifications.
 */
package com.dortefen.wchat.lib;

import static com.dortefen.wchat.lib.ImTestSupport.ALICE;
import static com.dortefen.wchat.lib.ImTestSupport.BOB;
import static com.dortefen.wchat.lib.ImTestSupport.CAROL;
import static com.dortefen.wchat.lib.ImTestSupport.SOURCE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.msg.content.TextMsgContent;
import com.dortefen.wchat.lib.talk.Talk;
import com.dortefen.wchat.lib.user.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The recent talks with last message, unread count, top and silence flags, removal. */
@RunWith(RobolectricTestRunner.class)
public class RecentTalkTest {
    /**
     * Both talk types are requested, so single and group talks come back alike; the messages sent
     * in setUp are all single-chat.
     */
    private static final int[] ALL = {ImServer.TALK_SINGLE, ImServer.TALK_GROUP};
    /**
     * Set from the callback's unread argument by the latest talks() call, so it only reflects the
     * list as of that call.
     */
    private int totalUnread;

    @Before
    public void setUp() {
        ImTestSupport.start();
        ImTestSupport.connectAlice();
        // Carol's message is sent first, so Bob's two later messages make his talk the newest,
        // which the ordering assertions depend on.
        ImTestSupport.say(CAROL, new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, new TextMsgContent("from carol"));
        ImTestSupport.say(BOB, new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, new TextMsgContent("one"));
        ImTestSupport.say(BOB, new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, new TextMsgContent("two"));
    }

    @After
    public void tearDown() {
        ImTestSupport.disconnect();
    }

    private List<Talk> talks() {
        ImTestSupport.Queue<List<Talk>> q = new ImTestSupport.Queue<>();
        // The callback stores the total before handing the list to the queue, so totalUnread is
        // already set when take() returns the list.
        WChatClient.getTalkService().getTalkList(ALL, (code, desc, talks, unread) -> {
            totalUnread = unread;
            q.put(talks);
        });
        return q.take();
    }

    @Test
    public void theListShowsTheNewestTalkFirstWithItsLastMessageAndUnreadCount() {
        List<Talk> talks = talks();
        assertEquals(2, talks.size());
        Talk bob = talks.get(0);
        assertEquals(BOB, bob.mTalkTargetId);
        assertEquals(2, bob.mNoReadMsgCount);
        assertEquals("two", bob.getLastMessage().getMsgContent().getPlainText());
        // Bob's two unread messages plus Carol's one give the total of 3.
        assertEquals(3, totalUnread);

        // ackTalkRead takes no callback, so the cleared count is checked by fetching the talk
        // again through getTalk.
        WChatClient.getTalkService().ackTalkRead(BOB, SOURCE);
        ImTestSupport.Queue<Talk> one = new ImTestSupport.Queue<>();
        WChatClient.getTalkService().getTalk(BOB, SOURCE, (code, desc, t) -> one.put(t));
        assertEquals(0, one.take().mNoReadMsgCount);
    }

    @Test
    public void stickAndMuteAreKeptAndMutedUnreadIsNotCounted() {
        ImTestSupport.Result r = new ImTestSupport.Result();
        // Both calls report through the same Result, and each code is checked before the next call
        // reuses it.
        WChatClient.getTalkService().setTalkStick(CAROL, SOURCE, true, r::put);
        assertEquals(0, r.code());
        WChatClient.getTalkService().setTalkMute(BOB, SOURCE, true, r::put);
        assertEquals(0, r.code());

        for (Talk t : talks()) {
            assertEquals(t.mTalkTargetId.equals(CAROL), t.isStick());
            assertEquals(t.mTalkTargetId.equals(BOB), t.isMute());
        }
        // Bob's muted talk holds two of the three unread messages, so only Carol's one still
        // counts toward the total.
        assertEquals(1, totalUnread);
    }

    @Test
    public void aRemovedTalkLeavesTheListUntilANewMessageComes() {
        ImTestSupport.Result r = new ImTestSupport.Result();
        WChatClient.getTalkService().deleteTalk(BOB, SOURCE, r::put);
        assertEquals(0, r.code());
        List<Talk> talks = talks();
        assertEquals(1, talks.size());
        assertEquals(CAROL, talks.get(0).mTalkTargetId);

        // A new message from Bob brings his talk back, and as the newest it sorts first; its
        // isDeleted flag must be cleared as well.
        ImTestSupport.say(BOB, new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, new TextMsgContent("again"));
        assertTrue(talks().get(0).mTalkTargetId.equals(BOB));
        assertFalse(talks().get(0).isDeleted);
    }

    @Test
    public void anIncomingMessageTellsTheTalkListeners() {
        ImTestSupport.Queue<List<Talk>> changes = new ImTestSupport.Queue<>();
        ITalkService.TalkChangeListener listener = changes::put;
        WChatClient.getTalkService().addTalkListChangeListener(listener);
        ImTestSupport.say(CAROL, new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, new TextMsgContent("ping"));
        // Changes from setUp may still be on their way; the one for "ping" puts Carol first with 2.
        Talk first;
        // Notifications are drained until one shows Carol first with two unread: her setUp message
        // plus "ping".
        do {
            first = changes.take().get(0);
        } while (!(first.mTalkTargetId.equals(CAROL) && first.mNoReadMsgCount == 2));
        // Unregistered once the matching change has been seen.
        WChatClient.getTalkService().removeTalkListChangeListener(listener);
    }
}
