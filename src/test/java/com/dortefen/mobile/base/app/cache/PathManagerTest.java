/*
 * Saves user id "42" in the settings and lets the PathManager singleton build that user's folders.
 * It checks where the cache-based, files-based and private paths land, then switches to "43" with
 * initUserDirs and checks that the paths follow.
 */
package com.dortefen.mobile.base.app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The user's folders come from the saved user id, and a switch of user moves them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PathManagerTest {

    @Test
    public void savedUserGetsItsFoldersAndAnotherUserItsOwn() {
        Application app = RuntimeEnvironment.getApplication();
        // initDirs reads the id from this "userID" entry, so the entry must be saved before
        // initDirs is called.
        SpHelper.getInstance(app).put("userID", "42", false);
        PathManager paths = PathManager.getInstance();
        paths.initDirs(app);

        // Cache-based paths come back as strings ending in a separator, while the voice path is a
        // File under getFilesDir().
        String cache = app.getCacheDir().getAbsolutePath() + File.separator;
        assertEquals(cache + "42/file/", paths.getUserFilePath());
        // initDirs also creates the folders on disk, so the image folder already exists after the
        // call.
        assertTrue(new File(cache + "42/image").isDirectory());
        assertEquals(new File(app.getFilesDir(), "42/voice"), paths.getVoicePath());
        // Only the end of the private path is checked, so the assertion holds wherever the app's
        // private folder sits.
        assertTrue(paths.getUserPrivateFilePath().endsWith("app_misuser/42/file/"));

        paths.initUserDirs(app, "43");
        assertEquals(cache + "43/sticker/", paths.getStickerPath());
        assertEquals(new File(app.getFilesDir(), "43/voice"), paths.getVoicePath());
    }
}
