/*
 * Checks two ways into the group notice pages, using the shared group fixture of
 * ImKitGroupsSupport. The settings page's notice entry opens the notice page, which shows the
 * notice the stub server holds for the group. The one-key notice route resolves to its activity.
 * Both tests read the intent Robolectric records instead of launching the page.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.nextStarted;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.serverGroup;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.team;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.chat.detail.group.ChatGroupDetailActivity;
import com.dortefen.mobile.imkit.chat.detail.notice.GroupNoticeActivity;
import com.dortefen.mobile.imkit.chat.detail.notice.oneKey.OneKeySendNoticeActivity;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The routed notice pages open from the group settings' notice entry and from their routes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NoticeRouteTest {

    @Before
    public void setUp() {
        // Builds the shared group fixture before each test; tearDown releases it.
        ImKitGroupsSupport.setUp();
    }

    @After
    public void tearDown() {
        ImKitGroupsSupport.tearDown();
    }

    @Test
    public void theNoticeEntryOfTheSettingsOpensTheNoticePage() {
        IConversation team = team();
        JsonObject notice = new JsonObject();
        notice.addProperty("notice", "Standup at nine");
        notice.addProperty("noticeAuthor", "ALICE");
        notice.addProperty("unreadCount", "2");
        serverGroup(team.getTargetId()).add("groupNotice", notice); // as the server keeps a published one
        // The settings page is built without an intent, so the team is made the current
        // conversation first.
        ConManager.getInstance().setCurrentConversation(team);
        ActivityController<ChatGroupDetailActivity> settings = Robolectric.buildActivity(ChatGroupDetailActivity.class).setup();
        // Waiting for the group name makes sure the group detail has loaded before its notice
        // entry is tapped.
        await(() -> hasText(settings.get().findViewById(android.R.id.content), "Team"), "the group loaded");

        settings.get().findViewById(R.id.app_item_notice).performClick();
        Intent next = nextStarted(settings.get());
        assertEquals(GroupNoticeActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<GroupNoticeActivity> page = Robolectric.buildActivity(GroupNoticeActivity.class, next).setup();
        View root = page.get().findViewById(android.R.id.content);
        // The notice text and its author both come from the groupNotice object stored on the
        // server above.
        await(() -> hasText(root, "Standup at nine") && hasText(root, "ALICE"), "the notice shown");
        // The notice page is destroyed before the settings page that started it.
        page.destroy();
        settings.destroy();
    }

    @Test
    public void theOneKeyRouteOpensItsPage() {
        // The route is resolved from the application context, so the started intent is read from
        // the application's shadow rather than an activity's.
        Router.build("/im/group/onekey").go(RuntimeEnvironment.getApplication());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OneKeySendNoticeActivity.class.getName(), next.getComponent().getClassName());
    }
}
