/*
 * Tests the user and group services against the server that ImTestSupport seeds, in which Alice is
 * friends with Bob and Carol and is logged in before each test. Each asynchronous answer is caught
 * in a queue and waited for. The names helper compares users by their display names, and the group
 * helper fetches a group by id with the group source. Because every test starts with a freshly
 * reset server, a group that one test creates or leaves does not affect the others.
 */
package com.dortefen.wchat.lib;

import static com.dortefen.wchat.lib.ImTestSupport.ALICE;
import static com.dortefen.wchat.lib.ImTestSupport.BOB;
import static com.dortefen.wchat.lib.ImTestSupport.CAROL;
import static com.dortefen.wchat.lib.ImTestSupport.SOURCE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.content.TextMsgContent;
import com.dortefen.wchat.lib.user.Contact;
import com.dortefen.wchat.lib.user.Group;
import com.dortefen.wchat.lib.user.GroupMember;
import com.dortefen.wchat.lib.user.Pair;
import com.dortefen.wchat.lib.user.Remark;
import com.dortefen.wchat.lib.user.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

/** Contacts, user info in batches, remarks, black list; groups: create, members, rename, quit. */
@RunWith(RobolectricTestRunner.class)
public class ContactsAndGroupsTest {
    @Before
    public void setUp() {
        ImTestSupport.start();
        ImTestSupport.connectAlice();
    }

    @After
    public void tearDown() {
        ImTestSupport.disconnect();
    }

    private static TreeSet<String> names(List<? extends UserInfo> users) {
        // A TreeSet sorts and drops duplicates, so the comparisons do not depend on the order in
        // which the server lists users.
        TreeSet<String> names = new TreeSet<>();
        for (UserInfo u : users) {
            names.add(u.getName());
        }
        return names;
    }

    private Group group(String id) {
        ImTestSupport.Queue<Group> q = new ImTestSupport.Queue<>();
        // The result code is ignored; Queue carries a null group through its marker, so a failed
        // lookup returns null and fails at its first use.
        WChatClient.getGroupService().getGroupInfo(id, ImServer.GROUP_SOURCE, (code, desc, g) -> q.put(g));
        return q.take();
    }

    @Test
    public void friendsAndBatchedUserInfoComeFromTheServer() {
        ImTestSupport.Queue<List<Contact>> friends = new ImTestSupport.Queue<>();
        WChatClient.getUserService().getFriendList((code, desc, list) -> friends.put(list));
        // Exactly Bob and Carol are expected, because start() befriends Alice with those two users
        // only.
        assertEquals(new TreeSet<>(Arrays.asList("Bob", "Carol")), names(friends.take()));

        // "nobody" is not registered on the server, so the batch answers only the users it knows,
        // and the expected result is Bob alone.
        HashSet<Pair> wanted = new HashSet<>(Arrays.asList(new Pair(BOB, SOURCE), new Pair("nobody", SOURCE)));
        ImTestSupport.Queue<List<UserInfo>> batch = new ImTestSupport.Queue<>();
        WChatClient.getUserService().getUserInfoBatch(wanted, (code, extra, users) -> batch.put(users));
        assertEquals(new TreeSet<>(Arrays.asList("Bob")), names(batch.take()));
    }

    @Test
    public void aRemarkIsKeptForTheUser() {
        ImTestSupport.Queue<UserInfo> changes = new ImTestSupport.Queue<>();
        IUserService.UserInfoChangeListener watcher = changes::put;
        // The watcher is registered for Bob's key before the remark is made, so that the change
        // event is not missed, and it is removed once the change has been seen.
        WChatClient.getUserService().addUserInfoChangeListener(BOB, SOURCE, watcher);
        Remark remark = new Remark();
        remark.remark_name = "Bobby";
        ImTestSupport.Result r = new ImTestSupport.Result();
        WChatClient.getUserService().remark(BOB, SOURCE, remark, r::put);
        assertEquals(0, r.code());
        assertEquals("Bobby", changes.take().remark.remark_name);
        WChatClient.getUserService().removeUserInfoChangeListener(BOB, SOURCE, watcher);

        // Fetching Bob again after the event shows that the remark is stored for him, not only
        // announced.
        ImTestSupport.Queue<List<UserInfo>> batch = new ImTestSupport.Queue<>();
        WChatClient.getUserService().getUserInfoBatch(new HashSet<>(Arrays.asList(new Pair(BOB, SOURCE))),
                (code, extra, users) -> batch.put(users));
        assertEquals("Bobby", batch.take().get(0).remark.remark_name);
    }

