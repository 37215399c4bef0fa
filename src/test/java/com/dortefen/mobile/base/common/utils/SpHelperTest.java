/*
 * Saves a string, a boolean and a long through SpHelper, then reads them back through the instance
 * obtained without a context. It also checks the default returned for a missing key. Last, it
 * opens the default preferences XML file to confirm the string was stored on disk.
 */
package com.dortefen.mobile.base.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.mobile.base.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SpHelperTest {

    @Test
    public void savedValuesAreWrittenToTheSettingsFileAndReadBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getInstance(app) is called first so that the later getInstance() calls without a context
        // have an instance to return.
        SpHelper sp = SpHelper.getInstance(app);
        sp.put("userTag", "u42", true);
        sp.put("im_switch", true, true);
        sp.put("keep-alive-time", 30L, true);

        assertEquals("u42", SpHelper.getInstance().getString("userTag"));
        assertTrue(SpHelper.getInstance().getBoolean("im_switch", false));
        assertEquals(30L, SpHelper.getInstance().getLong("keep-alive-time"));
        // A key that was never saved returns the given default.
        assertEquals("none", SpHelper.getInstance().getString("missing", "none"));

        // What a restarted app reads: the file on disk.
        File file = new File(app.getDataDir(), "shared_prefs/" + app.getPackageName() + "_preferences.xml");
        // The file is read right after the puts, so those writes must already be on disk by the
        // time it is read.
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(saved.contains("<string name=\"userTag\">u42</string>"));
    }
}
