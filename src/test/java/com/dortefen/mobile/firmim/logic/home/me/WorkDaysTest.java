/*
 * Starts WorkDaysActivity under BaseApplication with the boarding time, work-day count and user
 * name as intent extras. It checks that the count and name are shown unchanged. It also checks
 * that the span text joins the boarding day and today, each as year/month/day, with a hyphen.
 */
package com.dortefen.mobile.firmim.logic.home.me;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.firmim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The work-days card shows the days the "me" page hands it, and the span since boarding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WorkDaysTest {

    @Test
    public void theCardShowsTheWorkDaysAndTheSpanSinceBoarding() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkDaysActivity.class)
                .putExtra("boardTime", "2020-03-02 09:30:00")
                .putExtra("workDays", "1024")
                .putExtra("userName", "Ann");
        WorkDaysActivity card = Robolectric.buildActivity(WorkDaysActivity.class, intent).setup().get();

        assertEquals("1024", ((TextView) card.findViewById(R.id.workDaysTxt)).getText().toString());
        assertEquals("Ann", ((TextView) card.findViewById(R.id.name)).getText().toString());
        // Today is formatted with the same year/month/day pattern at run time, so the expected
        // span always ends on the current day. The boarding time's clock part is not part of the
        // expected text.
        String today = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(new Date());
        assertEquals("2020/03/02-" + today, ((TextView) card.findViewById(R.id.startEnd)).getText().toString());
    }
}
