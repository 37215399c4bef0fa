/*
 * Runs uploads and downloads through the file managers against the stub server, with DaoManager
 * set up for user "u1". Each task reports through an IRequestCallBack that into turns into a value
 * in an AtomicReference, and await polls that reference. The tests cover an upload followed by a
 * download of the returned url, a download of a stored file and of a missing one, and an upload
 * cancelled before it runs.
 */
package com.dortefen.mobile.base.app.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.base.dbcenter.db.dao.FileDao;
import com.dortefen.stubserver.StubServer;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FileTransferTest {

    /**
     * Polls for up to 30 s, idling the main looper every 25 ms so callbacks posted there can run.
     * On a timeout it returns null, which makes the caller's assertions fail.
     */
    private static Object await(AtomicReference<Object> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        return result.get();
    }

    private static IRequestCallBack into(final AtomicReference<Object> result) {
        return new IRequestCallBack() {
            public void onSuccess(String requestID, Object data, HashMap<String, Object> extra) {
                // A success without data is stored as "done", because null would look like "no
                // answer yet" to await.
                result.set(data == null ? "done" : data);
            }
            public void onFail(String requestID, String errorCode, String errorMsg, HashMap<String, Object> extra) {
                // A failure is stored as an AssertionError whose message is "code message". Tests
                // can then tell it from a success by its type and still see the reason.
                result.set(new AssertionError(errorCode + " " + errorMsg));
            }
        };
    }

    @Test
    public void anUploadedFileIsKeptByTheServerAndDownloadsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        SpHelper.getInstance(app).put(AppConstant.SPConfig.NET_HOST, server.url(), true);
        AppConstant.BuildType = "debug";
        AppEnvironmentSetting.init(app);
        // The file tasks use the database for user "u1", so it is set up before any task runs.
        DaoManager.init(app, "u1");
        File local = new File(app.getFilesDir(), "note.txt");
        Files.write(local.toPath(), "hello file".getBytes(StandardCharsets.UTF_8));

        AtomicReference<Object> uploaded = new AtomicReference<>();
        FileModel up = new FileModel("up1", local.getPath(), FileTaskOperate.Upload, "u1", "c1");
        up.setRequestCallBack(into(uploaded));
        FileUploadManager.getInstance().executeTask("upload", new FileUploadRunnable("upload", up));
        Object answer = await(uploaded);
        // A successful upload hands over the server's JSON reply as a String. The assertion
        // message shows whatever came back instead, such as an AssertionError.
        assertTrue(String.valueOf(answer), answer instanceof String);
        // The download address is the url field inside the reply's data object.
        String url = JsonParser.parseString((String) answer).getAsJsonObject()
                .getAsJsonObject("data").get("url").getAsString();

        AtomicReference<Object> downloaded = new AtomicReference<>();
        FileModel down = new FileModel("down1", url, FileTaskOperate.Download, "u1", "c1");
        down.setName("copy.txt");
        down.setRequestCallBack(into(downloaded));
        FileDownloadManager.getInstance().executeTask("download", new FileDownloadRunnable("download", down));
        assertEquals("done", await(downloaded));
        // The copy is awaited on its own, for up to 30 s, after the callback has answered.
        long end = System.currentTimeMillis() + 30000;
        while (!new File(AppConstant.FileConstant.downloadFilePath, "copy.txt").exists() && System.currentTimeMillis() < end) {
            Thread.sleep(25);
        }
        File copy = new File(AppConstant.FileConstant.downloadFilePath, "copy.txt");
        assertEquals("hello file", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aDownloadIsInPlaceWhenReportedAndAMissingFileIsReportedAsFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        // The url below carries the stub server's address itself, so this test does not set the
        // network host.
        DaoManager.init(app, "u1");
        // Stored as "files/plan", so the server holds the text "the plan" at /files/plan.
        server.store().put("files/plan", new JsonPrimitive("the plan"));
        final File plan = new File(AppConstant.FileConstant.downloadFilePath, "plan.txt");
        final AtomicReference<Object> downloaded = new AtomicReference<>();
        FileModel down = new FileModel("plan1", server.url() + "/files/plan", FileTaskOperate.Download, "u1", "c1");
        down.setName("plan.txt");
        down.setRequestCallBack(new IRequestCallBack() {
            public void onSuccess(String requestID, Object data, HashMap<String, Object> extra) {
                // Records whether plan.txt exists when success is reported, so true means the file
                // was in place before onSuccess ran.
                downloaded.set(plan.exists());
            }
            public void onFail(String requestID, String errorCode, String errorMsg, HashMap<String, Object> extra) {
                downloaded.set(errorMsg);
            }
        });
        FileDownloadManager.getInstance().executeTask("download", new FileDownloadRunnable("download", down));
        assertEquals(true, await(downloaded));

        AtomicReference<Object> missing = new AtomicReference<>();
        // Nothing is stored under "files/gone", so this download has nothing to fetch and must end
        // in onFail.
        FileModel gone = new FileModel("gone1", server.url() + "/files/gone", FileTaskOperate.Download, "u1", "c1");
        gone.setName("gone.txt");
        gone.setRequestCallBack(into(missing));
        FileDownloadManager.getInstance().executeTask("download", new FileDownloadRunnable("download", gone));
        assertTrue(String.valueOf(missing.get()), await(missing) instanceof AssertionError);
    }

    /** A cancelled upload is answered, stays cancelled and is not written back to the DB. */
    @Test
    public void aCancelledUploadStaysCancelledAndOutOfTheDb() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DaoManager.init(app, "u1");
        AtomicReference<Object> answer = new AtomicReference<>();
        // big.bin is never created. The upload is cancelled before it runs, so no file is read.
        FileModel up = new FileModel("up2", new File(app.getFilesDir(), "big.bin").getPath(), FileTaskOperate.Upload, "u1", "c1");
        up.setRequestCallBack(into(answer));
        // Cancelling a runnable that never ran answers at once: onFail gets code -1 and the cancel
        // message, which the next line checks without awaiting.
        new FileUploadRunnable("upload", up).cancel();
        assertEquals("-1 上传已取消", ((AssertionError) answer.get()).getMessage());
        assertEquals(FileTaskState.Cancel, up.getState());
        // The half-second pause gives any background DB write time to land before the rows for
        // "up2" are counted, and that count must be zero.
        Thread.sleep(500);
        assertEquals(0, DaoManager.getDaoSession(app).getFileDao().queryBuilder().where(FileDao.Properties.Id.eq("up2")).count());
    }
}
