/*
 * Writes a small file named like an update package, starts a plain activity and creates
 * InstallService. It then posts the download-completed event on MyEventBus while the activity is
 * stopped. No activity start may follow at that point. Starting the activity again must then start
 * a VIEW intent with the Android package-archive MIME type.
 */
package com.dortefen.mobile.firmim.logic.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.mobile.imlib.event.MyEventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * An update package whose download completes while the app is in the background goes to the
 * installer when the app comes back, and only then.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallServiceTest {

    @Test
    public void aPackageFinishedInTheBackgroundIsInstalledOnReturn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "mis_5.12.0_5120.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        Robolectric.buildService(InstallService.class).create();

        // Pausing and stopping the only activity puts the app in the background.
        page.pause().stop();
        // The event carries the package's file path as its payload.
        MyEventBus.getInstance().post("update_download_completed", apk.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        // While the app is in the background, the installer must not be started.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Starting the activity again brings the app back, which is when the install intent is
        // expected.
        page.start();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
