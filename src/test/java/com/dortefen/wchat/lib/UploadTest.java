package com.dortefen.wchat.lib;

import static com.dortefen.wchat.lib.ImTestSupport.BOB;
import static com.dortefen.wchat.lib.ImTestSupport.SOURCE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dortefen.wchat.api.bean.UploadResultInfo;
import com.dortefen.wchat.api.internal.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
    private final byte[] data = new byte[20000];

    @Before
    public void setUp() throws Exception {
        ImTestSupport.start();
        ImTestSupport.connectAlice();
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.pdf");
        Files.write(file.toPath(), data);
    }

    @After
    public void tearDown() {
        ImTestSupport.disconnect();
    }

    private static byte[] fetch(String url) throws Exception {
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
        assertEquals("id", events.take());
        Object event = events.take();
        int[] last = null;
        while (event instanceof int[]) {
            last = (int[]) event;
            event = events.take();
        }
        assertArrayEquals(new int[]{data.length, data.length}, last);
        UploadResultInfo info = (UploadResultInfo) event;
        assertEquals(data.length, info.file_size);
        assertArrayEquals(data, fetch(info.url));
    }

    @Test
    public void aMissingFileFailsTheUpload() {
        ImTestSupport.Queue<Object> events = new ImTestSupport.Queue<>();
        WChatClient.getMediaService().uploadFile(file.getAbsolutePath() + ".gone", BOB, SOURCE, "application/pdf", listener(events));
        assertEquals("id", events.take());
        assertEquals(ImServer.ERROR_NOT_FOUND, events.take());
    }

    @Test
    public void anImageUploadAnswersItsAddress() throws Exception {
        ImTestSupport.Queue<Object> events = new ImTestSupport.Queue<>();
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
        assertEquals(data.length, events.take());
        String url = (String) events.take();
        assertArrayEquals(data, fetch(url));
    }
}
