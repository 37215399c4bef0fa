package com.dortefen.mobile.libupload.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.libupload.TransferTestServer;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ImageUploaderTest {

    static class Outcome implements UploadImageListener {
        String url;
        boolean failed;

        public void onProgress(String originPath, float progress) { }
        public void onSuccess(String accessUrl) { url = accessUrl; }
        public void onFail() { failed = true; }
        boolean done() { return url != null || failed; }
    }

    /** A noisy photo, well above the 100 KB under which nothing is compressed. */
    private static File photo(String name, String format) throws Exception {
        BufferedImage image = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, random.nextInt());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(image, format, file);
        return file;
    }

    @Test
    public void imageIsCompressedThenUploadedAndServedBackFromTheAccessUrl() throws Exception {
        StubServer server = TransferTestServer.start();
        File original = photo("photo.jpg", "jpg");
        Outcome outcome = new Outcome();

        ImageUploader.getInstance().start(original.getPath(), true, outcome);
        TransferTestServer.await(outcome::done);

        assertNotNull(outcome.url);
        assertEquals("jpg", TransferTestServer.last(server, "/api/setting/getPicUploadUrl").param("fileSuffix"));
        StubRequest put = TransferTestServer.last(server, "/nowater/mis/upload");
        assertEquals("/nowater/mis/", put.headers.get("pic-path"));
        byte[] sent = put.bytes;
        assertTrue(sent.length > 0 && sent.length < original.length());
        assertFalse(Arrays.equals(Files.readAllBytes(original.toPath()), sent));
        assertArrayEquals(sent, TransferTestServer.fetch(outcome.url));
    }

    @Test
    public void uncompressedUploadSendsTheFileAsItIsAndAFailedUrlRequestFails() throws Exception {
        StubServer server = TransferTestServer.start();
        File original = photo("icon.png", "png");
        Outcome outcome = new Outcome();
        ImageUploader.getInstance().start(original.getPath(), false, outcome);
        TransferTestServer.await(outcome::done);
        assertArrayEquals(Files.readAllBytes(original.toPath()), TransferTestServer.fetch(outcome.url));

        TransferTestServer.start("/unknown");
        Outcome refused = new Outcome();
        ImageUploader.getInstance().start(original.getPath(), false, refused);
        TransferTestServer.await(refused::done);
        assertTrue(refused.failed);
    }
}
