/*
 * Tests the message service end to end, with Alice logged in: sending through the SDK, receiving
 * what other users send through the server, paging history, recall, read receipts, image upload
 * and scaling, listing by content type, errors passed on from the server, and search. One receive
 * listener queues every incoming batch for the whole test. The send helper waits for the send
 * result and fails the test unless the code is 0, so it returns only messages that were sent. The
 * history helper wraps getPreMessages for the talk with a given user.
 */
package com.dortefen.wchat.lib;

import static com.dortefen.wchat.lib.ImTestSupport.ALICE;
import static com.dortefen.wchat.lib.ImTestSupport.BOB;
import static com.dortefen.wchat.lib.ImTestSupport.SOURCE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.MessageContent;
import com.dortefen.wchat.lib.msg.MessageParam;
import com.dortefen.wchat.lib.msg.content.ImageMsgContent;
import com.dortefen.wchat.lib.msg.content.TextMsgContent;
import com.dortefen.wchat.lib.search.SearchResult;
import com.dortefen.wchat.lib.search.SearchedTalk;
import com.dortefen.wchat.lib.talk.Talk;
import com.dortefen.wchat.lib.user.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Send and receive one to one, history paging, recall and read receipts. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    /**
     * Each entry is the list from one callback, and tests read the first message of each batch.
     */
    private final ImTestSupport.Queue<List<Message>> received = new ImTestSupport.Queue<>();
    private final IMessageService.ReceiveMsgListener receiver = received::put;

    @Before
    public void setUp() {
        ImTestSupport.start();
        ImTestSupport.connectAlice();
        WChatClient.getMessageService().addReceiveMsgListener(receiver);
    }

    @After
    public void tearDown() {
        WChatClient.getMessageService().removeReceiveMsgListener(receiver);
        ImTestSupport.disconnect();
    }

    private Message send(Pair to, int talkType, String text) {
        return send(to, talkType, new TextMsgContent(text));
    }

    private Message send(Pair to, int talkType, MessageContent content) {
        // onAfterSaveMessage is left empty; only onSendMessageResult carries the outcome that the
        // helper waits for.
        ImTestSupport.Queue<Object[]> results = new ImTestSupport.Queue<>();
        WChatClient.getMessageService().sendMessage(new MessageParam(talkType, to), content,
                new IMessageService.SendMsgListener() {
                    @Override
                    public void onSendMessageResult(Message message, int code, String extra) {
                        results.put(new Object[]{message, code});
                    }

                    @Override
                    public void onAfterSaveMessage(Message message, int code, String extra) {
                    }
                });
        Object[] r = results.take();
        assertEquals(0, r[1]);
        return (Message) r[0];
    }

    /**
     * Per the tests, before = -1 starts from the newest message, and any other value is the local
     * id to page back from; each page is ordered oldest first.
     */
    private List<Message> history(String with, long before, int size) {
        ImTestSupport.Queue<List<Message>> page = new ImTestSupport.Queue<>();
        WChatClient.getMessageService().getPreMessages(with, SOURCE, before, size, (code, extra, msgs) -> page.put(msgs));
        return page.take();
    }

    private static String text(Message m) {
        return ((TextMsgContent) m.getMsgContent()).getPlainText();
    }

    @Test
    public void aTextGoesOutAndTheReplyComesBackIntoTheHistory() {
        Message sent = send(new Pair(BOB, SOURCE), ImServer.TALK_SINGLE, "hello bob");
        assertTrue(sent.mMsgId > 0);

        ImTestSupport.say(BOB, new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, new TextMsgContent("hi alice"));
        List<Message> in = received.take();
        assertEquals("hi alice", text(in.get(0)));
        assertEquals(BOB, in.get(0).mSender.id);

        List<Message> all = history(BOB, -1, 10);
        // Two entries are expected, Alice's message and Bob's reply, listed oldest first.
        assertEquals(2, all.size());
        assertEquals("hello bob", text(all.get(0)));
        assertEquals("hi alice", text(all.get(1)));
    }

    @Test
    public void historyPagesBackwardsFromTheOldestShown() {
        for (int i = 1; i <= 5; i++) {
            send(new Pair(BOB, SOURCE), ImServer.TALK_SINGLE, "m" + i);
        }
        // With m1 to m5 sent, a page of size 2 from the newest gives m4 and m5; paging back from
        // m4's local id with size 10 gives only the three older messages, m1 to m3, with m3 last.
        List<Message> newest = history(BOB, -1, 2);
        assertEquals("m4", text(newest.get(0)));
        assertEquals("m5", text(newest.get(1)));
        List<Message> older = history(BOB, newest.get(0).mLocalId, 10);
        assertEquals(3, older.size());
        assertEquals("m3", text(older.get(2)));
    }

    @Test
    public void onlyTheSenderRecallsAMessage() {
        Message sent = send(new Pair(BOB, SOURCE), ImServer.TALK_SINGLE, "oops");
        ImTestSupport.Result r = new ImTestSupport.Result();
        // Alice recalls her own message, so the code is 0, and the first history entry becomes a
        // replace message.
        WChatClient.getMessageService().revokeMessage(BOB, SOURCE, sent.mLocalId, r::put);
        assertEquals(0, r.code());
        assertTrue(history(BOB, -1, 10).get(0).isReplaceMessage());
        assertTrue(received.take().get(0).isReplaceMessage()); // the sender's own client gets the change too

        ImTestSupport.say(BOB, new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, new TextMsgContent("mine"));
        Message theirs = received.take().get(0);
        // Alice tries to recall Bob's message by its local id, and the server answers
        // ERROR_FORBIDDEN.
        WChatClient.getMessageService().revokeMessage(BOB, SOURCE, theirs.mLocalId, r::put);
        assertEquals(ImServer.ERROR_FORBIDDEN, r.code());
    }

    @Test
    public void readingTheTalkSendsAReadReceipt() {
        Message sent = send(new Pair(BOB, SOURCE), ImServer.TALK_SINGLE, "seen?");
        // Bob marks his talk with Alice as read on the server, and Alice's talk with Bob should
        // then record her last sent message id as the one Bob has seen.
        ImServer.get().read(ImTestSupport.key(BOB), ImTestSupport.key(ALICE));

        ImTestSupport.Queue<Talk> talk = new ImTestSupport.Queue<>();
        WChatClient.getTalkService().getTalk(BOB, SOURCE, (code, desc, t) -> talk.put(t));
        assertEquals(sent.mMsgId, talk.take().otherShowedLastMsgId);
    }

    @Test
    public void anImageIsUploadedThenSentWithItsAddressAndSize() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A 40 x 30 PNG is written to the app cache so that the SDK has a real file to upload.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Message sent = send(new Pair(BOB, SOURCE), ImServer.TALK_SINGLE, new ImageMsgContent(png.getAbsolutePath(), "", true));

        Message kept = history(BOB, -1, 1).get(0);
        ImageMsgContent image = (ImageMsgContent) kept.getMsgContent();
        assertEquals(sent.mMsgId, kept.mMsgId);
        assertTrue(image.getNetworkPath().startsWith("http://127.0.0.1:"));
        assertEquals(40f, image.getWidth(), 0f);
        assertEquals(30f, image.getHeight(), 0f);
    }

    @Test
    public void aLargePhotoIsScaledDownToTheLongestEdgeBeforeItIsSent() throws Exception {
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "large.jpg");
        // 3000 x 2000 is expected to arrive as 1500 x 1000: the longest edge goes from 3000 to
        // 1500, and the 3:2 ratio is kept.
        Bitmap bitmap = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        send(new Pair(BOB, SOURCE), ImServer.TALK_SINGLE, new ImageMsgContent(jpg.getAbsolutePath(), "", false));

        ImageMsgContent image = (ImageMsgContent) history(BOB, -1, 1).get(0).getMsgContent();
        assertEquals(1500f, image.getWidth(), 0f);
        assertEquals(1000f, image.getHeight(), 0f);
    }

    @Test
    public void aTalkListsItsMessagesOfTheAskedContentTypes() {
        send(new Pair(BOB, SOURCE), ImServer.TALK_SINGLE, "a text");
        ImTestSupport.Queue<List<SearchedTalk>> found = new ImTestSupport.Queue<>();
        // Only the text content type is asked for, with a limit of 10; one text was sent, so the
        // talk reports a count of 1.
        WChatClient.getMessageService().getMessagesWithContentType(java.util.Arrays.asList(new Pair(BOB, SOURCE)),
                new String[]{"text"}, 10, (code, desc, list) -> found.put(list));
        SearchedTalk talk = found.take().get(0);
        assertEquals(1, talk.getMsgCount());
        assertEquals("a text", text(talk.getMessageList().get(0)));
    }

    @Test
    public void aMessageToAGroupTheUserIsNotInFailsWithTheServersCode() {
        ImTestSupport.Queue<Object[]> results = new ImTestSupport.Queue<>();
        // "g404" was never created on the freshly reset server, so Alice is not a member and the
        // server's ERROR_FORBIDDEN reaches the listener.
        WChatClient.getMessageService().sendMessage(new MessageParam(ImServer.TALK_GROUP, new Pair("g404", ImServer.GROUP_SOURCE)),
                new TextMsgContent("anyone?"), new IMessageService.SendMsgListener() {
                    @Override
                    public void onSendMessageResult(Message message, int code, String extra) {
                        results.put(new Object[]{message, code});
                    }

                    @Override
                    public void onAfterSaveMessage(Message message, int code, String extra) {
                    }
                });
        Object[] r = results.take();
        assertEquals(ImServer.ERROR_FORBIDDEN, r[1]);
        // Besides the code, the returned message itself is marked as failed.
        assertTrue(((Message) r[0]).isMsgSendFailed());
    }

    @Test
    public void theForwardedMessagesOfACardTheUserDoesNotHoldFailWithTheServersCode() {
        ImTestSupport.Queue<Object[]> results = new ImTestSupport.Queue<>();
        // Alice does not hold card 404, so the callback gets ERROR_FORBIDDEN with an empty list
        // rather than null.
        WChatClient.getMessageService().getForwardMsgs(404L, BOB, SOURCE, ALICE, SOURCE, java.util.Arrays.asList("1"),
                (code, desc, list) -> results.put(new Object[]{code, list}));
        Object[] r = results.take();
        assertEquals(ImServer.ERROR_FORBIDDEN, r[0]);
        assertEquals(0, ((List<?>) r[1]).size());
    }

    @Test
    public void searchFindsTheMessagesAndPeopleThatMatch() {
        Message hit = send(new Pair(BOB, SOURCE), ImServer.TALK_SINGLE, "lunch at noon");
        send(new Pair(BOB, SOURCE), ImServer.TALK_SINGLE, "something else");
        ImTestSupport.Queue<long[]> ids = new ImTestSupport.Queue<>();
        // Only one of the two sent texts contains "lunch", so exactly one id comes back from the
        // talk with Bob.
        WChatClient.searchMessage(BOB, SOURCE, "lunch", 10, (code, msg, msgIds) -> ids.put(msgIds));
        assertEquals(1, ids.take().length);

        ImTestSupport.Queue<SearchResult> results = new ImTestSupport.Queue<>();
        // "Bo" matches the contact Bob but neither message text, so no talks are expected.
        WChatClient.globalSearch("Bo", 4, 10, (code, msg, result) -> results.put(result));
        SearchResult result = results.take();
        assertEquals(BOB, result.contacts.get(0).getId());
        assertEquals(0, result.searchedTalks.size());
        WChatClient.globalSearch("lunch", 4, 10, (code, msg, r) -> results.put(r));
        // Searching "lunch" finds the talk whose matched message has the same local id as the
        // message that contains it.
        assertEquals(hit.mLocalId, results.take().searchedTalks.get(0).getMessage().mLocalId);
    }
}
