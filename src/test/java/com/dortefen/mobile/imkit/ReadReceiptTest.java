/*
 * Checks the group read-receipt page against read marks made on the IM server. Each case sends a
 * text to the team group through SendMessageHelper. It polls the conversation until the last
 * message is that text in SENT state, marks readers on the server, and then points
 * MessageReciptHolder at the sent message before building GroupMemberReciptDetailActivity. The
 * page is built without an intent, so the holder is where the test hands it the message. Page data
 * index 0 holds the readers and index 1 the members who have not read.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitGroupsSupport.BOB;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.CAROL;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.SOURCE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.conversation;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.team;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper;
import com.dortefen.mobile.imkit.chat.recipt.GroupMemberReciptDetailActivity;
import com.dortefen.mobile.imkit.chat.recipt.MessageReciptHolder;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.wchat.api.internal.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Read receipts: the receipt page of a group message lists who read it and who did not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ReadReceiptTest {

    @Before
    public void setUp() {
        // Shared group fixtures come up before each case and go down in tearDown, so each case
        // starts from the same IM server and stub server.
        ImKitGroupsSupport.setUp();
    }

    @After
    public void tearDown() {
        ImKitGroupsSupport.tearDown();
    }

    @Test
    public void receiptPageShowsBobUnderReadAndCarolUnderUnread() {
        IConversation team = team();
        ConManager.getInstance().setCurrentConversation(team);
        // The helper is given the team conversation directly and is also made the current
        // conversation, so the send goes to the group.
        new SendMessageHelper(team, null).sendTextMessage("lunch at noon");
        // A one-element array lets the polling lambda hand the found message out, since a lambda
        // cannot assign a local variable.
        IMessage[] sent = new IMessage[1];
        await(() -> {
            IMessage last = conversation(team.getTargetId()).getLastMessage();
            sent[0] = last;
            // Matching the content as well as SENT state keeps an older last message from passing
            // the check before the new one is stored.
            return last != null && last.getMessageBody() instanceof IMessageTextBody
                    && "lunch at noon".equals(((IMessageTextBody) last.getMessageBody()).getContent()) && last.getSentStatus() == IMessage.SentStatus.SENT;
        }, "the message sent");
        // Marks Bob as having read the group on the server; user and group are both addressed as
        // id@source, with the group using GROUP_SOURCE.
        ImServer.get().read(BOB + "@" + SOURCE, team.getTargetId() + "@" + ImServer.GROUP_SOURCE);

        MessageReciptHolder.Companion.getInstance().isUrgent = false; // as the chat's receipt progress click does
        // The holder is read by the page when it is set up, so both fields must be set before the
        // build.
        MessageReciptHolder.Companion.getInstance().currentMessage = sent[0];
        ActivityController<GroupMemberReciptDetailActivity> page = Robolectric.buildActivity(GroupMemberReciptDetailActivity.class).setup();
        // Waits for the readers list to fill, because the page loads its data after setup returns.
        await(() -> page.get().getPageData(0) != null && !page.get().getPageData(0).isEmpty(), "the readers");
        // Only Bob read, so the readers page holds exactly Bob and the unread page holds exactly
        // Carol.
        assertEquals(List.of(BOB), ids(page.get().getPageData(0)));
        assertEquals(List.of(CAROL), ids(page.get().getPageData(1)));
        // The page is taken through pause, stop and destroy so it does not outlive the case.
        page.pause().stop().destroy();
    }

    // Named to run after the case above (JUnit orders by the name's hash): the read positions this case leaves in
    // the app's database would mark Carol as having read that case's message.
    @Test
    public void unreadPageShowsNobodyOnceCarolReadsToo() {
        IConversation team = team();
        ConManager.getInstance().setCurrentConversation(team);
        new SendMessageHelper(team, null).sendTextMessage("lunch at one");
        IMessage[] sent = new IMessage[1];
        await(() -> {
            IMessage last = conversation(team.getTargetId()).getLastMessage();
            sent[0] = last;
            return last != null && last.getMessageBody() instanceof IMessageTextBody
                    && "lunch at one".equals(((IMessageTextBody) last.getMessageBody()).getContent()) && last.getSentStatus() == IMessage.SentStatus.SENT;
        }, "the message sent");
        // Bob reads first, so Carol is the one row expected on the unread page before her own
        // read.
        ImServer.get().read(BOB + "@" + SOURCE, team.getTargetId() + "@" + ImServer.GROUP_SOURCE);

        MessageReciptHolder.Companion.getInstance().isUrgent = false;
        MessageReciptHolder.Companion.getInstance().currentMessage = sent[0];
        ActivityController<GroupMemberReciptDetailActivity> page = Robolectric.buildActivity(GroupMemberReciptDetailActivity.class).setup();
        ((ViewPager2) page.get().findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // Counts rows in the unread fragment's list rather than page data, so it proves the list
        // on screen shows Carol.
        await(() -> unreadRows(page.get()) == 1, "Carol on the unread page");
        // Carol's read now arrives while the page is open, so the page must update itself without
        // being rebuilt.
        ImServer.get().read(CAROL + "@" + SOURCE, team.getTargetId() + "@" + ImServer.GROUP_SOURCE);
        // The data for page 1 becomes empty first; the list only follows once the main looper runs
        // its pending work.
        await(() -> page.get().getPageData(1) != null && page.get().getPageData(1).isEmpty(), "Carol's read");
        // Runs queued main-thread tasks so the adapter change reaches the RecyclerView before its
        // rows are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(0, unreadRows(page.get()));
        page.pause().stop().destroy();
    }

    /** Rows of the unread page's list, -1 while the page is not shown. */
    private static int unreadRows(GroupMemberReciptDetailActivity page) {
        // ViewPager2's fragment adapter tags each fragment "f" plus its item id, so with
        // position-based ids "f1" is the second page.
        Fragment unread = page.getSupportFragmentManager().findFragmentByTag("f1");
        // The fragment or its view is missing until the pager has created page 1, which the -1
        // reports so the await keeps polling.
        if (unread == null || unread.getView() == null) return -1;
        return ((RecyclerView) unread.getView().findViewById(R.id.list)).getAdapter().getItemCount();
    }

    /**
     * Reduces users to their ids so the assertions compare plain string lists in page order.
     */
    private static List<String> ids(List<IMUser> users) {
        List<String> ids = new ArrayList<>();
        for (IMUser u : users) ids.add(u.id);
        return ids;
    }
}