    @Test
    public void aBlackedUserCanNotWriteUntilRemoved() {
        ImTestSupport.Result r = new ImTestSupport.Result();
        WChatClient.getUserService().addUserToBlackList(BOB, SOURCE, r::put);
        assertEquals(0, r.code());
        ImTestSupport.Queue<Integer> status = new ImTestSupport.Queue<>();
        WChatClient.getUserService().isUserBlacked(BOB, SOURCE, (code, desc, s) -> status.put(s));
        // The tests expect isUserBlacked to report 1 while Bob is blacked and 0 after he is
        // removed.
        assertEquals(1, (int) status.take());
        try {
            // The test expects ImServer.send to refuse Bob's message with an IllegalStateException
            // whose message starts with the ERROR_FORBIDDEN code.
            ImTestSupport.say(BOB, new Pair(ALICE, SOURCE), ImServer.TALK_SINGLE, new TextMsgContent("let me in"));
            fail("a blacked user's message was delivered");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().startsWith(String.valueOf(ImServer.ERROR_FORBIDDEN)));
        }

        // The same Result is reused, because each call to code() takes the next queued answer.
        WChatClient.getUserService().removeUserFromBlackList(BOB, SOURCE, r::put);
        assertEquals(0, r.code());
        WChatClient.getUserService().isUserBlacked(BOB, SOURCE, (code, desc, s) -> status.put(s));
        assertEquals(0, (int) status.take());
    }

    @Test
    public void aGroupIsCreatedRenamedWrittenToAndLeft() {
        List<GroupMember> members = new ArrayList<>();
        members.add(new GroupMember(BOB, SOURCE, 3));
        members.add(new GroupMember(CAROL, SOURCE, 3));
        ImTestSupport.Queue<String> created = new ImTestSupport.Queue<>();
        // A failed creation queues null, so a later group(id) lookup fails instead of the test
        // going on with a bad id.
        WChatClient.getGroupService().createGroup("Team", "", 0, 0, "the team", "", members,
                (code, desc, groupId, groupType) -> created.put(code == 0 ? groupId : null));
        String id = created.take();
        Group team = group(id);
        assertEquals("Team", team.getName());
        // Three members are expected: the two passed in plus Alice as the group's creator.
        assertEquals(3, team.getMembers().size());

        ImTestSupport.Result r = new ImTestSupport.Result();
        WChatClient.getGroupService().updateGroupName(id, ImServer.GROUP_SOURCE, "Crew", r::put);
        assertEquals(0, r.code());
        assertEquals("Crew", group(id).getName());

        ImTestSupport.Queue<List<Message>> received = new ImTestSupport.Queue<>();
        // The receive listener is registered only around Carol's group message and removed once
        // the first batch arrives.
        IMessageService.ReceiveMsgListener listener = received::put;
        WChatClient.getMessageService().addReceiveMsgListener(listener);
        ImTestSupport.say(CAROL, new Pair(id, ImServer.GROUP_SOURCE), ImServer.TALK_GROUP, new TextMsgContent("hi all"));
        Message in = received.take().get(0);
        WChatClient.getMessageService().removeReceiveMsgListener(listener);
        // For a group message, the talk target is the group id, while the sender stays Carol.
        assertEquals(id, in.getTalkTarget().id);
        assertEquals(CAROL, in.mSender.id);

        WChatClient.getGroupService().quitGroup(id, ImServer.GROUP_SOURCE, r::put);
        assertEquals(0, r.code());
        // After Alice quits, her group list is expected to be empty; this holds only because the
        // server is reset before each test, leaving no other groups.
        ImTestSupport.Queue<List<Group>> groups = new ImTestSupport.Queue<>();
        WChatClient.getGroupService().getGroupList((code, desc, list) -> groups.put(list));
        assertTrue(groups.take().isEmpty());
    }
}
