/*
 * Checks that a signed-in user's main screen survives a full lifecycle round trip. A backend is
 * started with one person, and signing in returns the intent that launches MainActivity. After the
 * activity is paused, stopped and brought back, the home icon is read again.
 */
package com.dortefen.mobile.firmim.logic.home;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.plugin.login.SignInBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The signed-in user's main screen pauses (a page over it) and resumes. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenPauseTest {

    @Test
    public void theMainScreenPausesAndResumes() {
        SignInBackend backend = SignInBackend.start(RuntimeEnvironment.getApplication());
        backend.addPerson("alice", "ALICE", "13500000001");
        // setup() drives create, start and resume, so the round trip on the next line begins from
        // a resumed activity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, backend.signIn("13500000001")).setup();
        // The calls follow the order Android uses when another page covers the screen and then
        // leaves it.
        main.pause().stop().restart().start().resume();
        ImageView smartIcon = main.get().findViewById(R.id.home_iv_staff);
        // The cast throws if the icon's drawable is not an AnimationDrawable after resuming. The
        // test therefore fails on the drawable's type as well as on its frame count.
        assertEquals(33, ((AnimationDrawable) smartIcon.getDrawable()).getNumberOfFrames());
    }
}
