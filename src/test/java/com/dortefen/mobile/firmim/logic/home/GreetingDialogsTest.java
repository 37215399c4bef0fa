package com.dortefen.mobile.firmim.logic.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.common.widget.BirthdayDialog;
import com.dortefen.mobile.firmim.common.widget.NewEmployeeDialog;
import com.dortefen.mobile.plugin.login.SignInBackend;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.firmim.AccountDetailHandler;
import com.dortefen.stubserver.firmim.TopicHandler;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * After the update check the home page greets a user whose birthday is today and
 * who joined two days ago (as the account stand-in keeps them) with the birthday dialog, then the
 * new-employee dialog leading to the topic stand-in's new-employee topic; each shows once.
 */
@RunWith(RobolectricTestRunner.class)
public class GreetingDialogsTest {

    @Test
    public void aBirthdayTodayAndAnOnboardTwoDaysAgoEachShowTheirDialogOnce() throws InterruptedException {
        StubServer http = SignInBackend.signedIn("alice", "ALICE", "13500000001").http;
        LocalDate today = today();
        http.store().put(AccountDetailHandler.KEY_PREFIX + "alice", JsonParser.parseString("{id: 'alice', username: 'ALICE', birthday: '"
                + today.withYear(1992) + "', onboardDate: '" + today.minusDays(2) + "'}"));
        http.store().put(TopicHandler.TOPICS, JsonParser.parseString("[{id: '301', title: '新员工须知', special: 'newEmployee'}]"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();

        SignInBackend.waitFor(() -> shown(BirthdayDialog.class) == 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_birthday_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.pause().resume(); // the home page shows the next queued dialog when it comes back
        SignInBackend.waitFor(() -> shown(NewEmployeeDialog.class) == 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_newemployee).performClick();
        assertEquals("301", shadowOf(main.get()).getNextStartedActivity().getStringExtra("topicId"));

        main.pause().resume();
        assertEquals(1, shown(BirthdayDialog.class));
        assertEquals(1, shown(NewEmployeeDialog.class));
    }

    private static long shown(Class<? extends Dialog> kind) {
        return ShadowDialog.getShownDialogs().stream().filter(kind::isInstance).count();
    }

    /** Today, with two minutes of it left at least (near midnight this waits for the next day). */
    private static LocalDate today() throws InterruptedException {
        LocalDateTime now = LocalDateTime.now();
        long left = Duration.between(now, now.toLocalDate().plusDays(1).atStartOfDay()).toMillis();
        if (left < 120_000) Thread.sleep(left + 1000);
        return LocalDate.now();
    }
}
