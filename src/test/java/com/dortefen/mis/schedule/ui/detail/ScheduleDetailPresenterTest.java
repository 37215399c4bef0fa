/*
 * Drives the schedule detail presenter against the server from the test support base, with a
 * recording view where the screen would be. invite creates a schedule through the schedule API and
 * returns its server id. Each test hands that id to the presenter in an Intent, waits for the view
 * callbacks it needs, and checks both what the view was told and what the server's store now
 * holds. The first test covers loading and accepting an invitation; the second covers the empty-id
 * exit and the owner's delete.
 */
package com.dortefen.mis.schedule.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dortefen.mis.schedule.ScheduleTestSupport;
import com.dortefen.mis.schedule.constants.AppConstants;
import com.dortefen.mis.schedule.http.ScheduleApi;
import com.dortefen.mis.schedule.model.AttendeeBean;
import com.dortefen.mis.schedule.model.MakeResult;
import com.dortefen.mis.schedule.model.ScheduleModel;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScheduleDetailPresenterTest extends ScheduleTestSupport {

    /** What the detail screen is told. */
    static class Screen implements ScheduleDetailContract.View {
        /**
         * Each recorded field stays null or false until its callback runs, which is what the tests
         * poll on; callbacks no test checks are left empty.
         */
        ScheduleModel shown;
        Integer acceptStatus;
        Integer updatedAccept;
        boolean finished;
        /**
         * Toasts are kept in arrival order, so a test can read the first or the last one.
         */
        final ArrayList<String> toasts = new ArrayList<>();

        public void showLoading() { }
        public void hideLoading() { }
        public void setScheduleAlert(String time) { }
        public void setAcceptStatus(int status) { acceptStatus = status; }
        /**
         * Only the status is kept; the user id passed with it is dropped.
         */
        public void updateAccept(int status, String userId) { updatedAccept = status; }
        public void shareSchedule(String data, String pushTitle) { }
        public void finish() { finished = true; }
        public void goEditSchedule(ArrayList<AttendeeBean> list) { }
        public void showToast(String msg) { toasts.add(msg); }
        public void delScheduleDialog() { }
        public void showRequestError() { }
        public void showNoPermission(String message) { }
        public void setScheduleDetail(ScheduleModel model) { shown = model; }
    }

    private String invite() {
        // Participants go out as a JSON array string, with "boss" first and "u1" at index 1, the
        // index the acceptance test reads back from the store.
        ParamsArrayList params = new ParamsArrayList();
        params.addString("type", "1");
        params.addString("topic", "Budget");
        params.addString("bookId", "b1");
        params.addString("repeatEvent", "0");
        params.addString("startTimeTimestamp", "1767261600000");
        // The end stamp is 3,600,000 ms (one hour) after the start; repeatEvent "0" is passed as
        // is.
        params.addString("endTimeTimestamp", "1767265200000");
        params.addString("participants", "[{\"userId\":\"boss\"},{\"userId\":\"u1\"}]");
        Answer made = new Answer();
        // Answer collects the callback, and await blocks for it; its result is cast to MakeResult
        // to take the new schedule id.
        ScheduleApi.getInstance().makeSchedule("make", "test", null, params, made);
        return ((MakeResult) made.await().result).id;
    }

    private Screen open(Screen screen, String id) {
        ScheduleDetailPresenter presenter = new ScheduleDetailPresenter(screen);
        Intent intent = new Intent();
        // With a null id the KEY_ID extra is left out entirely, which is the case the missing-id
        // test needs.
        if (id != null) intent.putExtra(AppConstants.KEY_ID, id);
        intent.putExtra(AppConstants.KEY_FROM, "schedule");
        presenter.initData(intent);
        return screen;
    }

    @Test
    public void anInvitedParticipantSeesTheScheduleAndAcceptsIt() {
        String id = invite();
        Screen screen = new Screen();
        ScheduleDetailPresenter presenter = new ScheduleDetailPresenter(screen);
        Intent intent = new Intent().putExtra(AppConstants.KEY_ID, id).putExtra(AppConstants.KEY_FROM, "schedule");
        presenter.initData(intent);
        // Loading is asynchronous, so the assertions wait until setScheduleDetail has delivered a
        // model.
        waitFor(() -> screen.shown != null);
        assertEquals("Budget", screen.shown.getTopic());
        // Before any reply, the presenter reports accept status 2 for this invitation.
        assertEquals(Integer.valueOf(2), screen.acceptStatus);

        presenter.replyInvitation("1");
        // The test waits on updateAccept but then asserts acceptStatus, so setAcceptStatus(1) must
        // already have run when updateAccept is called.
        waitFor(() -> screen.updatedAccept != null);
        assertEquals(Integer.valueOf(1), screen.acceptStatus);
        // Participant index 1 is "u1" from invite; its stored acceptResult must now be 1.
        assertEquals(1, server.store().get("schedules").getAsJsonObject().getAsJsonObject(id)
                .getAsJsonArray("participants").get(1).getAsJsonObject().get("acceptResult").getAsInt());
    }

    @Test
    public void aMissingIdClosesThePageAndTheOwnersDeleteRemovesIt() {
        // There is no waitFor here, because with no id the presenter must finish and toast during
        // initData itself.
        Screen noId = open(new Screen(), null);
        assertTrue(noId.finished);
        assertEquals("日程ID为空", noId.toasts.get(0));

        String id = invite();
        Screen screen = new Screen();
        ScheduleDetailPresenter presenter = new ScheduleDetailPresenter(screen);
        presenter.initData(new Intent().putExtra(AppConstants.KEY_ID, id).putExtra(AppConstants.KEY_FROM, "schedule"));
        waitFor(() -> screen.shown != null);
        // The delete is issued only once the detail is shown; finish signals completion, after
        // which the last toast must be the deletion message.
        presenter.deleteSchedule(0);
        waitFor(() -> screen.finished);
        assertEquals("已删除日程", screen.toasts.get(screen.toasts.size() - 1));
        // The schedule's key must be gone from the stored map, while the presenter still reports
        // the id it was opened with.
        assertTrue(!server.store().get("schedules").getAsJsonObject().has(id));
        assertNotNull(presenter.getId());
    }
}
