package com.dortefen.image.photopicker.util.decodeimage;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;

import com.dortefen.image.TestImages;
import com.dortefen.mobile.base.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DecodeQRImageUtilTest {

    @Test
    public void decodesTheQrCodeOfAPickedImage() throws Exception {
        File picked = TestImages.write(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png",
                TestImages.qr("https://example.org/join?g=42"));
        List<String> results = new ArrayList<>();

        new DecodeQRImageUtil().decodeQR(picked.getPath(), results::add);

        TestImages.waitFor(() -> !results.isEmpty());
        assertEquals("https://example.org/join?g=42", results.get(0));
    }

    @Test
    public void cancelDropsADecodeStillRunning() throws Exception {
        File picked = TestImages.write(RuntimeEnvironment.getApplication().getCacheDir(), "qr2.png",
                TestImages.qr("first"));
        List<String> results = new ArrayList<>();
        DecodeQRImageUtil util = new DecodeQRImageUtil();

        util.decodeQR(BitmapFactory.decodeFile(picked.getPath()), 0, results::add);
        util.cancelDecode();
        util.decodeQR(BitmapFactory.decodeFile(picked.getPath()), 0, text -> results.add("again:" + text));

        TestImages.waitFor(() -> !results.isEmpty());
        assertEquals(List.of("again:first"), results);
    }
}
