/*
 * Signs in through a stubbed login backend holding two people, one without a portrait, opens the
 * main search on that person's name and watches the contacts section of the first page. A data
 * observer on that list counts item-range changes. Once the name has shown, two seconds of
 * main-looper time must pass with no further change, so the row is answered once and not asked for
 * again on each redraw. Clicking the row must then start the contact card for that person's id.
 */
package com.dortefen.mobile.search.ui;

import static com.dortefen.mobile.plugin.login.SignInBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.mobile.plugin.contact.activity.ContactDetailActivity;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.mobile.search.R;
import com.dortefen.mobile.search.expose.SearchApi;
import com.dortefen.mobile.search.expose.SearchParams;
import com.dortefen.mobile.search.ui.view.list.SearchListViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A colleague without a portrait, found in the global search, is asked for once and opened. */
@RunWith(RobolectricTestRunner.class)
public class SearchNoPortraitTest {

    @Test
    public void aColleagueWithoutPortraitIsAskedForOnceAndOpens() {
        Application app = RuntimeEnvironment.getApplication();
        SignInBackend backend = SignInBackend.start(app);
        // u2 is the colleague without a portrait whom the keyword finds and whose card the click
        // must open.
        backend.addPerson("u2", "李雷", "13700000002"); // no portrait
        backend.addPerson("u1", "韩梅梅", "13700000001");
        // The sign-in value matches u1's third value, so the searcher is u1 and the only match for
        // the keyword is u2.
        backend.signIn("13700000001");
        SearchApi.startPageByParams(SearchParams.create().pageType(SearchParams.TYPE_MAIN).keyword("李雷").from("main").build());
        SearchActivityV2 search = Robolectric.buildActivity(SearchActivityV2.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewPager pager = search.findViewById(R.id.view_pager2);
        // Pager item 0 is the first tab's page, and its contacts section is found by the view tag
        // "contact".
        SearchListViewEx contacts = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView().findViewWithTag("contact");
        RecyclerView list = contacts.getRecyclerView();
        // A one-element array lets the anonymous observer increment a count that the test method
        // still reads.
        int[] redraws = new int[1];
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                redraws[0]++;
            }
        });
        waitFor(contacts::isShow);
        waitFor(() -> "李雷".equals(nameShown(list))); // the row's placeholder, then the name the answer brings
        // Reset after the name has appeared, so the count covers only the idle time that follows.
        redraws[0] = 0;
        // Runs two seconds of posted main-thread work; a repeated ask for the missing portrait
        // would show up as more range changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("李雷", nameShown(list));
        assertEquals(0, redraws[0]); // answered once: no new ask and redraw each time the row is drawn

        list.getChildAt(0).findViewById(R.id.search_result_item).performClick();
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("u2", card.getStringExtra("extra_im_user_id"));
    }

    /** The first row's name, the list laid out. */
    private static String nameShown(RecyclerView list) {
        // The list must be measured and laid out before it creates child rows; without this
        // getChildCount stays 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        // Null while no row exists keeps the waitFor above polling instead of failing on a missing
        // child.
        return list.getChildCount() == 0 ? null : ((TextView) list.getChildAt(0).findViewById(R.id.text_search_name)).getText().toString();
    }
}
