/*
 * Drives the group settings, manage, member list and notice pages against two servers: the IM
 * server and an app server whose JSON store keeps group records. group() creates each group on
 * both servers, and settings() ends the previous settings page before it opens one on the chosen
 * conversation. confirm() presses the confirm button of the newest dialog. The first test checks
 * quitting, dismissing and handing over a group against both servers. The second publishes two
 * notices, checks how their times are shown and deletes the older one. The third drives the member
 * list adapters directly.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.common.json.GSonHelper;

import com.dortefen.mobile.imkit.chat.detail.group.ChatGroupDetailActivity;
import com.dortefen.mobile.imkit.chat.detail.group.GroupManageActivity;
import com.dortefen.mobile.imkit.chat.detail.group.member.GroupMemberListActivity;
import com.dortefen.mobile.imkit.chat.detail.group.member.GroupMemberListAdapter;
import com.dortefen.mobile.imkit.chat.detail.group.member.GroupSelectedDetailAdapter;
import com.dortefen.mobile.imkit.chat.detail.notice.GroupNoticeActivity;
import com.dortefen.mobile.imkit.chat.detail.notice.edit.NoticeEditActivity;
import com.dortefen.mobile.imkit.chat.detail.notice.list.GroupNoticeListActivity;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imlib.model.group.DGroup;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.imlib.GroupHandler;
import com.dortefen.wchat.api.bean.GroupInfo;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.api.internal.ImServerPeek;
import com.dortefen.wchat.lib.user.Pair;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From the group settings page, a member quits a group of three (Bob's); its owner
 * (Alice) dismisses another and hands a third over to Bob through the manage page and the member list;
 * the owner deletes an old notice from the history. The notice page and the history show each
 * notice's time as a date and a time.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupManageTest {
    /**
     * Matches a four-digit year, then two-digit month and day, then hour and minute, in the form
     * yyyy-MM-dd HH:mm.
     */
    private static final String READABLE = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}";
    /**
     * Gathers every group made in one test. Each group() call puts the whole object back into the
     * store, so groups made earlier stay there.
     */
    private final JsonObject groups = new JsonObject();
    /**
     * Each test sets this from signInAlice before it calls group() or kept(), both of which read
     * it.
     */
    private StubServer http;
    /**
     * The controller of the settings page that is currently alive; settings() tears it down before
     * it builds the next one.
     */
    private ActivityController<ChatGroupDetailActivity> open;

    @Test
    public void aMemberQuitsAndTheOwnerDismissesAGroupAndHandsAnotherOver() {
        http = ImKitAppSupport.signInAlice();
        ImServer.get().addUser("carol", SOURCE, "CAROL", "token-carol");
        // Bob owns lunch, so Alice can only quit it. Alice owns party and budget, so she can
        // dismiss one and hand the other over.
        String lunch = group(BOB, "Lunch"), party = group(ALICE, "Party"), budget = group(ALICE, "Budget");

        Activity settings = settings(lunch);
        // The quit entry shows only once the page has loaded the group, so the test waits for it.
        await(() -> settings.findViewById(R.id.tv_group_quit).isShown(), "the quit entry");
        settings.findViewById(R.id.tv_group_quit).performClick();
        confirm();
        await(settings::isFinishing, "the settings page closed");
        // The app server record keeps Bob and Carol in that order, compared as JSON text.
        assertEquals("[\"bob\",\"carol\"]", kept(lunch).get("memberIds").toString());
        // Seen from Bob's side, the IM group also has only two members left.
        assertEquals(2, ImServerPeek.group(BOB_KEY, lunch).member.length);

        Activity dismissing = settings(party);
        await(() -> dismissing.findViewById(R.id.tv_group_dismiss).isShown(), "Alice seen as the owner");
        dismissing.findViewById(R.id.tv_group_dismiss).performClick();
        confirm();
        await(dismissing::isFinishing, "the settings page closed");
        // Dismissing removes the group's key from the app server store entirely, and leaves the IM
        // group with no members.
        assertFalse(http.store().get(GroupHandler.KEY_GROUPS).getAsJsonObject().has(party));
        assertEquals(0, ImServerPeek.group(BOB_KEY, party).member.length);

        Activity handing = settings(budget);
        await(() -> handing.findViewById(R.id.card_group_manage).isShown(), "the manage entry");
        handing.findViewById(R.id.card_group_manage).performClick();
        // Each page is built from the intent that the page before it started.
        Activity manage = Robolectric.buildActivity(GroupManageActivity.class, ImKitGroupsSupport.nextStarted(handing)).setup().get();
        manage.findViewById(R.id.card_group_assign).performClick();
        GroupMemberListActivity members = Robolectric.buildActivity(GroupMemberListActivity.class, ImKitGroupsSupport.nextStarted(manage)).setup().get();
        View list = members.findViewById(android.R.id.content);
        await(() -> ImKitGroupsSupport.hasText(list, "BOB"), "the members to hand over to");
        View bob = ImKitGroupsSupport.find(list, "BOB");
        while (!bob.hasOnClickListeners()) bob = (View) bob.getParent(); // the row, within its swipe menu
        bob.performClick();
        // Answers the handover question that the tap on Bob's row raised.
        confirm();
        await(members::isFinishing, "the member list closed");
        // The settings page that is still open updates itself: once Alice is no longer the owner,
        // its dismiss entry hides.
        await(() -> !handing.findViewById(R.id.tv_group_dismiss).isShown(), "the settings page no longer Alice's to dismiss");
        // Both servers must now record Bob as the owner.
        assertEquals("bob", kept(budget).get("ownerId").getAsString());
        GroupInfo im = ImServerPeek.group(BOB_KEY, budget);
        assertEquals("bob", im.owner.user_id);
    }

    @Test
    public void noticeTimesReadAsDatesAndTheOwnerDeletesAnOldNotice() {
        http = ImKitAppSupport.signInAlice();
        ImServer.get().addUser("carol", SOURCE, "CAROL", "token-carol");
        String team = group(ALICE, "Team");
        ConManager.getInstance().addConversation(conversationWith(team)); // as the chat list holds it
        ConManager.getInstance().setCurrentConversation(conversationWith(team));
        for (String text : new String[]{"周五前交周报", "下周一例会改到十点"}) {
            // before is the notice sequence before publishing, or 0 while the record has no
            // noticeSeq. The wait below passes only once it has risen, so the two notices are
            // published in order and the first one becomes the old one.
            long before = kept(team).has("noticeSeq") ? kept(team).get("noticeSeq").getAsLong() : 0;
            // The edit page gets the group as a DGroup parsed from the current app server record,
            // which is re-read on each pass.
            NoticeEditActivity edit = Robolectric.buildActivity(NoticeEditActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    NoticeEditActivity.class).putExtra(DGroup.ARGS, GSonHelper.getGSon().fromJson(kept(team), DGroup.class))).setup().get();
            ((EditText) edit.findViewById(R.id.et_group_notice)).setText(text);
            // Calls the confirm handler directly instead of tapping a button.
            edit.onConfirm();
            await(() -> kept(team).has("noticeSeq") && kept(team).get("noticeSeq").getAsLong() > before, "the notice published");
        }

        Activity settings = settings(team);
        // Waits for the dismiss entry to show, which means the group has loaded with Alice as
        // owner, before the notice entry is tapped.
        await(() -> settings.findViewById(R.id.tv_group_dismiss).isShown(), "the group and its notice");
        settings.findViewById(R.id.app_item_notice).performClick();
        Activity notice = Robolectric.buildActivity(GroupNoticeActivity.class, ImKitGroupsSupport.nextStarted(settings)).setup().get();
        // The notice page shows the latest notice's time in READABLE form.
        assertTrue(((TextView) notice.findViewById(R.id.tv_group_notice_time)).getText().toString().matches(READABLE));
        notice.findViewById(R.id.tv_group_notice_history).performClick();
        Activity history = Robolectric.buildActivity(GroupNoticeListActivity.class, ImKitGroupsSupport.nextStarted(notice)).setup().get();
        View list = history.findViewById(android.R.id.content);
        await(() -> ImKitGroupsSupport.hasText(list, "周五前交周报"), "the old notice in the history");
        View row = ImKitGroupsSupport.find(list, "周五前交周报");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // The history row shows its modified time in the same form.
        assertTrue(((TextView) row.findViewById(R.id.tv_notice_list_modify)).getText().toString().matches(READABLE));

        // The edit icon opens a menu dialog, and its delete item raises a question that confirm()
        // then answers.
        row.findViewById(R.id.iv_notice_list_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.group_notice_del).performClick();
        confirm();
        await(() -> !ImKitGroupsSupport.hasText(list, "周五前交周报"), "the row gone");
        // Deleting shows a toast whose text equals the imkit_notice_deleted string.
        assertEquals(history.getString(R.string.imkit_notice_deleted), ShadowToast.getTextOfLatestToast());
        // On the app server, the history keeps only the newer notice.
        JsonArray kept = kept(team).getAsJsonArray("noticeHistory");
        assertEquals(1, kept.size());
        assertEquals("下周一例会改到十点", kept.get(0).getAsJsonObject().get("noticeText").getAsString());
    }

    /** Removing chosen members from the member lists takes their rows out and redraws each list. */
    @Test
    public void removedMembersLeaveTheMemberLists() {
        http = ImKitAppSupport.signInAlice();
        List<IMUser> members = new ArrayList<>();
        for (String id : new String[]{"alice", "bob", "carol"}) {
            IMUser user = new IMUser();
            user.id = id;
            // The username is the id in upper case, for example "BOB".
            user.username = id.toUpperCase();
            members.add(user);
        }
        // subList(1, 2) holds only Bob, and it is copied into its own ArrayList.
        ArrayList<IMUser> chosen = new ArrayList<>(members.subList(1, 2));
        // Both adapters are built on the same members list instance.
        GroupMemberListAdapter list = new GroupMemberListAdapter(RuntimeEnvironment.getApplication(), members);
        GroupSelectedDetailAdapter selected = new GroupSelectedDetailAdapter(RuntimeEnvironment.getApplication(), members);
        // A one-element array lets the anonymous observer count, because a local it captures
        // cannot be reassigned.
        int[] redrawn = new int[1];
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redrawn[0]++;
            }
        };
        list.registerAdapterDataObserver(observer);
        selected.registerAdapterDataObserver(observer);

        list.removeList(chosen);
        selected.removeList(chosen);
        assertEquals(2, list.getItemCount());
        assertEquals("carol", list.getItem(1).id);
        assertEquals(2, selected.getItemCount());
        // Exactly two full change notifications arrive, one from each removeList.
        assertEquals(2, redrawn[0]);
    }

    /** A group of Alice, Bob and Carol that both servers keep, owned by owner; Bob greets it. */
    private String group(String owner, String name) {
        // The member list passed here leaves out the owner: for an Alice-owned group it adds Bob,
        // and otherwise Alice, plus Carol each time. So every group has all three users.
        String id = ImServer.get().createGroup(owner + "@" + SOURCE, name, (owner.equals(ALICE) ? BOB_KEY : ALICE_KEY), "carol@" + SOURCE);
        groups.add(id, JsonParser.parseString("{id:'" + id + "',source:" + ImServer.GROUP_SOURCE + ",name:'" + name
                + "',groupType:'1',ownerId:'" + owner + "',ownerSource:" + SOURCE + ",memberIds:['alice','bob','carol'],currentNum:3}"));
        http.store().put(GroupHandler.KEY_GROUPS, groups);
        ImKitGroupsSupport.say(BOB, new Pair(id, ImServer.GROUP_SOURCE), ImServer.TALK_GROUP, "hi " + name);
        return id;
    }

    private JsonObject kept(String id) {
        // Returns the live record from the store, or null once the id is gone, for example after a
        // dismissal.
        return http.store().get(GroupHandler.KEY_GROUPS).getAsJsonObject().getAsJsonObject(id);
    }

    /** The group's settings page, opened on its conversation as the chat's detail entry does (the one before closed). */
    private Activity settings(String id) {
        // The previous page runs through pause, stop and destroy before the current conversation
        // changes under it.
        if (open != null) open.pause().stop().destroy();
        // The settings page reads its group from ConManager's current conversation rather than
        // from an intent, so that conversation is set before the page is built.
        ConManager.getInstance().setCurrentConversation(conversationWith(id));
        open = Robolectric.buildActivity(ChatGroupDetailActivity.class).setup();
        return open.get();
    }

    /** The confirm button of the question the tap raised. */
    private static void confirm() {
        // A one-element array lets the wait condition keep the dialog it found, so the click below
        // can use it.
        Dialog[] question = new Dialog[1];
        // Requiring the confirm button skips newer dialogs that lack it, such as the notice menu,
        // until the question itself is showing.
        await(() -> (question[0] = ShadowDialog.getLatestDialog()) != null && question[0].isShowing()
                && question[0].findViewById(R.id.plugin_dialog_simple_p) != null, "the question");
        question[0].findViewById(R.id.plugin_dialog_simple_p).performClick();
    }
}
