/*
 * Runs the screens for making schedules, accepting them and managing attendees, for a user signed
 * in through SignInBackend. The first three tests seed its StubServer store with JSON and read the
 * saved JSON back. Screens hand over through started intents: each intent is taken from a shadow,
 * the next activity is built from it with Robolectric, and results are passed back by hand with
 * receiveResult. The last three tests start the attendee manager directly with AttendeeModel lists
 * built by person, then read the select_contact list from its result intent. shown, which other
 * test classes import, finds a visible TextView by its text.
 */
package com.dortefen.mis.schedule;

import static com.dortefen.mobile.plugin.login.SignInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.constants.AppConstants;
import com.dortefen.mis.schedule.model.AttendeeModel;
import com.dortefen.mis.schedule.ui.add.ScheduleAttendeeManagerActivity;
import com.dortefen.mis.schedule.ui.book.ScheduleBookListActivity;
import com.dortefen.mis.schedule.ui.detail.ScheduleDetailActivity;
import com.dortefen.mis.schedule.ui.main.test.ScheduleActivity;
import com.dortefen.mis.schedule.ui.make.ScheduleMakeActivity;
import com.dortefen.mobile.plugin.contact.activity.create.CreateChatActivity;
import com.dortefen.mobile.plugin.contact.activity.select.BatchSelectActivity;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Making and accepting schedules, and the attendee manager, under the manifest's application, for a signed-in
 * user, with the app pointed at the stand-in server through its host setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleSignedInTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** An invited participant's detail, whose attendee row ends in the "more" cell, opens and takes the acceptance. */
    @Test
    public void anInvitedParticipantOpensTheDetailAndAccepts() {
        StubServer server = SignInBackend.signedIn("u1", "王五", "13800138000").http;
        // The schedule starts one hour from now, so it is still ahead when the detail opens.
        long start = System.currentTimeMillis() + 3600_000L;
        server.store().put("schedules", JsonParser.parseString("{\"1\":{\"id\":\"1\",\"topic\":\"机房巡检\",\"bookId\":\"b9\","
                + "\"type\":1,\"repeatEvent\":0,\"startTime\":" + start + ",\"endTime\":" + (start + 3600_000L) + ","
                + "\"ownerId\":\"boss\",\"ownerRealname\":\"老板\",\"excludeDates\":[],\"participants\":["
                + "{\"userId\":\"boss\",\"userRealName\":\"老板\",\"userRole\":1,\"acceptResult\":1},"
                + "{\"userId\":\"u1\",\"userRealName\":\"王五\",\"userRole\":2,\"acceptResult\":2},{\"userRole\":3}]}}"));
        // The detail is opened straight from an intent carrying the id 1 and the origin
        // "schedule", without going through a list.
        Intent intent = new Intent(app, ScheduleDetailActivity.class).putExtra(AppConstants.KEY_ID, "1")
                .putExtra(AppConstants.KEY_FROM, "schedule");
        ScheduleDetailActivity detail = Robolectric.buildActivity(ScheduleDetailActivity.class, intent).setup().get();
        View accept = detail.findViewById(R.id.scheduleAccept);
        waitFor(accept::isShown);
        RecyclerView attendees = detail.findViewById(R.id.attendeeList);
        attendees.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        attendees.layout(0, 0, 1080, 400);
        // With a height of at most 400 px, three rows are expected, the third of them reading the
        // schedule_detail_more string.
        assertEquals(3, attendees.getChildCount());
        assertEquals(detail.getString(R.string.schedule_detail_more),
                ((TextView) attendees.getChildAt(2).findViewById(R.id.attendee_name)).getText().toString());

        accept.performClick();
        // Participant index 1 is u1; the wait ends once its acceptResult turns from 2 to 1.
        waitFor(() -> server.store().get("schedules").getAsJsonObject().getAsJsonObject("1").getAsJsonArray("participants")
                .get(1).getAsJsonObject().get("acceptResult").getAsInt() == 1);
    }

    /** A schedule made with no note is kept with an empty one, and the month's list shows its topic alone. */
    @Test
    public void aScheduleMadeWithoutANoteShowsItsTopicInTheMonth() {
        StubServer server = SignInBackend.signedIn("u1", "王五", "13800138000").http;
        // The store starts with no schedules, and the schedule made here is then read back under
        // id 1.
        server.store().put("schedules", null);
        server.store().put("books", JsonParser.parseString("{\"b1\":{\"id\":\"b1\",\"name\":\"王五\",\"color\":\"#FF5319\","
                + "\"userRole\":1,\"isDefault\":1,\"ownerId\":\"u1\",\"ownerOaName\":\"13800138000\",\"ownerRealname\":\"王五\"}}"));
        // Router resolves the path and starts the form from the application, where the shadow
        // records the intent used on the next line.
        Router.build("mis://schedule/createSchedule").go(app);
        ScheduleMakeActivity form = Robolectric.buildActivity(ScheduleMakeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView book = form.findViewById(R.id.schedule_tv_book);
        waitFor(() -> "王五".contentEquals(book.getText())); // the user's default book
        ((EditText) form.findViewById(R.id.schedule_et_topic)).setText("机房巡检");
        // Only the topic is filled in; no note is typed before saving.
        form.findViewById(R.id.schedule_make_done).performClick();
        waitFor(form::isFinishing);
        JsonObject made = server.store().get("schedules").getAsJsonObject().getAsJsonObject("1");
        // The description is kept as an empty string, not left out and not null.
        assertEquals("", made.get("description").getAsString());

        ScheduleActivity main = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        Robolectric.buildActivity(ScheduleBookListActivity.class).setup().get()
                .findViewById(R.id.schedule_book_list_tab_month).performClick();
        View root = main.getWindow().getDecorView();
        waitFor(() -> shown(root, "机房巡检") != null);
        // The shown text equals the topic exactly, so nothing from an empty note was appended to
        // it.
        assertEquals("机房巡检", shown(root, "机房巡检").getText().toString());
    }

    /** While making a schedule, the attendee manager adds Sales through the picker and removes 张三. */
    @Test
    public void theAttendeeManagerAddsAndRemovesAttendees() {
        // The two added people are expected to come back when the Sales department is picked in
        // the company tree.
        SignInBackend backend = SignInBackend.signedIn("u1", "王五", "13800138000");
        backend.addPerson("u2", "李四", "13800138001");
        backend.addPerson("u3", "张三", "13800138002");
        backend.http.store().put("schedules", null);
        backend.http.store().put("books", JsonParser.parseString("{b1:{id:'b1',name:'王五',userRole:1,isDefault:1,ownerId:'u1'}}"));
        Router.build("mis://schedule/createSchedule").go(app);
        ScheduleMakeActivity form = Robolectric.buildActivity(ScheduleMakeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView book = form.findViewById(R.id.schedule_tv_book);
        waitFor(() -> "王五".contentEquals(book.getText()));
        // This entry starts the attendee manager for a result. The recorded intent is kept so the
        // manager's result can be delivered back to the form.
        form.findViewById(R.id.layout_schedule_make_show_all_person).performClick();
        ShadowActivity.IntentForResult toManager = shadowOf(form).getNextStartedActivityForResult();
        ScheduleAttendeeManagerActivity manager = Robolectric.buildActivity(ScheduleAttendeeManagerActivity.class, toManager.intent).setup().get();
        View root = manager.getWindow().getDecorView();
        // The manager opens with the owner listed.
        assertEquals("王五", shown(root, "王五").getText().toString());

        shadowOf(manager).clickMenuItem(R.id.action_add);
        Intent toPicker = shadowOf(manager).getNextStartedActivity();
        BatchSelectActivity picker = Robolectric.buildActivity(BatchSelectActivity.class, toPicker).setup().get();
        // selectContacts opens the company tree. The department's checkbox sits on the row that
        // holds its name, reached below through the label's parent.
        picker.findViewById(com.dortefen.mobile.plugin.contact.select.R.id.selectContacts).performClick();
        CreateChatActivity company = Robolectric.buildActivity(CreateChatActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        View sales = company.getWindow().getDecorView();
        waitFor(() -> shown(sales, "Sales") != null);
        ((View) shown(sales, "Sales").getParent()).findViewById(com.dortefen.mobile.plugin.contact.select.R.id.createChatDeptBox).performClick();
        company.findViewById(com.dortefen.mobile.plugin.contact.select.R.id.createChatEnter).performClick();
        waitFor(picker::isFinishing);
        // The picker's result is delivered to the manager by hand with RESULT_OK.
        shadowOf(manager).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor(() -> shown(root, "张三") != null && shown(root, "李四") != null);
        ((View) shown(root, "张三").getParent()).findViewById(R.id.ib_delete).performClick();
        // The deleted row is gone at once, with no waiting.
        assertNull(shown(root, "张三"));

        manager.finish();
        // Finishing the manager sets its result, which is passed on to the form. Two people
        // remain, the owner and u2, and the form shows them as 2人.
        shadowOf(form).receiveResult(toManager.intent, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        assertEquals("2人", ((TextView) form.findViewById(R.id.schedule_tv_participate)).getText().toString());
        ((EditText) form.findViewById(R.id.schedule_et_topic)).setText("周会");
        form.findViewById(R.id.schedule_make_done).performClick();
        waitFor(form::isFinishing);
        // The saved participants are u1 and then u2, in that order.
        assertEquals("[u1, u2]", ids(backend.http.store().get("schedules").getAsJsonObject().getAsJsonObject("1").getAsJsonArray("participants")));
    }

    /** Opened with the owner after 李四, the attendee manager's delete on 李四's row removes 李四. */
    @Test
    public void theAttendeeManagerDeletesTheTappedAttendeeWhenTheOwnerCameLater() {
        SignInBackend.signedIn("u1", "王五", "13800138000");
        // The owner comes second in the list passed in. The test checks that the tapped row's
        // person is removed, leaving one entry in the result.
        AttendeeModel owner = person("u1", "王五", "13800138000");
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        ScheduleAttendeeManagerActivity.startAttendeeManagerActivity(form, new ArrayList<>(Arrays.asList(person("u2", "李四", "13800138001"), owner)), owner, 259, true);
        ScheduleAttendeeManagerActivity manager = Robolectric.buildActivity(ScheduleAttendeeManagerActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        View root = manager.getWindow().getDecorView();
        ((View) shown(root, "李四").getParent()).findViewById(R.id.ib_delete).performClick();
        assertNull(shown(root, "李四"));
        manager.finish();
        assertEquals(1, shadowOf(manager).getResultIntent().getParcelableArrayListExtra("select_contact").size());
    }

    /** The group entry stays in the manager's result when the user opens the contact picker and backs out. */
    @Test
    public void theAttendeeManagerKeepsTheGroupWhenThePickerIsCancelled() {
        SignInBackend.signedIn("u1", "王五", "13800138000");
        AttendeeModel owner = person("u1", "王五", "13800138000");
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        // The second AttendeeModel carries the id g1, which is also passed on its own, and an
        // empty account.
        ScheduleAttendeeManagerActivity.startAttendeeManagerActivity(form, new ArrayList<>(Arrays.asList(owner, person("g1", "项目群", ""))), null, owner, "g1", "-1", 259, true);
        ScheduleAttendeeManagerActivity manager = Robolectric.buildActivity(ScheduleAttendeeManagerActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        shadowOf(manager).clickMenuItem(R.id.action_add);
        // A cancelled picker sends back no intent; both entries are still expected in the result.
        shadowOf(manager).receiveResult(shadowOf(manager).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        manager.finish();
        assertEquals(2, shadowOf(manager).getResultIntent().getParcelableArrayListExtra("select_contact").size());
    }

    /** Opened with the owner and no attendees, the attendee manager shows the people the picker sends back. */
    @Test
    public void theAttendeeManagerOpenedWithoutAttendeesShowsThePickedOnes() {
        SignInBackend.signedIn("u1", "王五", "13800138000");
        AttendeeModel owner = person("u1", "王五", "13800138000");
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager opens with an empty list. The picked list it receives already holds the
        // owner, and both names are expected on screen.
        ScheduleAttendeeManagerActivity.startAttendeeManagerActivity(form, new ArrayList<>(), owner, 259, true);
        ScheduleAttendeeManagerActivity manager = Robolectric.buildActivity(ScheduleAttendeeManagerActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        shadowOf(manager).clickMenuItem(R.id.action_add);
        shadowOf(manager).receiveResult(shadowOf(manager).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("select_contact", new ArrayList<>(Arrays.asList(person("u2", "李四", "13800138001"), owner))));
        View root = manager.getWindow().getDecorView();
        assertEquals("李四", shown(root, "李四").getText().toString());
        assertEquals("王五", shown(root, "王五").getText().toString());
    }

    /**
     * Sets only the id, name and account; every other AttendeeModel field keeps its default.
     */
    private static AttendeeModel person(String userId, String name, String oaName) {
        AttendeeModel person = new AttendeeModel();
        person.userId = userId;
        person.name = name;
        person.oaName = oaName;
        return person;
    }

    /**
     * Turns a participants array into its userId values in order, for example [u1, u2].
     */
    private static String ids(com.google.gson.JsonArray people) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement one : people) ids.add(one.getAsJsonObject().get("userId").getAsString());
        return ids.toString();
    }

    /** The shown text view whose text holds the words (lists laid out first). */
    static TextView shown(View view, String words) {
        // The isShown check skips views that are hidden or not attached. contains lets part of a
        // text match, for example just the owner label's prefix.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(words)) return (TextView) view;
        if (view instanceof ViewGroup) {
            // RecyclerViews are sized 1080 by 1920 and laid out before their children are read,
            // because rows exist only after layout. This happens on every call, so a poll inside
            // waitFor picks up rows that arrived since the last one. The search is depth-first in
            // child order and returns the first match.
            if (view instanceof RecyclerView) {
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 1080, 1920);
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) view).getChildAt(i), words);
                if (found != null) return found;
            }
        }
        return null;
    }
}
