/*
 * Robolectric tests for two custom widgets: the error panel and the search box. Each test builds
 * the widget on a freshly set-up plain Activity. It then drives the widget through its public
 * calls and clicks, and checks which child layouts are visible or which events a listener
 * recorded. The error panel keeps one state layout visible at a time, and the search box reports
 * searches and clears in the order they happen.
 */
package com.dortefen.customview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dortefen.customview.bouncyedittext.BouncyEditText;
import com.dortefen.customview.bouncyedittext.SearchListener;
import com.dortefen.mobile.plugin.widget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ErrorAndInputViewTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void errorViewShowsOneStateAndReloadSwitchesToLoading() {
        ErrorMessageView view = new ErrorMessageView(activity);
        // A one-slot array lets the lambda increment the count, because a captured local must be
        // effectively final.
        int[] reloads = {0};
        view.setReloadListener(() -> reloads[0]++);

        view.showReloadLayout();
        assertEquals(View.VISIBLE, view.findViewById(R.id.base_timeout_layout).getVisibility());
        // One click both calls the reload listener once and swaps the timeout layout for the
        // loading layout, as the next three asserts check.
        view.findViewById(R.id.reload_btn).performClick();
        assertEquals(1, reloads[0]);
        assertEquals(View.VISIBLE, view.findViewById(R.id.base_loding_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.base_timeout_layout).getVisibility());

        // Switching to the empty-data state hides the loading layout shown after reload, so no two
        // state layouts are visible together.
        view.showNoDataLayout();
        assertEquals(View.VISIBLE, view.findViewById(R.id.base_empty_data_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.base_loding_layout).getVisibility());
        view.hideErrorLayout();
        assertEquals(View.GONE, view.findViewById(R.id.base_empty_data_layout).getVisibility());
    }

    @Test
    public void searchBoxShowsButtonForTextAndReportsSearchAndClear() {
        // The hint arrives as the searchHint attribute in a built attribute set, and the hint text
        // view is expected to show it unchanged.
        BouncyEditText box = new BouncyEditText(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.searchHint, "搜索联系人").build());
        activity.setContentView(box);
        List<String> events = new ArrayList<>();
        box.setSearchListener(new SearchListener() {
            @Override
            public void doSearch() {
                // Reads the box text when the search fires, so the event records what was typed at
                // click time.
                events.add("search:" + box.getText());
            }

            @Override
            public void cancelSearch() {
                events.add("cancel");
            }
        });
        assertEquals("搜索联系人", ((TextView) box.findViewById(R.id.search_hint_tv)).getText().toString());

        box.setSearchTxt("张三");
        View searchButton = box.findViewById(R.id.search_btn);
        assertEquals(View.VISIBLE, searchButton.getVisibility());
        searchButton.performClick();

        // Clearing the text both hides the search button and triggers cancelSearch, which gives
        // the event list its order of search first, then cancel.
        box.setSearchTxt("");
        assertEquals(View.GONE, searchButton.getVisibility());
        assertEquals(List.of("search:张三", "cancel"), events);
    }
}
