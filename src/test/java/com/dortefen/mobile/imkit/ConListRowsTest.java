/*
 * Checks how the chat list names and times its rows. The stub is seeded with two chats for Alice:
 * an unnamed group in which Bob speaks, and a single chat from a new user Carol, backdated by one
 * day. Bob is first added to the company contacts under a display name, so the group's row can
 * take its sender's contact name. The main screen is then built, the test waits for the
 * conversation manager to hold both chats, and the chat tab is shown. Each row is found by its
 * last message's text, and its name and time fields are read.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitAppSupport.ALICE;
import static com.dortefen.mobile.imkit.ImKitAppSupport.BOB;
import static com.dortefen.mobile.imkit.ImKitAppSupport.SOURCE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.say;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.firmim.logic.home.MainActivity;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.contact.ContactHandler;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.content.TextMsgContent;
import com.dortefen.wchat.lib.user.Pair;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalTime;

/**
 * The chat list names a chat that came without a name from its sender as
 * the contacts know him, and times today's message by the hour, yesterday's as 昨天.
 */
@RunWith(RobolectricTestRunner.class)
public class ConListRowsTest {

    /** The list's row that shows the text (the list laid out). */
    private static View row(RecyclerView list, String text) {
        // The search also lays the list out, so rows exist to be found; the result is the text
        // view itself, not yet the row.
        View row = ImKitTestSupport.findText(list, text);
        while (row != null && row.getParent() != list) row = (View) row.getParent();
        // A null result lets callers poll until the row has been bound.
        return row;
    }

    /**
     * Reads the text of a TextView inside the row; a missing id or a view of another type makes it
     * throw rather than return.
     */
    private static String shown(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aNamelessChatIsNamedAndTodayAndYesterdayAreTimedAsTheListMeans() throws InterruptedException {
        while (LocalTime.now().isAfter(LocalTime.of(23, 58))) Thread.sleep(1000); // today stays today
        // The returned stub server is kept so its contact store can be edited before the app reads
        // it.
        StubServer http = ImKitAppSupport.signInAlice();
        // The added person's display name is what the group row is expected to show as its title.
        http.store().get(ContactHandler.KEY_COMPANY).getAsJsonObject().getAsJsonArray("persons")
                .add(JsonParser.parseString("{id: 'bob', realName: '鲍勃', oaName: 'bob', departid: 'd1'}"));
        // The empty second argument creates the group without a name, which is the case under
        // test.
        String group = ImServer.get().createGroup(ALICE + "@" + SOURCE, "", BOB + "@" + SOURCE); // a group with no name
        say(BOB, new Pair(group, ImServer.GROUP_SOURCE), ImServer.TALK_GROUP, "hi all");
        // Carol is registered on the IM server under the name CAROL but is not added to the
        // contacts, so her row shows that server name.
        ImServer.get().addUser("carol", SOURCE, "CAROL", "token-carol");
        Message m = new Message();
        m.mSender = new Pair("carol", SOURCE);
        m.mReceiver = new Pair(ALICE, SOURCE);
        m.mTalkType = ImServer.TALK_SINGLE;
        m.setMsgContent(new TextMsgContent("see you tomorrow"));
        // 24 × 3,600,000 ms = 86,400,000 ms, exactly one day before now, so this message falls on
        // yesterday's date.
        ImServer.get().sendAt(Message.buildMsg(m, true), System.currentTimeMillis() - 24 * 3600_000L);

        // the main screen opens on its home tab, the chat list loading behind it; then the chat tab is shown
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Both chats must be loaded before the tab is shown; otherwise the rows searched for below
        // may not exist yet.
        await(() -> ConManager.getInstance().getConversationSize() == 2, "both chats loaded");
        main.findViewById(com.dortefen.mobile.firmim.R.id.tab_chat).performClick();
        RecyclerView list = main.findViewById(R.id.recycler_conversation_list);
        // The row is looked up again on each poll because the list can rebind its rows while
        // loading.
        await(() -> row(list, "hi all") != null && "鲍勃".equals(shown(row(list, "hi all"), R.id.conversation_listitem_name)),
                "the nameless chat named by its sender");

        String today = shown(row(list, "hi all"), R.id.tv_message_time);
        // A same-day time must look like "09:05", two digits for the hour and two for the minutes.
        assertTrue(today, today.matches("\\d\\d:\\d\\d"));
        assertEquals("CAROL", shown(row(list, "see you tomorrow"), R.id.conversation_listitem_name));
        // The message sent one day earlier is shown with the word for yesterday instead of a clock
        // time.
        assertEquals("昨天", shown(row(list, "see you tomorrow"), R.id.tv_message_time));
    }
}
