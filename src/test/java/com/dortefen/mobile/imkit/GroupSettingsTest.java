/*
 * Drives the group settings page and the @-member picker against the group from
 * ImKitGroupsSupport.team(), with Alice as owner and Bob and Carol as members, held by both the IM
 * server and the HTTP stub. Each test makes the group current, builds a page with Robolectric and
 * uses await to let asynchronous loads reach the view tree. It then checks the result in the
 * views, in the Intent the page started, or in the stub's stored group JSON read through
 * serverGroup. The same setup and teardown as the other group tests run around every test.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.holds;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.serverGroup;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.team;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.chat.detail.group.ChangeGroupNameActivity;
import com.dortefen.mobile.imkit.chat.detail.group.ChatGroupDetailActivity;
import com.dortefen.mobile.imkit.chat.detail.group.atmember.AtGroupMemberActivity;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The group chat's settings page (ChatGroupDetailActivity) on the group's servers, and the @-member picker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GroupSettingsTest {

    @Before
    public void setUp() {
        ImKitGroupsSupport.setUp();
    }

    @After
    public void tearDown() {
        ImKitGroupsSupport.tearDown();
    }

    /**
     * The page is built without an Intent. The group is handed to it only by making it
     * ConManager's current conversation first.
     */
    private static ActivityController<ChatGroupDetailActivity> openSettings(IConversation group) {
        ConManager.getInstance().setCurrentConversation(group);
        return Robolectric.buildActivity(ChatGroupDetailActivity.class).setup();
    }

    /** The page shows the group's name and size; its name opens the rename page, which renames it on the server. */
    @Test
    public void settingsShowTheGroupAndRenameIt() {
        IConversation team = team();
        ActivityController<ChatGroupDetailActivity> settings = openSettings(team);
        View root = settings.get().findViewById(android.R.id.content);
        // The name and the size label are awaited together, so one wait covers both the group's
        // data and its three members ("共3人").
        await(() -> hasText(root, "Team") && hasText(root, "共3人"), "the group's name and size");

        // Robolectric records the started Intent rather than opening the page. The test builds
        // ChangeGroupNameActivity from that recorded Intent itself, so the page gets the extras
        // the settings page put in it.
        settings.get().findViewById(R.id.tv_group_name).performClick();
        Intent next = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(ChangeGroupNameActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ChangeGroupNameActivity> rename = Robolectric.buildActivity(ChangeGroupNameActivity.class, next).setup();
        EditText name = rename.get().findViewById(R.id.group_change_name_editText);
        // The rename field starts out holding the group's current name.
        assertEquals("Team", name.getText().toString());
        name.setText("Crew");
        rename.get().findViewById(R.id.tv_save).performClick();
        // Success is read from the stub's stored group JSON, where team() wrote "Team". The JSON
        // is fetched again on each turn of the wait, so the app's save request must reach the
        // stub.
        await(() -> "Crew".equals(serverGroup(team.getTargetId()).get("name").getAsString()), "the new name on the server");
        // The rename page may finish only after the save answer arrives, hence a wait rather than
        // a single check.
        await(() -> rename.get().isFinishing(), "the rename page closed");
        settings.destroy();
    }

    /** While the user is offline, tapping the group's name shows the offline tip and opens no rename page. */
    @Test
    public void offlineTheNameOpensNoRenamePage() {
        ActivityController<ChatGroupDetailActivity> settings = openSettings(team());
        View root = settings.get().findViewById(android.R.id.content);
        await(() -> hasText(root, "Team"), "the group's name");
        // LineManager is a shared singleton. The finally block puts it back online and destroys
        // the page even when an assertion fails, so later tests are not left offline.
        LineManager.getInstance().offLineNoSave();
        try {
            settings.get().findViewById(R.id.tv_group_name).performClick();
            // A null next Intent means no page was started. The latest toast must match the
            // offline-tip string resource exactly.
            assertNull(shadowOf(settings.get()).getNextStartedActivity());
            assertEquals(settings.get().getString(R.string.off_line_tips_can_not_do), ShadowToast.getTextOfLatestToast());
        } finally {
            LineManager.getInstance().setOnline();
            settings.destroy();
        }
    }

    /** The owner removes Carol from the member grid: the server drops her and the count goes down. */
    @Test
    public void ownerRemovesAMember() {
        IConversation team = team();
        ActivityController<ChatGroupDetailActivity> settings = openSettings(team);
        View root = settings.get().findViewById(android.R.id.content);
        // The dismiss control appears once the page has taken Alice as owner (team() sets ownerId
        // to Alice). Removal is tried only after that.
        await(() -> settings.get().findViewById(R.id.tv_group_dismiss).isShown(), "Alice seen as the owner");
        // holds is used instead of hasText because the names in the grid need not be visible; it
        // ignores visibility.
        await(() -> holds(root, "CAROL"), "the members in the grid, by name");

        // The handler is called directly with index 2, which is expected to be Carol, the third of
        // the three members team() lists after Alice and Bob.
        settings.get().onDeleteItemClick(2);
        // The stub's memberIds array holds JSON strings, and JsonArray.contains compares elements
        // for equality, so the id is wrapped in a JsonPrimitive.
        await(() -> !serverGroup(team.getTargetId()).getAsJsonArray("memberIds").contains(new JsonPrimitive("carol")), "Carol removed on the server");
        // The size label drops from "共3人" to "共2人" once the page learns of the removal.
        await(() -> hasText(root, "共2人"), "the count down to 2");
        settings.destroy();
    }

    /** Picking a member to mention hands that member back to the chat. */
    @Test
    public void atMemberPagePicksTheMemberToMention() {
        IConversation team = team();
        // The picker gets the group two ways: as the current conversation and as the
        // "extra_target_id" extra.
        ConManager.getInstance().setCurrentConversation(team);
        ActivityController<AtGroupMemberActivity> at = Robolectric.buildActivity(AtGroupMemberActivity.class,
                new Intent().putExtra("extra_target_id", team.getTargetId())).setup();
        View root = at.get().findViewById(android.R.id.content);
        await(() -> hasText(root, "BOB"), "the members to mention, by name");
        // The row is clicked by display name "BOB". The row is the RecyclerView child that holds
        // that text.
        clickRow(root, "BOB");
        // Checked at once, without await: the pick finishes the page within the click.
        assertTrue(at.get().isFinishing());
        ArrayList<IMUser> picked = shadowOf(at.get()).getResultIntent().getParcelableArrayListExtra("extra_im_user");
        // The returned user carries the account id "bob", not the display name "BOB" that was
        // clicked.
        assertEquals("bob", picked.get(0).id);
        at.destroy();
    }
}
