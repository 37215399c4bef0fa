/*
 * Creates a three-member group owned by Bob on the IM server and a matching record on the app
 * server. It then routes from a bare activity to the schedule page, with the group as the target.
 * After laying out the person list, it reads the first three rows' names in order: the signed-in
 * user first, then Bob, then Carol under her registered display name.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitAppSupport.ALICE;
import static com.dortefen.mobile.imkit.ImKitAppSupport.BOB;
import static com.dortefen.mobile.imkit.ImKitAppSupport.SOURCE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.nextStarted;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.ui.show.ShowScheduleActivity;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.stubserver.imlib.GroupHandler;
import com.dortefen.wchat.api.internal.ImServer;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The schedule's colleagues page lists a group chat's members (mis://chat/group/member),
 * by their names as the IM stand-in holds them (were their ids).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupColleaguesTest {

    @Test
    public void theColleaguesPageListsTheGroupsMembersByNameMeFirst() {
        ImKitAppSupport.signInAlice();
        // Carol is registered with the display name "王芳", and the list must show that name instead
        // of her id "carol".
        ImServer.get().addUser("carol", SOURCE, "王芳", "token-carol");
        // createGroup takes the owner key, the name and then the members, and the id it returns
        // also keys the app server record.
        String group = ImServer.get().createGroup(BOB + "@" + SOURCE, "Team", ALICE + "@" + SOURCE, "carol@" + SOURCE);
        // The app server record is keyed by the same id and lists the same three member ids.
        ImKitAppSupport.http.store().put(GroupHandler.KEY_GROUPS, JsonParser.parseString("{'" + group + "':{id:'" + group
                + "',source:" + ImServer.GROUP_SOURCE + ",name:'Team',groupType:'1',ownerId:'bob',memberIds:['bob','alice','carol']}}"));

        // A plain activity stands in as the page that routes, so nextStarted can read the intent
        // that the route launches.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("targetId", group);
        extras.putString("chatType", "3");
        // The route carries the group id and the chat type as string extras.
        Router.build("mis://schedule/showOtherPersonSchedule").with(extras).go(chat);
        Intent opened = nextStarted(chat);
        assertEquals(ShowScheduleActivity.class.getName(), opened.getComponent().getClassName());
        ShowScheduleActivity page = Robolectric.buildActivity(ShowScheduleActivity.class, opened).setup().get();

        RecyclerView people = page.findViewById(com.dortefen.mis.schedule.R.id.personRecycler);
        // The adapter fills in after loading, so the test waits until it holds all three members.
        await(() -> people.getAdapter().getItemCount() == 3, "the group's three members");
        // A RecyclerView only creates child views once it is measured and laid out. Without these
        // two calls, getChildAt below would find no rows.
        people.measure(0, 0);
        people.layout(0, 0, 1080, 400);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) names.add(((TextView) people.getChildAt(i).findViewById(com.dortefen.mis.schedule.R.id.personName)).getText().toString());
        // Alice comes first as the signed-in user, then Bob, then Carol under her display name.
        assertEquals(List.of("ALICE", "BOB", "王芳"), names);
    }
}
