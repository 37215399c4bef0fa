/*
 * Drives the meeting-room reservation activity against rooms and locks seeded on the server from
 * the test base. The activity gets a one-hour time range and an owner through its Intent, and it
 * shows rooms in tab fragments filtered by building and floor. A row tap locks a free room, while
 * a room booked by someone else is first confirmed through a dialog; either way the activity
 * finishes with the room in its result Intent. shownList finds the visible tab's list and lays it
 * out so rows can be tapped. The tests cover the default floor, a room already booked, confirming
 * an unchanged filter and recreation.
 */
package com.dortefen.mis.schedule.ui.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.ScheduleTestSupport;
import com.dortefen.mis.schedule.ui.meeting.fragment.MeetingRoomFragment;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.stubserver.schedule.MeetingHandler;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ReserveMeetingActivityTest extends ScheduleTestSupport {

    /**
     * A fixed start stamp is used, with the end 3,600,000 ms (one hour) later; the booked-room
     * test seeds a lock over exactly this range.
     */
    private static final long START = 1767261600000L;
    private static final long END = START + 3600_000L;

    private ReserveMeetingActivity open() {
        // Gson's JsonParser reads leniently, which accepts the unquoted names and single quotes.
        // r1 and r2 sit on Tower 3F and r3 on 5F.
        server.store().put(MeetingHandler.ROOMS, JsonParser.parseString("["
                + "{id:'r1',name:'Lotus',buildingCode:'B1',buildingName:'Tower',storey:'3F',capacity:'8'},"
                + "{id:'r2',name:'Pine',buildingCode:'B1',buildingName:'Tower',storey:'3F',capacity:'4'},"
                + "{id:'r3',name:'Oak',buildingCode:'B1',buildingName:'Tower',storey:'5F',capacity:'6'}]"));
        Intent intent = new Intent(app, ReserveMeetingActivity.class)
                .putExtra("startTime", START).putExtra("endTime", END).putExtra("ownerId", "u1");
        return Robolectric.buildActivity(ReserveMeetingActivity.class, intent).setup().get();
    }

    /**
     * Takes the first fragment that is not hidden, waits until its list adapter holds count items,
     * then lays the list out at 1080x1920 so view holders exist for row. It throws if every
     * fragment is hidden.
     */
    private static RecyclerView shownList(ReserveMeetingActivity activity, int count) {
        // Pending fragment transactions run first, so a tab selected just before is already
        // reflected in the hidden flags.
        activity.getSupportFragmentManager().executePendingTransactions();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                RecyclerView list = fragment.getView().findViewById(R.id.schedule_reserve_meeting_list);
                waitFor(() -> list.getAdapter().getItemCount() == count);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                return list;
            }
        }
        throw new AssertionError("no tab shown");
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that have not been laid out, so
        // row must follow shownList.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aFreeRoomOfTheDefaultFloorIsLockedForTheTime() {
        ReserveMeetingActivity activity = open();
        // Two rows are expected, r1 and r2 on the default floor, with r3 on 5F left out.
        RecyclerView list = shownList(activity, 2);
        // The filter label joins the building name and the storey with two spaces on each side of
        // a bar.
        assertEquals("Tower  |  3F",
                ((TextView) activity.findViewById(R.id.schedule_reserve_meeting_filter_text)).getText().toString());

        // Row 1 is Pine (r2); tapping it must lock the room and close the page.
        row(list, 1).findViewById(R.id.rl_item_book_list).performClick();
        waitFor(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("r2", result.getStringExtra("roomId"));
        // The address is built as building name, a dash, then storey.
        assertEquals("Tower-3F", result.getStringExtra("roomAddress"));
        assertEquals("1", result.getStringExtra("roomType"));
        // The returned lock id must be the meetLockId of the first lock in the server store, so
        // the tap created that lock there.
        assertEquals(server.store().get(MeetingHandler.LOCKS).getAsJsonArray().get(0).getAsJsonObject()
                .get("meetLockId").getAsString(), result.getStringExtra("roomLockedId"));
    }

    @Test
    public void aRoomBookedByAnotherIsOnlyOnTheAllTabAndGoesOnWithoutALock() {
        // Li's lock on r1 covers exactly START to END, so r1 is not free for this range.
        server.store().put(MeetingHandler.LOCKS, JsonParser.parseString(
                "[{meetLockId:'k0',meetingId:'r1',userName:'Li',oaName:'li01',start:" + START + ",end:" + END + "}]"));
        ReserveMeetingActivity activity = open();
        // The first tab lists only Pine; the booked r1 is left out.
        assertEquals("Pine", ((TextView) row(shownList(activity, 1), 0)
                .findViewById(R.id.schedule_reserve_meeting_name)).getText().toString());

        TabLayout tabs = activity.findViewById(R.id.schedule_reserve_meeting_tab);
        // Tab 1 lists both 3F rooms, booked ones included, with r1 first showing who booked it.
        tabs.getTabAt(1).select();
        RecyclerView all = shownList(activity, 2);
        assertEquals("预订人：Li(li01)", ((TextView) row(all, 0)
                .findViewById(R.id.schedule_reserve_meeting_user)).getText().toString());

        // Tapping a booked room asks first: a dialog naming the booker appears, and the page stays
        // open.
        row(all, 0).findViewById(R.id.rl_item_book_list).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.plugin_dialog_simple_message)).getText().toString().contains("Li"));
        assertFalse(activity.isFinishing());
        // The dialog's positive button finishes the page, returning r1 with room type "0".
        dialog.findViewById(R.id.plugin_dialog_simple_p).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("r1", shadowOf(activity).getResultIntent().getStringExtra("roomId"));
        assertEquals("0", shadowOf(activity).getResultIntent().getStringExtra("roomType"));
    }

    @Test
    public void confirmingTheFilterUnturnedKeepsTheDefaultFloorThoughAnotherBuildingHasItsName() {
        // Annex also has a 3F floor, so a filter matched by storey name alone could land on it.
        server.store().put(MeetingHandler.ROOMS, JsonParser.parseString("["
                + "{id:'r1',name:'Lotus',buildingCode:'B1',buildingName:'Tower',storey:'3F',capacity:'8'},"
                + "{id:'r3',name:'Oak',buildingCode:'B1',buildingName:'Tower',storey:'5F',capacity:'6'},"
                + "{id:'r4',name:'Elm',buildingCode:'B2',buildingName:'Annex',storey:'1F',capacity:'6'},"
                + "{id:'r5',name:'Fir',buildingCode:'B2',buildingName:'Annex',storey:'3F',capacity:'6'}]"));
        Intent intent = new Intent(app, ReserveMeetingActivity.class)
                .putExtra("startTime", START).putExtra("endTime", END).putExtra("ownerId", "u1");
        ReserveMeetingActivity activity = Robolectric.buildActivity(ReserveMeetingActivity.class, intent).setup().get();
        TextView filter = activity.findViewById(R.id.schedule_reserve_meeting_filter_text);
        // The default floor appears only after the rooms load, so the test waits for the label
        // before opening the filter.
        waitFor(() -> filter.getText().toString().equals("Tower  |  3F"));

        filter.performClick();
        // The filter dialog is confirmed without any change; the label must still read Tower, not
        // Annex, for 3F.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEnter).performClick();
        assertEquals("Tower  |  3F", filter.getText().toString());
    }

    @Test
    public void aTurnedScreenKeepsOneListPerTab() {
        ActivityController<ReserveMeetingActivity> controller = Robolectric.buildActivity(ReserveMeetingActivity.class,
                new Intent(app, ReserveMeetingActivity.class).putExtra("startTime", START).putExtra("endTime", END)
                        .putExtra("ownerId", "u1")).setup();
        // recreate brings back the fragments the fragment manager saved; if the activity also
        // added fresh ones, the count would exceed two.
        controller.recreate();
        long lists = controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MeetingRoomFragment).count();
        // Exactly two MeetingRoomFragment instances must remain, one for each tab.
        assertEquals(2, lists);
    }
}
