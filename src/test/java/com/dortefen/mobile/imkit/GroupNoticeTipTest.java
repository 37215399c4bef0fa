/*
 * Creates a Bob-owned group with Alice and Carol, then opens the chat twice through tipUnfolded.
 * Each time the app server record names a different member as not having read the notice. Each run
 * counts the isRead requests, opens the chat, waits for a new request and then one more second,
 * reads whether the tip container is expanded, and destroys the chat. The tip must be unfolded
 * when Alice is unread and folded when only Carol is.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitTestSupport.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.widget.expandable.ExpandableLayout;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.imlib.GroupHandler;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.user.Pair;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Opening a group chat asks the app server whether Alice has read the group's
 * notice (/wms/groups/notices/action/isRead); its tip unfolds while she is among those who have not.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupNoticeTipTest {

    @Test
    public void theNoticeTipUnfoldsOnlyForAMemberWhoHasNotReadTheNotice() {
        StubServer http = ImKitAppSupport.signInAlice();
        ImServer.get().addUser("carol", SOURCE, "CAROL", "token-carol");
        // Bob owns the group and adds Alice and Carol, so Bob's notice has two possible readers.
        String group = ImServer.get().createGroup(BOB_KEY, "Team", ALICE_KEY, "carol@" + SOURCE);
        ImKitGroupsSupport.say(BOB, new Pair(group, ImServer.GROUP_SOURCE), ImServer.TALK_GROUP, "hi team");
        assertTrue("read by Carol, not Alice", tipUnfolded(http, group, "alice"));
        assertFalse("read by Alice, not Carol", tipUnfolded(http, group, "carol"));
    }

    /** Bob's notice kept unread by the member; Alice opens the group chat once its read state is answered. */
    private static boolean tipUnfolded(StubServer http, String group, String unread) {
        // The put replaces the whole groups entry, so the second call's noticeUnread of ['carol']
        // fully replaces the first call's ['alice'].
        http.store().put(GroupHandler.KEY_GROUPS, JsonParser.parseString("{'" + group + "':{id:'" + group + "',source:"
                + ImServer.GROUP_SOURCE + ",name:'Team',groupType:'1',ownerId:'bob',memberIds:['bob','alice','carol'],"
                + "groupNotice:{notice:'明早九点开会',noticeAuthor:'bob',noticeTime:'1'},noticeUnread:['" + unread + "']}}"));
        // The count is taken before opening, so the wait below passes only on a request that this
        // chat makes.
        long asked = isReadAsked(http);
        ActivityController<ChatActivity2> chat = openChat(conversationWith(group));
        await(() -> isReadAsked(http) > asked, "the notice's read state asked");
        // Polls until one second of wall time has passed after the request, which gives the answer
        // time to reach the tip's layout.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end, "the answer shown");
        boolean unfolded = ((ExpandableLayout) chat.get().findViewById(R.id.el_container)).isExpanded();
        // Destroying the chat means the second call opens a fresh page.
        chat.pause().stop().destroy();
        return unfolded;
    }

    private static long isReadAsked(StubServer http) {
        // Counts every received request whose path ends with the isRead suffix. The received
        // history only grows, so the count only grows.
        return http.store().received().stream().filter((StubRequest r) -> r.path.endsWith("/notices/action/isRead")).count();
    }
}
