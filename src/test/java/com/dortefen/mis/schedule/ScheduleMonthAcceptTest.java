/*
 * Covers one path: a schedule owned by another user, in which the signed-in user is a participant
 * with acceptResult 2, appears in the month list and is accepted from its detail page. The month
 * tab is clicked on a separately built ScheduleBookListActivity, and the topic is then looked for
 * in ScheduleActivity's views. The row click starts the detail, which is built from the intent the
 * shadow application recorded. Acceptance is checked by polling the store until the user's entry
 * reads acceptResult 1.
 */
package com.dortefen.mis.schedule;

import static com.dortefen.mis.schedule.ScheduleSignedInTest.shown;
import static com.dortefen.mobile.plugin.login.SignInBackend.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.ui.book.ScheduleBookListActivity;
import com.dortefen.mis.schedule.ui.detail.ScheduleDetailActivity;
import com.dortefen.mis.schedule.ui.main.test.ScheduleActivity;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.stubserver.StubServer;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;

/** An invited participant opens a colleague's schedule from the month's list and accepts it. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleMonthAcceptTest {

    @Test
    public void anInvitedParticipantAcceptsFromTheMonthList() {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = SignInBackend.signedIn("u1", "王五", "13800138000").http;
        // Noon today keeps the schedule inside the current month, whatever time of day the test
        // runs.
        long noon = LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        server.store().put("books", JsonParser.parseString("{\"b1\":{\"id\":\"b1\",\"name\":\"王五\",\"color\":\"#FF5319\","
                + "\"userRole\":1,\"isDefault\":1,\"ownerId\":\"u1\",\"ownerOaName\":\"13800138000\",\"ownerRealname\":\"王五\"}}"));
        // the boss's schedule, in the boss's book, the user invited
        server.store().put("schedules", JsonParser.parseString("{\"1\":{\"id\":\"1\",\"topic\":\"机房巡检\",\"bookId\":\"b9\","
                + "\"type\":1,\"repeatEvent\":0,\"startTime\":" + noon + ",\"endTime\":" + (noon + 3600_000L) + ","
                + "\"ownerId\":\"boss\",\"ownerRealname\":\"老板\",\"excludeDates\":[],\"participants\":["
                + "{\"userId\":\"boss\",\"userRealName\":\"老板\",\"userRole\":1,\"acceptResult\":1},"
                + "{\"userId\":\"u1\",\"userRealName\":\"王五\",\"userRole\":2,\"acceptResult\":2}]}}"));
        ScheduleActivity main = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        Robolectric.buildActivity(ScheduleBookListActivity.class).setup().get()
                .findViewById(R.id.schedule_book_list_tab_month).performClick();
        View root = main.getWindow().getDecorView();
        // The row is looked up again only after it is shown, so the second shown call finds the
        // same view.
        waitFor(() -> shown(root, "机房巡检") != null);
        View row = shown(root, "机房巡检");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // The loop above climbs from the topic text to the item view held directly by the
        // RecyclerView, and the click goes to that item view.
        row.performClick();

        Intent intent = shadowOf(app).getNextStartedActivity();
        ScheduleDetailActivity detail = Robolectric.buildActivity(ScheduleDetailActivity.class, intent).setup().get();
        View accept = detail.findViewById(R.id.scheduleAccept);
        waitFor(accept::isShown);
        accept.performClick();
        // Participant index 1 is u1, the signed-in user; the wait ends once acceptResult turns
        // from 2 to 1.
        waitFor(() -> server.store().get("schedules").getAsJsonObject().getAsJsonObject("1").getAsJsonArray("participants")
                .get(1).getAsJsonObject().get("acceptResult").getAsInt() == 1);
    }
}
