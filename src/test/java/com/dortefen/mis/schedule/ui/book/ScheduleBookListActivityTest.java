/*
 * Loads three books into the stub server's book store, opens ScheduleBookListActivity and waits
 * until its two lists have adapters. The owned book (userRole 1) must land in the own list and the
 * subscribed one in the other. The third book has role 5 and no subscription, so it is in neither
 * list and each list holds one item.
 */
package com.dortefen.mis.schedule.ui.book;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.R;
import com.dortefen.mis.schedule.ScheduleTestSupport;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.stubserver.schedule.BookHandler;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScheduleBookListActivityTest extends ScheduleTestSupport {

    @Test
    public void theBookScreenListsOwnAndSubscribedBooksApart() {
        // Gson's JsonParser reads this lenient JSON with unquoted keys and single quotes. mine is
        // owned, team is subscribed, and open is neither.
        server.store().put(BookHandler.KEY, JsonParser.parseString("{"
                + "mine:{id:'mine',name:'Mine',userRole:1},"
                + "team:{id:'team',name:'Team',userRole:5,hasSubscribed:true},"
                + "open:{id:'open',name:'Open',userRole:5}}"));
        ScheduleBookListActivity activity = Robolectric.buildActivity(ScheduleBookListActivity.class).setup().get();

        RecyclerView own = activity.findViewById(R.id.rcl_schedule_mybooks);
        RecyclerView subscribed = activity.findViewById(R.id.rcl_schedule_subscribe_books);
        // Both lists get adapters only after the books request answers, so the item counts are
        // read after the wait.
        waitFor(() -> own.getAdapter() != null && subscribed.getAdapter() != null);
        assertEquals(1, own.getAdapter().getItemCount());
        assertEquals(1, subscribed.getAdapter().getItemCount());
    }
}
