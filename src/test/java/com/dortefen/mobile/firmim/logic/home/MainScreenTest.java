/*
 * Drives MainActivity's bottom bar one tab at a time. For each tab it checks the ViewPager's
 * index, the fragment class at that index and that the fragment has a view. It then posts an
 * unread count on the event bus and reads the chat tab's badge. Preferences are written before the
 * activity is built, so they already exist when setup() creates it. The main looper is idled after
 * each step, so queued page changes and view work finish before the assertions run.
 */
package com.dortefen.mobile.firmim.logic.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.mis.schedule.ui.main.ScheduleMainFragment;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.home.home.HomeFragmentEx;
import com.dortefen.mobile.imkit.conversation.ConListFragment;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.plugin.contact.fragment.ContactFragment;
import com.dortefen.mobile.plugin.mistodo.internal.todomain.TodoMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A signed-in user's MainActivity, under the manifest's application, switches
 * to each tab's fragment when its bottom-bar tab is tapped, and the chat tab shows the unread count.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void tappingATabShowsItsFragmentAndTheChatTabShowsUnread() {
        // These values must be stored before buildActivity, because setup() runs the activity's
        // creation straight away.
        SpHelper sp = SpHelper.getInstance(RuntimeEnvironment.getApplication());
        sp.put("privacy_auth", true, true);
        sp.put("token", "t-1", true);
        sp.put("userTag", "u1", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.view_pager_home);

        // tabs and shown are parallel arrays. Index i is both the tab's button and the pager
        // position whose fragment class is expected.
        int[] tabs = {R.id.tab_home, R.id.tab_chat, R.id.tab_calender, R.id.tab_todo, R.id.tab_contact};
        Class<?>[] shown = {HomeFragmentEx.class, ConListFragment.class, ScheduleMainFragment.class,
                TodoMainFragment.class, ContactFragment.class};
        // i runs from 4 down to 0, so every tab is clicked exactly once, the home tab last.
        for (int i = tabs.length - 1; i >= 0; i--) {
            activity.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            // The fragment is fetched through the pager's adapter at position i. The next
            // assertions require it to have the expected class, to be added and to have a created
            // view.
            Fragment current = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertEquals(shown[i], current.getClass());
            assertTrue(current.isAdded() && current.getView() != null);
            System.out.println("tab " + i + " shows " + current.getClass().getSimpleName());
        }

        // Posting a count of 3 under this event name must leave the badge visible with the text
        // "3".
        MyEventBus.getInstance().post("main_chat_unread", 3);
        // Idling lets any delivery queued on the main thread reach the badge before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = activity.findViewById(R.id.tab_chat).findViewById(R.id.text_badge_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
    }
}
