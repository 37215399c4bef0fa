/*
 * Sends each kind of imlib message body to BOB through WChat and reads it back from the history,
 * checking which fields survive translation both ways. send() passes the body to outcome(), which
 * addresses a one-to-one IMessage to BOB and waits for onSend or onError. send() then reads the
 * newest history entry with latest(). Tests that expect a refusal call outcome() directly and look
 * for a nonzero Integer code. bobSends pushes raw SDK messages into the server, so incoming
 * content is read through imlib's translators without going through WChat's send side. setUp
 * resets the IM server and connects; tearDown logs out.
 */
package com.dortefen.mobile.imlib;

import static com.dortefen.mobile.imlib.ImlibTestSupport.ALICE;
import static com.dortefen.mobile.imlib.ImlibTestSupport.BOB;
import static com.dortefen.mobile.imlib.ImlibTestSupport.SOURCE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortefen.mobile.imlib.chat.ChatInterface;
import com.dortefen.mobile.imlib.chat.WChat;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageCalendarHelperBody;
import com.dortefen.mobile.imlib.model.message.IMessageCardBody;
import com.dortefen.mobile.imlib.model.message.IMessageFileBody;
import com.dortefen.mobile.imlib.model.message.IMessageImageBody;
import com.dortefen.mobile.imlib.model.message.IMessageNoticeBody;
import com.dortefen.mobile.imlib.model.message.IMessageVideoBody;
import com.dortefen.mobile.imlib.model.message.IMessageLocationBody;
import com.dortefen.mobile.imlib.model.message.IMessageMeetingCardBody;
import com.dortefen.mobile.imlib.model.message.IMessageRecallBody;
import com.dortefen.mobile.imlib.model.message.IMessageRedPacketBody;
import com.dortefen.mobile.imlib.model.message.IMessageShakeBody;
import com.dortefen.mobile.imlib.model.message.IMessageStickerBody;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.imlib.model.message.IMessageVoiceBody;
import com.dortefen.mobile.imlib.model.message.dynamic.ActionField;
import com.dortefen.mobile.imlib.model.message.dynamic.Card;
import com.dortefen.mobile.imlib.model.message.dynamic.IMessageDynamicCardBody;
import com.dortefen.mobile.imlib.model.message.dynamic.Section;
import com.dortefen.mobile.imlib.model.message.dynamic.TextField;
import com.dortefen.mobile.imlib.model.message.dynamic.Title;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.model.message.internal.IMLocation;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.talk.TalkType;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.libupload.TransferTestServer;
import com.dortefen.stubserver.StubServer;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * imlib message bodies go through the translators to the SDK, are sent by WChat to the IM
 * stand-in, and come back from the history translated into the same bodies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MessagesTest {
    /**
     * JUnit 4 creates a new test instance per test method, so each test gets its own WChat.
     */
    private final WChat chat = new WChat();

    @Before
    public void setUp() {
        ImlibTestSupport.start();
        assertTrue(ImlibTestSupport.connect("token-a"));
    }

    @After
    public void tearDown() {
        ImlibTestSupport.disconnect();
    }

    /**
     * The message returned is the newest one read back from history, not the object the listener
     * got. Assertions on it therefore cover the full trip through the server and back.
     */
    private IMessage<IMessageBody> send(IMessageBody body) {
        Object result = outcome(body);
        assertTrue("send failed: " + result, result instanceof IMessage);
        return latest();
    }

    /** What WChat reports for the message: the sent IMessage, or the error code. */
    private Object outcome(IMessageBody body) {
        IMessage<IMessageBody> message = new IMessage<>();
        message.setTargetId(BOB);
        message.setTargetSource(SOURCE);
        message.setConversationType(1);
        message.setMessageBody(body);
        // Only onSend and onError add an item: the sent IMessage or the Integer error code. onSave
        // and onUpdate are ignored, so callers tell the outcome apart with instanceof.
        BlockingQueue<Object> sent = new ArrayBlockingQueue<>(4);
        chat.sendMessage(message, new ChatInterface.OnSendMessageListener() {
            @Override
            public void onSave(IMessage model) {
            }

            @Override
            public void onSend(IMessage model) {
                sent.add(model);
            }

            @Override
            public void onUpdate(long messageId) {
            }

            @Override
            public void onError(IMessage model, int code, String extra) {
                sent.add(code);
            }
        });
        return poll(sent);
    }

    /** Bob's client sends Alice a one-to-one message of the given content type. */
    private static void bobSends(String contentType, String content) {
        // Builds the SDK message by hand with a content type and raw content string, so imlib's
        // outgoing translation is never used for these messages.
        Define.Msg msg = new Define.Msg();
        msg.sender_id = BOB;
        msg.sender_source = SOURCE;
        msg.to_id = ALICE;
        msg.to_source = SOURCE;
        msg.msg_type = TalkType.TALKTYPE_SINGLE_TALK.getValue();
        msg.content_type = contentType;
        msg.content = content;
        ImServer.get().send(msg);
    }

    @SuppressWarnings("unchecked")
    private IMessage<IMessageBody> latest() {
        ImlibTestSupport.Answer<List<IMessage>> answer = new ImlibTestSupport.Answer<>();
        // Asks the history for a page of one message and takes the page's last element.
        chat.getHistoryMessages(BOB, SOURCE, -1, 1, "history", answer);
        List<IMessage> page = answer.take();
        return page.get(page.size() - 1);
    }

    /**
     * Waits for one queue item for up to 200 rounds. Each round advances the main looper 50 ms so
     * posted callbacks run, then waits up to 50 ms on the queue, which adds up to the 10 s named
     * in the error.
     */
    private static Object poll(BlockingQueue<Object> queue) {
        try {
            Object item = null;
            for (int i = 0; i < 200 && item == null; i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // uploads answer on the UI thread
                item = queue.poll(50, TimeUnit.MILLISECONDS);
            }
            if (item == null) throw new AssertionError("no answer within 10 s");
            return item;
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void eachBodyTypeComesBackTheSame() {
        // The simplest round trip: a text body comes back as a text body with the same content.
        IMessageTextBody text = (IMessageTextBody) send(new IMessageTextBody("hello Bob")).getMessageBody();
        assertEquals("hello Bob", text.getContent());

        IMLocation place = new IMLocation();
        place.name = "Office";
        place.address = "1 Main St";
        place.mLatitude = 31.2;
        place.mLongitude = 121.5;
        place.imgUri = "https://maps.example/snap.png"; // a snapshot already uploaded
        // imgUri is already a remote address, so the location is sent without any upload.
        IMessage<IMessageBody> located = send(new IMessageLocationBody(place));
        IMLocation back = ((IMessageLocationBody) located.getMessageBody()).imLocation;
        assertEquals("Office", back.name);
        assertEquals("1 Main St", back.address);
        assertEquals(121.5, back.mLongitude, 1e-9);
        assertEquals("https://maps.example/snap.png", back.imgUri);
        // The body type is derived from the body read back, so this also checks that a location
        // came back as a location body.
        assertEquals(IMessageBodyType.MESSAGE_LOCATION_TYPE, IMessageBodyType.getTypeWithBody(located.getMessageBody()));

        IMessageCardBody card = new IMessageCardBody();
        card.setUserId("carol");
        card.setName("Carol");
        IMessageCardBody cardBack = (IMessageCardBody) send(card).getMessageBody();
        assertEquals("carol", cardBack.getUserId());
        assertEquals("Carol", cardBack.getName());

        IMessageShakeBody shake = new IMessageShakeBody();
        shake.setUserName("Alice");
        shake.setSendTime(1234L);
        // The send time set by the caller comes back unchanged as 1234, not replaced by the
        // server's time.
        IMessageShakeBody shakeBack = (IMessageShakeBody) send(shake).getMessageBody();
        assertEquals("Alice", shakeBack.getUserName());
        assertEquals(1234L, shakeBack.getSendTime());

        IMessageRedPacketBody packet = new IMessageRedPacketBody();
        packet.setRedPacketId("rp-1");
        packet.setBlessing("Good luck");
        packet.setRedpackType(2);
        // Red packet id, blessing and the numeric type 2 are each compared after the trip.
        IMessageRedPacketBody packetBack = (IMessageRedPacketBody) send(packet).getMessageBody();
        assertEquals("rp-1", packetBack.getRedPacketId());
        assertEquals("Good luck", packetBack.getBlessing());
        assertEquals(2, packetBack.getRedpackType());

        IMessageMeetingCardBody meeting = new IMessageMeetingCardBody();
        meeting.setMeetingId("m-7");
        meeting.setMeetingTitle("Weekly");
        IMessageMeetingCardBody meetingBack = (IMessageMeetingCardBody) send(meeting).getMessageBody();
        assertEquals("m-7", meetingBack.getMeetingId());
        assertEquals("Weekly", meetingBack.getMeetingTitle());
        assertEquals(IMessageBodyType.MESSAGE_MEETING_CARD_TYPE, IMessageBodyType.getTypeWithBody(meetingBack));

        Title title = new Title();
        title.setText("Expense approved");
        Card dynamicCard = new Card();
        dynamicCard.setTitle(title);
        dynamicCard.setUrl("https://oa.example/expense/9");
        IMessageDynamicCardBody dynamic = new IMessageDynamicCardBody();
        dynamic.setAppId("oa");
        dynamic.setCard(dynamicCard);
        // The dynamic card's title text and URL are nested inside Card and are read back through
        // the card's getters.
        IMessageDynamicCardBody dynamicBack = (IMessageDynamicCardBody) send(dynamic).getMessageBody();
        assertEquals("oa", dynamicBack.getAppId());
        assertEquals("Expense approved", dynamicBack.getCard().getTitleText());
        assertEquals("https://oa.example/expense/9", dynamicBack.getCard().getUrl());

        IMessageCalendarHelperBody helper = new IMessageCalendarHelperBody();
        helper.setCalendarId(77L);
        helper.setTopic("Review");
        helper.setStartTime(1000L);
        helper.setEndTime(2000L);
        helper.setOperationType(1);
        // The calendar id, topic, end time and operation type are the fields compared after the
        // trip.
        IMessageCalendarHelperBody helperBack = (IMessageCalendarHelperBody) send(helper).getMessageBody();
        assertEquals(77L, helperBack.getCalendarId());
        assertEquals("Review", helperBack.getTopic());
        assertEquals(2000L, helperBack.getEndTime());
        assertEquals(1, helperBack.getOperationType());

        IMessageStickerBody sticker = new IMessageStickerBody();
        sticker.setStickerGroupId("g1");
        sticker.setStickerId("s3");
        sticker.setUrl("https://stickers.example/s3.gif");
        // Sticker id and URL are compared; the group id is only sent.
        IMessageStickerBody stickerBack = (IMessageStickerBody) send(sticker).getMessageBody();
        assertEquals("s3", stickerBack.getStickerId());
        assertEquals("https://stickers.example/s3.gif", stickerBack.getUrl());
    }

    /** Voice and an image from local files: uploaded (the IM server's upload, the transfer stand-in) and sent with their addresses. */
    @Test
    public void localFilesAreUploadedThenSent() throws Exception {
        // The transfer server receives the image upload. The voice URL only has to start with
        // http, while the image URL must start with the transfer server's own URL.
        StubServer files = TransferTestServer.start();
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File clip = new File(cache, "clip.amr");
        Files.write(clip.toPath(), new byte[]{1, 2, 3, 4, 5});
        IMessageVoiceBody voice = new IMessageVoiceBody();
        voice.setFilePath(clip.getAbsolutePath());
        voice.setLength(5);
        // The body carries only a local path, so sending has to upload the file before the message
        // goes out; the length set above must survive.
        IMessageVoiceBody voiceBack = (IMessageVoiceBody) send(voice).getMessageBody();
        assertEquals(5, voiceBack.getLength());
        assertTrue(voiceBack.getUrl(), voiceBack.getUrl().startsWith("http"));

        File picture = new File(cache, "dot.png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 9, 8, 7};
        Files.write(picture.toPath(), bytes);
        IMessageImageBody image = new IMessageImageBody();
        image.setPicFilePath(picture.getAbsolutePath());
        image.setPicFileName("dot.png");
        IMessageImageBody imageBack = (IMessageImageBody) send(image).getMessageBody();
        assertTrue(imageBack.getRemoteUrl(), imageBack.getRemoteUrl().startsWith(files.url()));
        // The bytes fetched from the returned URL must equal those written locally, which proves
        // the uploaded file is this picture.
        assertTrue(java.util.Arrays.equals(bytes, TransferTestServer.fetch(imageBack.getRemoteUrl())));
    }

    /** A dynamic card comes back with the times of its action and text sections. */
    @Test
    public void dynamicCardKeepsItsSectionTimes() {
        // Section timestamps are set as strings and read back as longs through getActionTime and
        // getTextTime, so the string-to-number conversion is what gets checked.
        Section<ActionField> actions = new Section<>();
        actions.setTimestamp("1700000000123");
        Section<TextField> texts = new Section<>();
        texts.setTimestamp("1700000000456");
        Card card = new Card();
        card.setActionSect(actions);
        card.setTextSect(texts);
        IMessageDynamicCardBody dynamic = new IMessageDynamicCardBody();
        dynamic.setAppId("oa");
        dynamic.setCard(card);
        Card back = ((IMessageDynamicCardBody) send(dynamic).getMessageBody()).getCard();
        assertEquals(1700000000123L, back.getActionTime());
        assertEquals(1700000000456L, back.getTextTime());
    }

    @Test
    public void locationWithoutSnapshotIsNotSent() {
        IMLocation place = new IMLocation();
        place.name = "Office";
        Object result = outcome(new IMessageLocationBody(place));
        assertTrue("expected an error code, got " + result, result instanceof Integer && (Integer) result != 0);
    }

    /** An empty snapshot or picture path is refused the same way, not left waiting for an upload that never starts. */
    @Test
    public void emptyLocalPathsAreNotSent() {
        IMLocation place = new IMLocation();
        place.name = "Office";
        place.imgUri = "";
        // An empty string is checked separately from null; the image below has a file name but an
        // empty path.
        Object located = outcome(new IMessageLocationBody(place));
        assertTrue("expected an error code, got " + located, located instanceof Integer && (Integer) located != 0);

        IMessageImageBody image = new IMessageImageBody();
        image.setPicFileName("dot.png");
        image.setPicFilePath("");
        Object pictured = outcome(image);
        assertTrue("expected an error code, got " + pictured, pictured instanceof Integer && (Integer) pictured != 0);
    }

    /** A place Bob shared by name only (no coordinates) keeps its snapshot when Alice passes it on. */
    @Test
    public void locationWithoutCoordinatesKeepsItsSnapshotWhenPassedOn() throws Exception {
        // Only a name and an image URL are given, with no coordinates, in the JSON shape an
        // incoming location uses.
        JSONObject content = new JSONObject();
        content.put("type", "MIS:LocationMsg");
        content.put("name", "Office");
        content.put("imageUrl", "https://maps.example/snap.png");
        bobSends("MIS:LocationMsg", content.toString());

        IMessageLocationBody shared = (IMessageLocationBody) latest().getMessageBody();
        // The body read from history is sent again as it is; its name and snapshot URL must
        // survive this second trip.
        IMLocation back = ((IMessageLocationBody) send(shared).getMessageBody()).imLocation;
        assertEquals("Office", back.name);
        assertEquals("https://maps.example/snap.png", back.imgUri);
    }

    /** Media already uploaded (an image, a video, a file) is sent with its address and comes back with it. */
    @Test
    public void mediaBodiesComeBackWithTheirAddresses() {
        IMessageImageBody image = new IMessageImageBody();
        image.setPicFileName("plan.png");
        image.setRemoteUrl("https://files.example/plan.png");
        // Only remote addresses are set on these bodies, with no local paths.
        IMessageImageBody imageBack = (IMessageImageBody) send(image).getMessageBody();
        assertEquals("https://files.example/plan.png", imageBack.getRemoteUrl());
        assertEquals("plan.png", imageBack.getPicFileName());

        IMessageVideoBody video = new IMessageVideoBody();
        video.setFileName("demo.mp4");
        video.setUrlPath("https://files.example/demo.mp4");
        video.setThumbNailUrl("https://files.example/demo.jpg");
        video.setDuration(12);
        IMessageVideoBody videoBack = (IMessageVideoBody) send(video).getMessageBody();
        assertEquals("https://files.example/demo.mp4", videoBack.getUrlPath());
        assertEquals("https://files.example/demo.jpg", videoBack.getThumbNailUrl());
        assertEquals(12, videoBack.getDuration());

        IMessageFileBody file = new IMessageFileBody();
        file.setFileName("report.pdf");
        file.setUrlPath("https://files.example/report.pdf");
        file.setFileSize(2048);
        IMessageFileBody fileBack = (IMessageFileBody) send(file).getMessageBody();
        assertEquals("report.pdf", fileBack.getFileName());
        assertEquals("https://files.example/report.pdf", fileBack.getUrlPath());
        assertEquals(2048, fileBack.getFileSize());
    }

    /** A notice an official account (Bob here) delivers is read from the history as a notice body. */
    @Test
    public void officialNoticeIsReadAsANotice() throws Exception {
        // The JSON keys differ from the getters checked below: abstracts is read as the summary
        // and linkUrl as the original URL.
        JSONObject content = new JSONObject();
        content.put("type", "MIS:OfficialMsg");
        content.put("officialUserId", BOB);
        content.put("officialName", "HR news");
        content.put("title", "Holiday rota");
        content.put("abstracts", "Who is on call");
        content.put("linkUrl", "https://news.example/rota");
        bobSends("MIS:OfficialMsg", content.toString());

        // The content type decides which body is built, so this message is read as a notice body.
        IMessageNoticeBody notice = (IMessageNoticeBody) latest().getMessageBody();
        assertEquals("HR news", notice.getOfficialName());
        assertEquals("Holiday rota", notice.getTitle());
        assertEquals("Who is on call", notice.getSummary());
        assertEquals("https://news.example/rota", notice.getOriginalUrl());
    }

    /** Alice recalls her own text (it comes back as a recall body she may edit again); Bob's message she cannot recall. */
    @Test
    public void ownMessageIsRecalledOthersAreNot() {
        IMessage<IMessageBody> mine = send(new IMessageTextBody("sent by mistake"));
        ImlibTestSupport.Answer<Object> recalled = new ImlibTestSupport.Answer<>();
        // The recall is addressed by the local id of the message as history returned it.
        chat.recallMessage(BOB, SOURCE, mine.getMessageLocalId(), "recall", recalled);
        assertEquals(true, recalled.take());
        IMessage<IMessageBody> withdrawn = latest();
        // After the recall, the newest history entry is the same message with status 1 and a
        // recall body in place of the text.
        assertEquals(1, withdrawn.getMessageStatus());
        IMessageRecallBody recall = (IMessageRecallBody) withdrawn.getMessageBody();
        // For a user's own recall, the recall name is the fixed string asserted here rather than a
        // display name.
        assertEquals("你", recall.getRecallName());
        assertEquals("sent by mistake", recall.getTargetMessage()); // a text: it may be edited again
        assertTrue(recall.isCanShowEdit());

        // A raw text from BOB becomes the newest history entry, so the next latest() returns it.
        bobSends("text", "{\"type\":\"text\",\"msg\":\"hi\"}");
        ImlibTestSupport.Answer<Object> refused = new ImlibTestSupport.Answer<>();
        chat.recallMessage(BOB, SOURCE, latest().getMessageLocalId(), "recall", refused);
        // Recalling another user's message must go through onError; code() returns 0 only for
        // success, so a nonzero code shows the refusal.
        assertFalse(refused.code() == 0);
    }
}
