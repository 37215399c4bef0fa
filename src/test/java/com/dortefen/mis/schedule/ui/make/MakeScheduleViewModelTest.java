/*
 * Exercises the make-schedule view model without a screen: it is created directly, given an Intent
 * through initViewModel and driven by its setters, while the server's store is seeded and read
 * back. Outcomes arrive through the getScheduleDate LiveData as MakeScheduleExt values, whose
 * action says what happened, so each step waits for a particular action. The tests cover creating
 * a schedule in the default book and then editing that same schedule, a group schedule whose book
 * is picked again, and the model's own checks before anything reaches the server.
 */
package com.dortefen.mis.schedule.ui.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dortefen.mis.schedule.ScheduleTestSupport;
import com.dortefen.mis.schedule.job.remind.RepeatEnum;
import com.dortefen.mis.schedule.model.MakeScheduleExt;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.stubserver.schedule.BookHandler;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MakeScheduleViewModelTest extends ScheduleTestSupport {

    private void serverHoldsDefaultBook() {
        // Seeds the store under BookHandler.KEY with a single book, b1, keyed by its id and marked
        // default with isDefault 1.
        JsonObject book = new JsonObject();
        book.addProperty("id", "b1");
        book.addProperty("name", "Mine");
        book.addProperty("color", "#3377FF");
        book.addProperty("isDefault", 1);
        book.addProperty("userRole", 1);
        book.addProperty("authorityLimit", 1);
        JsonObject books = new JsonObject();
        books.add("b1", book);
        server.store().put(BookHandler.KEY, books);
    }

    private MakeScheduleViewModel openForm() {
        MakeScheduleViewModel model = new MakeScheduleViewModel();
        // An always-on empty observer is attached before initViewModel, so the LiveData has an
        // active observer throughout; the empty Intent starts a new schedule with no preset
        // values.
        model.getScheduleDate().observeForever(value -> { });
        model.initViewModel(app, new Intent());
        return model;
    }

    private static MakeScheduleExt waitForAction(MakeScheduleViewModel model, int action) {
        // Only the latest value is checked, so an earlier value that was replaced before a poll is
        // never seen.
        waitFor(() -> model.getScheduleDate().getValue() != null && model.getScheduleDate().getValue().action == action);
        return model.getScheduleDate().getValue();
    }

    @Test
    public void aFormIsSavedInTheUsersDefaultBook() {
        serverHoldsDefaultBook();
        MakeScheduleViewModel model = openForm();
        // The default book is loaded from the server asynchronously, and the model must pick b1 on
        // its own.
        waitFor(() -> model.getSelectBook() != null);
        assertEquals("b1", model.getSelectBook().id);

        model.setScheduleTopic("Plan review");
        model.postSchedule();
        MakeScheduleExt saved = waitForAction(model, MakeScheduleExt.ACTION_CREATE_SUCCESS);
        assertNotNull(saved.scheduleId);
        JsonObject held = server.store().get("schedules").getAsJsonObject().getAsJsonObject(saved.scheduleId);
        assertEquals("Plan review", held.get("topic").getAsString());
        assertEquals("b1", held.get("bookId").getAsString());
        // The stored startTime must equal the model's own start, so the form sends its start
        // unchanged.
        assertEquals(model.getScheduleStart(), held.get("startTime").getAsLong());

        // editing: the form opened on the saved schedule sends the change to the same schedule
        MakeScheduleViewModel edit = new MakeScheduleViewModel();
        edit.getScheduleDate().observeForever(value -> { });
        // Passing the saved MakeScheduleExt as KEY_INIT_VAL opens the form on that schedule's id.
        edit.initViewModel(app, new Intent().putExtra(com.dortefen.mis.schedule.constants.AppConstants.KEY_INIT_VAL, saved));
        edit.setScheduleTopic("Plan review, moved");
        edit.postSchedule();
        waitForAction(edit, MakeScheduleExt.ACTION_EDIT_DONE);
        assertEquals("Plan review, moved", server.store().get("schedules").getAsJsonObject()
                .getAsJsonObject(saved.scheduleId).get("topic").getAsString());
        // The store still holds one schedule, so the edit changed the existing entry instead of
        // adding another.
        assertEquals(1, server.store().get("schedules").getAsJsonObject().size());
    }

    /** A schedule made from a group, whose book is picked again on the book screen, takes the group in once. */
    @Test
    public void aScheduleMadeFromAGroupTakesTheGroupInOnce() {
        serverHoldsDefaultBook();
        MakeScheduleViewModel model = new MakeScheduleViewModel();
        model.getScheduleDate().observeForever(value -> { });
        // The group arrives only through the groupId and groupName extras.
        model.initViewModel(app, new Intent().putExtra("groupId", "g1").putExtra("groupName", "Team"));
        waitFor(() -> model.getSelectBook() != null);
        // The same book is chosen again, which must not add the group a second time.
        model.setOwnBook(model.getSelectBook());

        model.setScheduleTopic("Team sync");
        model.postSchedule();
        MakeScheduleExt saved = waitForAction(model, MakeScheduleExt.ACTION_CREATE_SUCCESS);
        int groups = 0;
        for (com.google.gson.JsonElement p : server.store().get("schedules").getAsJsonObject()
                .getAsJsonObject(saved.scheduleId).getAsJsonArray("participants")) {
            // Counts the stored participants whose userId is g1; exactly one is expected.
            if ("g1".equals(p.getAsJsonObject().get("userId").getAsString())) groups++;
        }
        assertEquals(1, groups);
    }

    @Test
    public void theCodesOwnChecksRefuseAFormWithoutBookOrWithALongRepeat() {
        // No book is seeded in this test, so the form has none selected.
        MakeScheduleViewModel model = openForm();
        model.postSchedule();
        // The check fails inside the model: the action is ACTION_CHECK_PARAM, and data holds the
        // empty-book message.
        MakeScheduleExt refused = waitForAction(model, MakeScheduleExt.ACTION_CHECK_PARAM);
        assertEquals("日程所属日历本不能为空", refused.data);

        // the book chosen on the book screen, then a weekly repeat over two days
        com.dortefen.mis.schedule.model.book.ScheduleBook chosen = new com.dortefen.mis.schedule.model.book.ScheduleBook();
        chosen.id = "b1";
        model.setOwnBook(chosen);
        model.setRepeat(new RepeatEnum(3));
        long start = model.getScheduleStart();
        // The end is 2 x 86,400,000 = 172,800,000 ms after the start, which is longer than the 24
        // hours a repeating schedule may last.
        model.editScheduleTimeDone(new Date(start), new Date(start + 2 * 86400000L));
        model.postSchedule();
        // The test waits on the message text rather than the action, because the earlier refusal
        // already left ACTION_CHECK_PARAM as the value.
        waitFor(() -> "仅支持时长在24小时内的日程重复".equals(model.getScheduleDate().getValue().data));
        // Neither refusal sent anything, so the store never got a schedules entry.
        assertNull(server.store().get("schedules"));
    }
}
