/*
 * Sets a current user through UserHelper, builds MeActivity and reads the name, department and
 * work-days texts. It then unchecks the wallet switch and checks both the saved preference and the
 * masked points. A second test leaves the portrait unset to show that the page still renders. The
 * @After logout clears the current user so that one test's user does not carry into the next.
 */
package com.dortefen.mobile.firmim.logic.home.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.model.user.IMUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * MeActivity's MeFragment2 shows the stored user's name and department (first and
 * last part), also for a user without an avatar, and hiding the wallet keeps the choice and masks
 * the points.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragment2Test {

    @After
    public void signOut() {
        // Runs after each test, so the second test starts without the first one's current user.
        UserHelper.getInstance().logout();
    }

    @Test
    public void theStoredUserIsShownAndHidingTheWalletMasksThePoints() {
        Application app = RuntimeEnvironment.getApplication();
        SpHelper sp = SpHelper.getInstance(app);
        IMUser user = new IMUser();
        user.id = "u1";
        user.username = "Zhang San";
        // The expected department text below takes the first and last of the '-'-separated parts
        // and joins them with a space. For example, "Corp-Tech-Mobile" becomes "Corp Mobile".
        user.departFullname = "Corp-Tech-Mobile";
        user.portraituri = "";
        UserHelper.getInstance().setCurrentUser(user);
        MeActivity me = Robolectric.buildActivity(MeActivity.class, new Intent(app, MeActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Zhang San", ((TextView) me.findViewById(R.id.myName)).getText().toString());
        assertEquals("Corp Mobile", ((TextView) me.findViewById(R.id.myPost)).getText().toString());
        // No work-days value is set for this user, so the expected text is the placeholder "--".
        assertEquals("--", ((TextView) me.findViewById(R.id.workDays)).getText().toString());

        ((CompoundButton) me.findViewById(R.id.showWallet)).setChecked(false);
        // The default true means this only passes if false was actually written under SHOW_MONEY.
        assertFalse(sp.getBoolean(MeFragment2.SHOW_MONEY, true));
        // Unchecking must mask the points text immediately, without rebuilding the activity.
        assertEquals("***", ((TextView) me.findViewById(R.id.jifenNum)).getText().toString());
        System.out.println("me shows " + ((TextView) me.findViewById(R.id.myName)).getText()
                + " / " + ((TextView) me.findViewById(R.id.myPost)).getText());
    }

    @Test
    public void aUserWithoutAnAvatarIsShown() {
        Application app = RuntimeEnvironment.getApplication();
        IMUser user = new IMUser();
        user.id = "u2";
        user.username = "Li Si";
        // Unlike the first test, portraituri is never assigned, so the page is built with that
        // field at its default.
        user.departFullname = "Corp";
        UserHelper.getInstance().setCurrentUser(user);
        MeActivity me = Robolectric.buildActivity(MeActivity.class, new Intent(app, MeActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Li Si", ((TextView) me.findViewById(R.id.myName)).getText().toString());
    }
}
