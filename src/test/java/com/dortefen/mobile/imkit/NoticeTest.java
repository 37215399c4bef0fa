/*
 * Follows one group notice from writing to mailing. The edit page publishes it, and the stub
 * server keeps it together with the members who have not read it. Bob's copy of the group receives
 * it as a message, the history list shows it, and the one-key page mails it to the unread members.
 * Each page is built directly with Robolectric, and every check reads the server's group JSON
 * through serverGroup.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitGroupsSupport.BOB;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.SOURCE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.serverGroup;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.team;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.chat.detail.notice.edit.NoticeEditActivity;
import com.dortefen.mobile.imkit.chat.detail.notice.list.GroupNoticeListActivity;
import com.dortefen.mobile.imkit.chat.detail.notice.oneKey.OneKeySendNoticeActivity;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.group.DGroup;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.internal.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The owner writes the group's notice; every member gets it; the history lists it;
 * one tap mails it to those who have not read it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NoticeTest {

    @Before
    public void setUp() {
        ImKitGroupsSupport.setUp();
    }

    @After
    public void tearDown() {
        ImKitGroupsSupport.tearDown();
    }

    /**
     * Scans Bob's history in the group, keyed by the group id with the group source, for a message
     * whose content contains the text; null contents are skipped.
     */
    private static boolean bobGot(String groupKeyId, String text) {
        for (Define.Msg msg : ImServer.get().history(BOB + "@" + SOURCE, groupKeyId + "@" + ImServer.GROUP_SOURCE)) {
            if (msg.content != null && msg.content.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void aPublishedNoticeReachesEveryMemberAndIsListed() {
        IConversation team = team();
        ConManager.getInstance().setCurrentConversation(team);
        // The group as the settings page holds it; with no notice yet, its notice entry opens the edit page.
        DGroup group = GSonHelper.getGSon().fromJson(serverGroup(team.getTargetId()), DGroup.class);
        // The edit page receives the group through its DGroup.ARGS extra, parsed with the app's
        // Gson from the server's JSON.
        ActivityController<NoticeEditActivity> edit = Robolectric.buildActivity(NoticeEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoticeEditActivity.class).putExtra(DGroup.ARGS, group)).setup();
        ((EditText) edit.get().findViewById(R.id.et_group_notice)).setText("Standup at nine");
        edit.get().onConfirm(); // the publish dialog's confirm
        // the server writes the notice, then its unread members: wait for the latter
        await(() -> serverGroup(team.getTargetId()).has("noticeUnread") && serverGroup(team.getTargetId()).getAsJsonArray("noticeUnread").size() == 2,
                "the notice's two unread members on the server");
        assertEquals("Standup at nine", serverGroup(team.getTargetId()).getAsJsonObject("groupNotice").get("notice").getAsString());
        assertEquals(2, serverGroup(team.getTargetId()).getAsJsonArray("noticeUnread").size());
        // The notice also travels as a group message, checked in Bob's server-side history.
        await(() -> bobGot(team.getTargetId(), "Standup at nine"), "the notice message in Bob's copy of the group");

        Intent history = new Intent(RuntimeEnvironment.getApplication(), GroupNoticeListActivity.class).putExtra("groupMaster", "alice");
        ActivityController<GroupNoticeListActivity> list = Robolectric.buildActivity(GroupNoticeListActivity.class, history).setup();
        View listRoot = list.get().findViewById(android.R.id.content);
        await(() -> hasText(listRoot, "Standup at nine"), "the notice in the history list");
        list.destroy();

        // The one-key page is built without extras, while the team is still the current
        // conversation set at the start.
        ActivityController<OneKeySendNoticeActivity> oneKey = Robolectric.buildActivity(OneKeySendNoticeActivity.class).setup();
        ((ViewGroup) oneKey.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The page finishing is taken as the mail having gone out.
        await(() -> oneKey.get().isFinishing(), "the one-tap mail sent");
        // Compared as JSON text, so the mailed members must be exactly bob and carol, in that
        // order; they match the two unread members counted above.
        assertEquals("[\"bob\",\"carol\"]", serverGroup(team.getTargetId()).get("noticeMailed").toString());
        oneKey.destroy();
        // The edit page, opened first, is destroyed last.
        edit.destroy();
    }
}
