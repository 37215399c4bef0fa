/*
 * Checks the media service's file and image uploads against the IM test support, with Alice
 * connected before each test. setUp writes a 20000-byte file into the app cache, and the tests
 * upload it, collect the listener callbacks in order on a queue, and compare the bytes fetched
 * from the returned URL with the original. MediaStoreProvider lets the downloads test check that
 * FileUtil resolves a Documents URI to a file path through the media store before that path is
 * uploaded.
 */
package com.dortefen.wchat.lib;

import static com.dortefen.wchat.lib.ImTestSupport.BOB;
import static com.dortefen.wchat.lib.ImTestSupport.SOURCE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.dortefen.wchat.api.bean.UploadResultInfo;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Image and file uploads report progress and where the file is kept. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private File file;
    /**
     * Kept as a field so the assertions can compare both the uploaded length and the exact bytes.
     */
    private final byte[] data = new byte[20000];

    @Before
    public void setUp() throws Exception {
        ImTestSupport.start();
        ImTestSupport.connectAlice();
        for (int i = 0; i < data.length; i++) {
            // The cast to byte wraps, so the content repeats every 256 bytes; for example, index
            // 300 holds 44.
            data[i] = (byte) i;
        }
        // The file is rewritten before every test, so each upload starts from the same content.
        file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.pdf");
        Files.write(file.toPath(), data);
    }

    @After
    public void tearDown() {
        ImTestSupport.disconnect();
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads the whole body at the URL in 4096-byte chunks; the loop ends when read reports end
        // of stream with -1.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Turns the three callbacks into queue events that tests tell apart by type: the string "id"
     * when a file id is assigned, an int pair {done, total} for each progress report, then the
     * result info on success or the bare error code otherwise.
     */
    private IMediaService.UploadFileListener listener(ImTestSupport.Queue<Object> events) {
        return new IMediaService.UploadFileListener() {
            @Override
            public void onGetFileId(String id) {
                events.put("id");
            }

            @Override
            public void onProgress(int done, int total) {
                events.put(new int[]{done, total});
            }

            @Override
            public void done(int code, String desc, UploadResultInfo info) {
                events.put(code == 0 ? info : code);
            }
        };
    }

    @Test
    public void aFileUploadReportsProgressAndWhereTheFileIsKept() throws Exception {
        ImTestSupport.Queue<Object> events = new ImTestSupport.Queue<>();
        WChatClient.getMediaService().uploadFile(file.getAbsolutePath(), BOB, SOURCE, "application/pdf", listener(events));
        // The file id is reported before any progress.
        assertEquals("id", events.take());
        Object event = events.take();
        int[] last = null;
        // Progress events are skipped up to the first non-array event, which is the final result;
        // last keeps the final pair, which must show all 20000 bytes done.
        while (event instanceof int[]) {
            last = (int[]) event;
            event = events.take();
        }
        assertArrayEquals(new int[]{data.length, data.length}, last);
        UploadResultInfo info = (UploadResultInfo) event;
        assertEquals(data.length, info.file_size);
        // Downloading the returned URL must give back exactly the uploaded content.
        assertArrayEquals(data, fetch(info.url));
    }

    /** The system's media store: the file above, kept under media id 42. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test sets it before
         * registering the provider.
         */
        static String keptPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Both lookup forms are answered: a selection "_id=?" with the id as the first
            // argument, or the id as the URI's last path segment.
            String id = "_id=?".equals(selection) ? selectionArgs[0] : uri.getLastPathSegment();
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            // Only id 42 yields a row; any other id gives an empty cursor that has just the DATA
            // column.
            if ("42".equals(id)) {
                cursor.addRow(new Object[]{keptPath});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aFilePickedFromDownloadsIsFoundAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String downloads = "com.android.providers.downloads.documents";
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = downloads;
        provider.providerInfo.packageName = "com.android.providers.downloads";
        provider.providerInfo.name = "DownloadStorageProvider";
        // Registers a documents provider for the downloads authority with the package manager, so
        // the framework finds a documents provider behind the URI built below.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        MediaStoreProvider.keptPath = file.getAbsolutePath();
        // Registered under the media store authority, so media store queries made while resolving
        // the URI reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        // The part of the document id after the colon is 42, the only media id MediaStoreProvider
        // answers, with the cached file's path.
        String path = FileUtil.transformUriToFilePath(app, DocumentsContract.buildDocumentUri(downloads, "msf:42"));
        assertEquals(file.getAbsolutePath(), path);

        ImTestSupport.Queue<Object> events = new ImTestSupport.Queue<>();
        WChatClient.getMediaService().uploadFile(path, BOB, SOURCE, "application/pdf", listener(events));
        assertEquals("id", events.take());
        Object event = events.take();
        // Only the final result matters here, so all progress events are skipped.
        while (event instanceof int[]) {
            event = events.take();
        }
        assertEquals(data.length, ((UploadResultInfo) event).file_size);
    }

    @Test
    public void aMissingFileFailsTheUpload() {
        ImTestSupport.Queue<Object> events = new ImTestSupport.Queue<>();
        // Appending ".gone" names a file that does not exist; the id event still comes first, and
        // the next event is ERROR_NOT_FOUND instead of a result info.
        WChatClient.getMediaService().uploadFile(file.getAbsolutePath() + ".gone", BOB, SOURCE, "application/pdf", listener(events));
        assertEquals("id", events.take());
        assertEquals(ImServer.ERROR_NOT_FOUND, events.take());
    }

    @Test
    public void anImageUploadAnswersItsAddress() throws Exception {
        ImTestSupport.Queue<Object> events = new ImTestSupport.Queue<>();
        // Image uploads use their own listener: progress is a single int, and done gives the URL,
        // or null on failure.
        WChatClient.getMediaService().uploadImage(file.getAbsolutePath(), new IMediaService.UploadImageListener() {
            @Override
            public void onProgress(int progress) {
                events.put(progress);
            }

            @Override
            public void done(int code, String desc, String url) {
                events.put(code == 0 ? url : null);
            }
        });
        // Exactly one progress event is expected before the URL, equal to the file length of
        // 20000.
        assertEquals(data.length, events.take());
        String url = (String) events.take();
        assertArrayEquals(data, fetch(url));
    }
}
