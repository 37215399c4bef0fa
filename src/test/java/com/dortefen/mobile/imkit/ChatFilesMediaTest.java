/*
 * Robolectric tests that drive Alice's chat with Bob. They follow what a tap on a received file,
 * picture, video or quoted text opens: the file preview, the chat's file list, the records' file
 * tab, the forward page, the media viewer, the video player and the text page. Each test makes its
 * own content: kept puts file bytes straight into the transfer server's store, and bobSends puts a
 * message body on the wire from Bob. Every activity is opened through open or openChatWithBob,
 * which record its controller so tearDown can destroy it. Most steps finish asynchronously, so the
 * tests wait with await on shown text or views before going on.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.dynamic.permission.DynamicPermissionManager;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.data.quote.QuotedMessageManager;
import com.dortefen.mobile.imkit.chat.OriginPlayerActivity;
import com.dortefen.mobile.imkit.chat.file.ChatFileActivity;
import com.dortefen.mobile.imkit.chat.file.ChatFilePreviewActivity;
import com.dortefen.mobile.imkit.chat.file.LookFileActivity;
import com.dortefen.mobile.imkit.chat.forward.ForwardActivity;
import com.dortefen.mobile.imkit.chat.mediabrowser.TextContentActivity;
import com.dortefen.mobile.imkit.chat.search.activity.SearchChatRecordsActivity;
import com.dortefen.mobile.imkit.chat.mediabrowser.MediaBrowserTransparentActivity;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageFileBody;
import com.dortefen.mobile.imlib.model.message.IMessageImageBody;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.imlib.model.message.IMessageVideoBody;
import com.dortefen.mobile.imlib.model.message.MisQuoteContent;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.translator.ModelTranslator;
import com.dortefen.mobile.immanager.IMConfigManager;
import com.dortefen.mobile.libupload.TransferTestServer;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.transfer.TransferHandler;

import com.google.gson.JsonPrimitive;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/** The chat's files opened and listed, its pictures and videos paged and played. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ChatFilesMediaTest {
    /**
     * Controllers of the activities each test started, in start order, so tearDown can walk it
     * backwards and destroy later pages before the chat they were opened from.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    /**
     * Set by openChatWithBob, as is root; findQuote reads root, so a test must open the chat
     * before using it.
     */
    private ChatActivity2 chat;
    private View root;

    @Before
    public void setUp() {
        signInAlice();
        // Storage is granted up front so the file pages do not stop at a permission request;
        // theFileTabListsTheKeptFileOnceStorageIsGranted denies write access again to take that
        // path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Reverse order: the last opened page is destroyed first.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).destroy();
        signOut();
    }

    @Test
    public void aReceivedFileDownloadsOnOpeningAndIsListedAmongTheChatFiles() throws Exception {
        StubServer http = TransferTestServer.start();
        IMessageFileBody file = new IMessageFileBody();
        // The file size of 22 set below matches the UTF-8 length of this text: 7 + 1 + 2 + 1 + 3 +
        // 1 + 7 bytes.
        file.setUrlPath(kept(http, "notes-1", "minutes of the meeting".getBytes("UTF-8")));
        file.setFileName("notes.txt");
        file.setFileSize(22);
        file.setType("txt");
        bobSends(file);
        openChatWithBob("notes.txt");
        File downloads = new File(AppConstant.FileConstant.downloadFilePath);
        downloads.mkdirs();
        // Registers 1000 total, free and available blocks for the download directory, so a
        // free-space query on it finds room.
        ShadowStatFs.registerStats(downloads, 1000, 1000, 1000);

        MultiForwardTest.bubbleOf(root, "notes.txt").performClick();
        ChatFilePreviewActivity preview = open(ChatFilePreviewActivity.class, shadowOf(chat).getNextStartedActivity());
        View page = preview.findViewById(android.R.id.content);
        Application app = RuntimeEnvironment.getApplication();
        Intent[] service = new Intent[1];
        // Polls the application's started services until the file download service's intent turns
        // up; the one-slot array carries it out of the lambda.
        await(() -> (service[0] = downloadService(app)) != null, "the download service asked for");
        // Robolectric does not run a started service by itself, so the test builds the shared
        // service with the asked-for intent and sends it a start command, which lets the download
        // go ahead.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service[0]).create().startCommand(0, 1);
        await(() -> hasText(page, "下载完成"), "the download through the transfer part");

        // Forward mode is on, as in the forwarding test, so the list can later be switched into
        // selection mode.
        ChatFileActivity files = open(ChatFileActivity.class, new Intent(chat, ChatFileActivity.class).putExtra("extra_is_forward_mode", true));
        View list = files.findViewById(android.R.id.content);
        await(() -> hasText(list, "notes.txt"), "the file in the chat's file list");
        MultiForwardTest.tap(findText(list, "notes.txt"));
        ChatFilePreviewActivity local = open(ChatFilePreviewActivity.class, shadowOf(files).getNextStartedActivity());
        // Checked at once, without await, so the completion label must come from the file already
        // saved by the first download.
        assertTrue("opened from the kept copy", hasText(local.findViewById(android.R.id.content), "下载完成"));

        // The sub-page extra 1 opens the records page on the tab that lists files.
        SearchChatRecordsActivity records = open(SearchChatRecordsActivity.class, new Intent(chat, SearchChatRecordsActivity.class).putExtra("extra_sub_page", 1));
        View tab = records.findViewById(android.R.id.content);
        await(() -> hasText(tab, "notes.txt"), "the file in the records' file tab");
        MultiForwardTest.tap(findText(tab, "notes.txt"));
        LookFileActivity look = open(LookFileActivity.class, shadowOf(records).getNextStartedActivity());
        // The open button is expected to be showing, since the file is already on disk.
        assertTrue("LookFile opens the kept copy", look.findViewById(R.id.activity_look_file_open_btn).isShown());
    }

    /** A downloaded received file, ticked among the chat's files, goes to the forward page. */
    @Test
    public void aDownloadedReceivedFileForwardsFromTheChatFiles() throws Exception {
        StubServer http = TransferTestServer.start();
        IMessageFileBody file = new IMessageFileBody();
        file.setUrlPath(kept(http, "plan-1", "the plan".getBytes("UTF-8")));
        file.setFileName("plan.txt");
        file.setFileSize(8);
        file.setType("txt");
        bobSends(file);
        openChatWithBob("plan.txt");
        MultiForwardTest.bubbleOf(root, "plan.txt").performClick();
        // Downloaded before: kept as the preview names it, sent time + name.
        long sent = shadowOf(chat).getNextStartedActivity().getLongExtra("extra_message_time", 0);
        File downloads = new File(AppConstant.FileConstant.downloadFilePath);
        downloads.mkdirs();
        // Saved under the name the preview looks for: the sent time followed by the file name, so
        // a time of 1234 gives "1234plan.txt".
        java.nio.file.Files.write(new File(downloads, sent + "plan.txt").toPath(), "the plan".getBytes("UTF-8"));

        ChatFileActivity files = open(ChatFileActivity.class, new Intent(chat, ChatFileActivity.class).putExtra("extra_is_forward_mode", true));
        View list = files.findViewById(android.R.id.content);
        await(() -> hasText(list, "plan.txt"), "the file in the chat's file list");
        // Switches the list into selection mode, so the next tap ticks the file instead of opening
        // its preview.
        files.findViewById(R.id.change_file_mode).performClick();
        MultiForwardTest.tap(findText(list, "plan.txt"));
        files.findViewById(R.id.setting_file_send_txt).performClick();
        Intent forward = shadowOf(files).getNextStartedActivity();
        // The null check comes first so that a missing start fails this assertion instead of
        // throwing.
        assertTrue("the forward page opened", forward != null && ForwardActivity.class.getName().equals(forward.getComponent().getClassName()));
    }

    /** Storage not yet allowed: the records' file tab asks, and lists the kept file once it is granted. */
    @Test
    public void theFileTabListsTheKeptFileOnceStorageIsGranted() throws Exception {
        StubServer http = TransferTestServer.start();
        IMessageFileBody file = new IMessageFileBody();
        file.setUrlPath(kept(http, "memo-1", "the memo".getBytes("UTF-8")));
        file.setFileName("memo.txt");
        file.setFileSize(8);
        file.setType("txt");
        bobSends(file);
        openChatWithBob("memo.txt");
        MultiForwardTest.bubbleOf(root, "memo.txt").performClick();
        long sent = shadowOf(chat).getNextStartedActivity().getLongExtra("extra_message_time", 0);
        File downloads = new File(AppConstant.FileConstant.downloadFilePath);
        downloads.mkdirs();
        Files.write(new File(downloads, sent + "memo.txt").toPath(), "the memo".getBytes("UTF-8"));
        // Write access is denied only after the file is saved, so the records page has to ask for
        // storage before it can list the file.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SearchChatRecordsActivity records = open(SearchChatRecordsActivity.class, new Intent(chat, SearchChatRecordsActivity.class).putExtra("extra_sub_page", 1));
        View tab = records.findViewById(android.R.id.content);
        android.app.Fragment[] asking = new android.app.Fragment[1];
        // The request shows up as a fragment under the permission manager's tag; the one-slot
        // array carries it out of the lambda.
        await(() -> (asking[0] = records.getFragmentManager().findFragmentByTag(DynamicPermissionManager.TAG)) != null, "the storage request");
        // The shadow grant comes before the result is delivered, so the application's permission
        // state agrees with the granted result that the fragment receives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        asking[0].onRequestPermissionsResult(DynamicPermissionManager.PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> hasText(tab, "memo.txt"), "the file in the records' file tab");
    }

    /** A reply whose quoted message is gone: the quote check still answers with the reply. */
    @Test
    public void theQuoteCheckAnswersWhenTheQuotedMessageIsGone() {
        bobSays("hi");
        IConversation bob = conversationWith(BOB);
        MisQuoteContent quote = new MisQuoteContent();
        // An id the test never sends, so the quoted message cannot be found.
        quote.setQuoteMessageId(987654321L);
        IMessageBody body = IMessageTextBody.make("noted");
        body.setMisQuoteContent(quote);
        // The reply is only built here, not sent; the quote check gets it directly.
        IMessage reply = IMessage.make(bob.getConversationType(), bob.getTargetId(), bob.getTargetSource(), body, IMConfigManager.getMessageWay());
        List<List<IMessage>> answers = new ArrayList<>();
        // The callback adds the list on success and null on error, so an error fails the equality
        // assertion below instead of hanging.
        new QuotedMessageManager().checkAndLoadQuotedMessageStatus(bob.getTargetId(), bob.getTargetSource(), "quotes",
                Collections.singletonList(reply), new IMCallback<List<IMessage>>() {
                    @Override
                    public void onSuccess(String requestId, List<IMessage> messages) {
                        answers.add(messages);
                    }

                    @Override
                    public void onError(String requestId, List<IMessage> messages, int code, String message) {
                        answers.add(null);
                    }
                });
        await(() -> !answers.isEmpty(), "the quote check's answer");
        // Expects the one reply passed in, unchanged in a one-element list.
        assertEquals(Collections.singletonList(reply), answers.get(0));
    }

    /** The file download service the app asked the system to start, if any. */
    private static Intent downloadService(Application app) {
        // Each call takes the next intent off the started-service queue, so intents that don't
        // match are used up here. startsWith lets nested service classes, such as the shared
        // main-process service, match the outer class name.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().startsWith(FileDownloadService.class.getName())) return started;
        }
        return null;
    }

    @Test
    public void picturesAndVideoPageInTheBrowserAndTheVideoPlays() throws Exception {
        StubServer http = TransferTestServer.start();
        String first = kept(http, "a.png", new byte[]{1, 2, 3});
        String second = kept(http, "b.png", new byte[]{4, 5, 6});
        String clip = kept(http, "clip.mp4", new byte[]{7, 8, 9});
        bobSends(picture(first));
        bobSends(picture(second));
        IMessageVideoBody sent = new IMessageVideoBody();
        sent.setUrlPath(clip);
        sent.setFileName("clip.mp4");
        sent.setFileSize(3);
        bobSends(sent);
        bobSays("that's all");
        // Waiting for the last text means the pictures and the video sent before it have been
        // loaded too.
        openChatWithBob("that's all");

        // findViewById returns the first view with this id found in the tree.
        root.findViewById(R.id.image).performClick();
        Intent browse = shadowOf(chat).getNextStartedActivity();
        ArrayList<IMessage> media = browse.getParcelableArrayListExtra("extra_media_msg_list");
        // The viewer's list has the two pictures and the video, and not the closing text message.
        assertEquals("two pictures and a video", 3, media.size());
        open(MediaBrowserTransparentActivity.class, browse);
        // The media viewer shows as a dialog, so the pager is searched for in the dialog's window.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "the media viewer");
        ViewPager pager = pagerIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(3, pager.getAdapter().getCount());
        int start = pager.getCurrentItem();
        // Moves to a neighbouring page. From page 0 it goes to 1; from any other page it goes back
        // one, so a start of 2 gives 1. The index always stays within the three pages and differs
        // from the start.
        pager.setCurrentItem(start == 0 ? 1 : start - 1);
        assertTrue(pager.getCurrentItem() != start);

        IMessageVideoBody body = null;
        // Keeps the last video body in the list; this test sends only one.
        for (IMessage m : media) if (m.getMessageBody() instanceof IMessageVideoBody) body = (IMessageVideoBody) m.getMessageBody();
        OriginPlayerActivity.start(chat, body, true, true);
        OriginPlayerActivity player = open(OriginPlayerActivity.class, shadowOf(chat).getNextStartedActivity());
        VideoView surface = player.findViewById(R.id.app_video_surface);
        // The player is expected to get the clip's download address as its video path.
        assertEquals(clip, shadowOf(surface).getVideoPath());
        assertTrue("playing", surface.isPlaying());
    }

    @Test
    public void leavingTheVideoPlayerLetsTheScreenGoOff() throws Exception {
        // A local file in the cache directory, so no server is needed for this test.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{7, 8, 9});
        IMessageVideoBody body = new IMessageVideoBody();
        body.setUrlPath(clip.getPath());
        body.setFileName("clip.mp4");
        OriginPlayerActivity player = open(OriginPlayerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OriginPlayerActivity.class).putExtra("video_player_message_body", body));
        // The player is expected to hold a wake lock while it plays.
        assertTrue("screen kept on while playing", ShadowPowerManager.getLatestWakeLock().isHeld());
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertFalse("screen still kept on", ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aQuotedLongTextOpensWholeInTheTextPage() {
        StringBuilder text = new StringBuilder("agenda:");
        // Builds "agenda: item 1, item 2, … item 40," so the quoted text is long.
        for (int i = 1; i <= 40; i++) text.append(" item ").append(i).append(',');
        bobSays(text.toString());
        openChatWithBob("agenda:");
        // Long-presses Bob's text and picks the reply action from its menu.
        MultiForwardTest.longPressAction(chat, MultiForwardTest.bubbleOf(root, "agenda:"), "回复");
        ((EditText) chat.findViewById(R.id.input_message_edit)).setText("noted");
        chat.findViewById(R.id.input_send_btn).performClick();
        // Waits until the reply is shown and its bubble shows the quote.
        await(() -> hasText(root, "noted") && findQuote() != null, "Alice's reply with its quote");
        findQuote().performClick();

        // Read from the application's shadow, where the activity started by the quote tap is
        // expected.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TextContentActivity page = open(TextContentActivity.class, started);
        // The page must show the whole quoted text, all 40 items.
        assertEquals(text.toString(), ((TextView) page.findViewById(R.id.tv_chatcontent)).getText().toString());
    }

    /** The quote shown in a sent reply's bubble. */
    private View findQuote() {
        // Gives null until the reply text appears, so await can keep polling it.
        return hasText(root, "noted") ? shownQuote(MultiForwardTest.bubbleOf(root, "noted")) : null;
    }

    /**
     * Depth-first search for the first quote-content view that is shown; hidden quote views are
     * skipped.
     */
    private static View shownQuote(View view) {
        if (view.getId() == R.id.input_quote_content && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownQuote(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first ViewPager under the view, or null.
     */
    private static ViewPager pagerIn(View view) {
        if (view instanceof ViewPager) return (ViewPager) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = pagerIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void openChatWithBob(String last) {
        ActivityController<ChatActivity2> controller = openChat(conversationWith(BOB));
        // Recorded so tearDown destroys the chat.
        opened.add(controller);
        chat = controller.get();
        root = chat.findViewById(android.R.id.content);
        await(() -> hasText(root, last), "the chat");
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails the test if the intent targets a different activity than the one asked for.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so its views are ready.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The bytes kept on the HTTP stand-in's object storage, as an upload leaves them; answers their address. */
    private static String kept(StubServer http, String name, byte[] bytes) {
        // The key ends in the same app id, bucket and name as the query in the returned address,
        // so a download from that address finds these Base64-encoded bytes.
        http.store().put(TransferHandler.FILE_PREFIX + "wos/misapp/misfile/" + name, new JsonPrimitive(Base64.getEncoder().encodeToString(bytes)));
        return http.url() + "/wos/file?appId=misapp&bucket=misfile&fileName=" + name;
    }

    private static IMessageImageBody picture(String url) {
        IMessageImageBody body = new IMessageImageBody();
        body.setRemoteUrl(url);
        return body;
    }

    /** Bob's client sends the body (as the app puts it on the wire) to Alice through the server. */
    private static void bobSends(IMessageBody body) {
        // The body is translated into the server's message content before Bob sends it.
        says(BOB, ModelTranslator.MessageContent.translateToWChat(body));
    }
}
