/*
 * Tests decoding a QR code from a picked image and routing the decoded text. TestImages renders a
 * QR code into a cache file, DecodeQRImageUtil decodes it in the background and hands the text to
 * a callback, and waitFor idles the main looper until it arrives. QrCodeHandle.dealResult then
 * routes the text: a web link starts WebActivity, other text starts CodeResultActivity with the
 * raw text under "scan_result". In both cases the scan page finishes.
 */
package com.dortefen.image.photopicker.util.decodeimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.dortefen.image.TestImages;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.plugin.qrcode.display.activity.CodeResultActivity;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DecodeQRImageUtilTest {

    /** A picked image's code, decoded and handled as the scan page does: a link opens the web page. */
    @Test
    public void decodesTheQrCodeOfAPickedImageAndOpensItsLink() throws Exception {
        File picked = TestImages.write(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png",
                TestImages.qr("https://example.org/join?g=42"));
        Activity scanPage = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();

        // This overload takes a file path, and the callback runs the same handling the scan page
        // uses.
        new DecodeQRImageUtil().decodeQR(picked.getPath(), text -> {
            results.add(text);
            QrCodeHandle.getInstance().dealResult(text, scanPage);
        });

        // Decoding runs off the main thread, so the result is awaited.
        TestImages.waitFor(() -> !results.isEmpty());
        assertEquals("https://example.org/join?g=42", results.get(0));
        Intent web = shadowOf(scanPage).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(scanPage.isFinishing());
    }

    @Test
    public void aCodeThatIsNoLinkGoesToTheResultPageAsRead() {
        Activity scanPage = Robolectric.buildActivity(Activity.class).setup().get();

        // An ftp address padded with spaces is not treated as a web link, and the text reaches the
        // result page unchanged, spaces included.
        QrCodeHandle.getInstance().dealResult(" ftp://files ", scanPage);

        Intent result = shadowOf(scanPage).getNextStartedActivity();
        assertEquals(CodeResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(" ftp://files ", result.getStringExtra("scan_result"));
        assertTrue(scanPage.isFinishing());
    }

    @Test
    public void cancelDropsADecodeStillRunning() throws Exception {
        File picked = TestImages.write(RuntimeEnvironment.getApplication().getCacheDir(), "qr2.png",
                TestImages.qr("first"));
        List<String> results = new ArrayList<>();
        DecodeQRImageUtil util = new DecodeQRImageUtil();

        // Both calls decode the same image, so the "again:" prefix tells which callback reported.
        util.decodeQR(BitmapFactory.decodeFile(picked.getPath()), 0, results::add);
        // Cancelling before the first decode delivers means only the second callback's result is
        // recorded.
        util.cancelDecode();
        util.decodeQR(BitmapFactory.decodeFile(picked.getPath()), 0, text -> results.add("again:" + text));

        TestImages.waitFor(() -> !results.isEmpty());
        assertEquals(List.of("again:first"), results);
    }
}
