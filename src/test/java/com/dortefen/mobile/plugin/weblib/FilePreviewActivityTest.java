/*
 * Opens FilePreviewActivity with a path extra and checks its two outcomes. An existing file is
 * handed on as an ACTION_VIEW intent typed application/pdf whose data ends with the file's name. A
 * path that does not exist leaves the error layout present and starts nothing.
 */
package com.dortefen.mobile.plugin.weblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.plugin.weblib.filereader.FilePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

/**
 * The file preview: a downloaded file is shown, a missing one is reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FilePreviewActivityTest {

    /**
     * setup drives the activity through create, start and resume, so whatever it does with the
     * file has happened before open returns.
     */
    private ActivityController<FilePreviewActivity> open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilePreviewActivity.class)
                .putExtra(FilePreviewActivity.KEY_FILE_PATH, path);
        return Robolectric.buildActivity(FilePreviewActivity.class, intent).setup();
    }

    @Test
    public void showsDownloadedFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "report.pdf");
        try (FileWriter writer = new FileWriter(file)) {
            // Only a short PDF header line is written, since the test checks the outgoing intent,
            // not the rendering.
            writer.write("%PDF-1.4 report");
        }
        open(file.getAbsolutePath());
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertNotNull(viewer);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertTrue(viewer.getData().toString().endsWith("report.pdf"));
    }

    @Test
    public void missingFileIsReported() {
        FilePreviewActivity activity = open("/no/such/file.pdf").get();
        assertNotNull(activity.findViewById(R.id.error_layout));
        // A missing file must not lead to any started activity, the viewer included.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
