package com.dortefen.mobile.libdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.libupload.TransferTestServer;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.transfer.TransferHandler;
import com.google.gson.JsonPrimitive;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MisDownloaderTest {

    /**
     * Records the listener's callbacks; tests wait on done(), which turns true at completion or at
     * the first error.
     */
    static class Outcome implements OnProgressListener {
        boolean completed, pending;
        Throwable error;
        int progress, total;

        public void pending() { pending = true; }
        public void start() { }
        public void paused() { }
        public void error(String url, Throwable throwable) { error = throwable; }
        public void progress(int soFar, int all) { progress = soFar; total = all; }
        public void completed() { completed = true; }
        public void retry() { }
        boolean done() { return completed || error != null; }
    }

    /** Plays the system's part: creates the download service the app asked to start. */
    private static void runStartedDownloadService(Application app) {
        // Takes the started intent off the queue; it is null when the download ended before any
        // service was asked for, and then nothing is run.
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            // Creates the service and passes it the intent with flags 0 and start id 1, as the
            // system would.
            Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started).create().startCommand(0, 1);
        }
    }

    @Test
    public void storedFileIsDownloadedWithItsTokenToThePathAndAMissingOneEndsInError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = TransferTestServer.start();
        // 300,000 bytes from a generator seeded with 3, so the content is the same on every run.
        // It is stored in Base64 under a key built from the url's appId, bucket and fileName.
        byte[] content = new byte[300_000];
        new Random(3).nextBytes(content);
        server.store().put(TransferHandler.FILE_PREFIX + "wos/misapp/misfile/f-42",
                new JsonPrimitive(Base64.getEncoder().encodeToString(content)));
        String url = server.url() + "/wos/file?appId=misapp&bucket=misfile&fileName=f-42";
        File target = new File(app.getFilesDir(), "downloads/report.bin");
        Outcome outcome = new Outcome();
        // Registers the target directory's file system with 1000 blocks total, free and available,
        // so a free-space check sees room.
        ShadowStatFs.registerStats(target.getParentFile(), 1000, 1000, 1000);

        MisDownloader.setup(app);
        MisDownloader.getInstance().start(url, target.getPath(), "f-42", outcome);
        // Waits for either the service request or an early end, since the service must be run by
        // hand before the download can go on.
        TransferTestServer.await(() -> shadowOf(app).peekNextStartedService() != null || outcome.done());
        runStartedDownloadService(app);
        TransferTestServer.await(outcome::done);

        // Shows the recorded error as the failure message when the download did not complete.
        assertTrue(String.valueOf(outcome.error), outcome.completed);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        assertEquals(content.length, outcome.total);
        // The token request carried fileName f-42. The file GET sent an authorization header that
        // the server had stored as a token for f-42, which ties the download to that token.
        StubRequest token = TransferTestServer.last(server, "/api/setting/uploadandsign/v2");
        assertEquals("f-42", token.param("fileName"));
        StubRequest get = TransferTestServer.last(server, "/wos/file");
        assertNotNull(get.headers.get("authorization"));
        assertEquals("f-42", server.store().get(TransferHandler.TOKEN_PREFIX + get.headers.get("authorization")).getAsString());

        Outcome missing = new Outcome();
        // Swaps in f-43, which the store does not hold, and uses a separate target path so the
        // first file stays as it was.
        MisDownloader.getInstance().start(url.replace("f-42", "f-43"), target.getPath() + "2", "f-43", missing);
        TransferTestServer.await(missing::done);
        assertNotNull(missing.error);
    }

    @Test
    public void refusedTokenEndsInError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No file is stored for this test; it only needs the listener to report an error and no
        // completion.
        StubServer server = TransferTestServer.start("/unknown");
        Outcome outcome = new Outcome();

        MisDownloader.setup(app);
        MisDownloader.getInstance().start(server.url() + "/wos/file?appId=misapp&bucket=misfile&fileName=f-7",
                new File(app.getFilesDir(), "downloads/f-7.bin").getPath(), "f-7", outcome);
        TransferTestServer.await(outcome::done);

        assertNotNull(outcome.error);
        assertFalse(outcome.completed);
    }
}
