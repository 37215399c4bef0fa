package com.dortefen.mobile.libupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.libupload.listener.OnUploadListener;
import com.dortefen.mobile.libupload.listener.OnUploadProgressListener;
import com.dortefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MisUploaderTest {

    static class Outcome implements OnUploadListener, OnUploadProgressListener {
        String pendingTask, url, error;
        boolean failed;
        long progress, total;

        public void pending(String taskId) { pendingTask = taskId; }
        public void onUploadSuccess(String taskId, String accessUrl) { url = accessUrl; }
        public void onUploadFailed(String taskId, String errorMsg) { failed = true; error = errorMsg; }
        public void onUploadProgress(String taskId, long current, long max) { progress = current; total = max; }
        boolean done() { return url != null || failed; }
    }

    private static File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void fileAndVideoAreUploadedWithProgressAndServedBackFromTheGivenUrl() throws Exception {
        StubServer server = TransferTestServer.start();
        MisUploader.init(RuntimeEnvironment.getApplication(), true);
        File doc = file("report.pdf", 50_000);
        Outcome outcome = new Outcome();

        MisUploader.getInstance().upload(doc.getPath(), outcome, outcome);
        TransferTestServer.await(outcome::done);

        assertNull(outcome.error);
        assertNotNull(outcome.pendingTask);
        assertEquals(doc.length(), outcome.total);
        assertEquals(doc.length(), outcome.progress);
        assertTrue(outcome.url, outcome.url.contains("bucket=misfiletest"));
        assertArrayEquals(Files.readAllBytes(doc.toPath()), TransferTestServer.fetch(outcome.url));
        assertEquals("0", TransferTestServer.last(server, "/api/setting/uploadandsign/v2").param("fileType"));
        assertTrue(!MisUploader.getInstance().isRunning(doc.getPath()));

        File video = file("clip.mp4", 30_000);
        Outcome videoOutcome = new Outcome();
        MisUploader.getInstance().uploadVideoFile(video.getPath(), videoOutcome, videoOutcome);
        TransferTestServer.await(videoOutcome::done);

        assertTrue(videoOutcome.url, videoOutcome.url.contains("bucket=misvideotest"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), TransferTestServer.fetch(videoOutcome.url));
        assertEquals("1", TransferTestServer.last(server, "/api/setting/uploadandsign/v2").param("fileType"));
    }

    @Test
    public void missingFileAndRefusedTokenReachTheFailure() throws Exception {
        TransferTestServer.start("/unknown");
        Outcome missing = new Outcome();
        MisUploader.getInstance().upload("/no/such/file.jpg", missing, missing);
        assertEquals("The file dost not exist!", missing.error);

        Outcome refused = new Outcome();
        MisUploader.getInstance().upload(file("a.txt", 10).getPath(), refused, refused);
        TransferTestServer.await(refused::done);
        assertEquals("get token is fail", refused.error);
        assertNull(refused.pendingTask);
    }

    @Test
    public void uploadCancelledWhileItsTokenIsPendingNeverStarts() throws Exception {
        StubServer server = TransferTestServer.start();
        int before = server.store().received().size();
        File doc = file("draft.doc", 20_000);
        Outcome outcome = new Outcome();

        MisUploader.getInstance().upload(doc.getPath(), outcome, outcome);
        MisUploader.getInstance().cancel(doc.getPath());
        TransferTestServer.await(() -> server.store().received().size() > before);
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }

        assertNull(outcome.pendingTask);
        assertNull(outcome.url);
        for (com.dortefen.stubserver.StubRequest request : server.store().received().subList(before, server.store().received().size())) {
            assertTrue(request.path, !request.path.equals("/wos/upload"));
        }
    }
}
