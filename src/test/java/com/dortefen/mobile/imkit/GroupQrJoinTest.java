/*
 * Shared setup and teardown come from ImKitGroupsSupport, which also supplies the server and the
 * user constants. The test creates a Bob-owned group with Carol on the IM server and an app server
 * record that lists Bob and Carol. It then passes a scan result carrying the join link to
 * CodeHandle from a plain activity. It expects the group to become the current conversation, a
 * ChatActivity2 intent from the scanner and Alice in the record's memberIds. It also expects Bob's
 * next message to reach Alice, which shows she joined on the IM side too.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitGroupsSupport.ALICE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.BOB;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.CAROL;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.SOURCE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.http;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.nextStarted;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.serverGroup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.plugin.qrcode.chain.ScanRequest;
import com.dortefen.mobile.plugin.qrcode.handle.CodeHandle;
import com.dortefen.stubserver.imkit.GroupQrHandler;
import com.dortefen.stubserver.imlib.GroupHandler;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.api.internal.ImServerPeek;
import com.dortefen.wchat.lib.user.Pair;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Joining by the group QR: the scanned join link adds the user and opens the group chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GroupQrJoinTest {

    @Before
    public void setUp() {
        // Runs before each test and prepares the shared state that the test reads through
        // ImKitGroupsSupport.
        ImKitGroupsSupport.setUp();
    }

    @After
    public void tearDown() {
        // Runs after each test, so state does not carry over into the next test.
        ImKitGroupsSupport.tearDown();
    }

    @Test
    public void scanningTheJoinLinkJoinsTheGroupAndOpensItsChat() {
        // Alice is not a member when the group is created.
        String id = ImServer.get().createGroup(BOB + "@" + SOURCE, "Team", CAROL + "@" + SOURCE);
        JsonObject group = new JsonObject();
        group.addProperty("id", id);
        group.addProperty("source", ImServer.GROUP_SOURCE);
        group.addProperty("name", "Team");
        JsonArray ids = new JsonArray();
        ids.add(BOB);
        ids.add(CAROL);
        group.add("memberIds", ids);
        JsonObject groups = new JsonObject();
        groups.add(id, group);
        // The record is stored under the same id that the IM server returned.
        http.store().put(GroupHandler.KEY_GROUPS, groups);

        SpHelper.getInstance().put("userID", ALICE, false); // as ImConnectService keeps it once connected
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        ScanRequest scan = new ScanRequest();
        // The join link carries the group id and the user tag as query parameters, here Bob's.
        scan.url = GroupQrHandler.JOIN_LINK + "?groupId=" + id + "&userTag=" + BOB;
        CodeHandle.getInstance().dealResult(scan, scanner);

        // The join finishes later than dealResult returns, so the test waits for the current
        // conversation to be set.
        await(() -> ConManager.getInstance().getCurrentConversation() != null, "the group chat opened");
        assertEquals(id, ConManager.getInstance().getCurrentConversation().getTargetId());
        Intent opened = nextStarted(scanner);
        assertEquals(ChatActivity2.class.getName(), opened.getComponent().getClassName());
        assertTrue(serverGroup(id).getAsJsonArray("memberIds").contains(new JsonPrimitive(ALICE)));
        ImKitGroupsSupport.say(BOB, new Pair(id, ImServer.GROUP_SOURCE), ImServer.TALK_GROUP, "welcome");
        // Alice's history with the group holds exactly one message, the welcome that Bob sent
        // after she joined.
        assertEquals(1, ImServerPeek.history(ALICE + "@" + SOURCE, id + "@" + ImServer.GROUP_SOURCE).size());
    }
}
