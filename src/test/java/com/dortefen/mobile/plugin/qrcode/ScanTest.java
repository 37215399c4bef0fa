/*
 * Drives the scanner end to end. Each test opens MisQrActivity through its router route and
 * supplies a QR picture, either as the camera frame set on ScanView or as an album file returned
 * to the activity. It then polls the main looper until the scanner finishes and reads where the
 * text went: a started CodeResultActivity or WebActivity, or a result intent when the route asked
 * for a result callback. A blank album picture must instead raise a toast and leave the scanner
 * open. The camera picture is static state on ScanView and is cleared after every test.
 */
package com.dortefen.mobile.plugin.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.qrcode.display.activity.CodeResultActivity;
import com.dortefen.mobile.plugin.qrcode.display.activity.MisQrActivity;
import com.dortefen.mobile.plugin.qrcode.display.activity.QrCodeContent;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import me.devilsen.czxing.view.ScanView;

/**
 * The scanner: MisQrActivity, opened by its route, reads the QR code in front of the
 * camera (a picture handed to the ScanView stand-in) and hands the text to CodeHandle, which sends
 * it to the screen it names; a picked picture without a code says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScanTest {

    /**
     * ScanView keeps the picture statically, so without this a later test would scan the previous
     * test's code.
     */
    @After
    public void takePictureAway() {
        ScanView.setCameraPicture(null);
    }

    /**
     * Renders text as a 240x240 ARGB bitmap, with one pixel per cell of the matrix ZXing returns.
     * UTF-8 is set as the character set so that non-ASCII text survives encoding.
     */
    static Bitmap qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int[] pixels = new int[240 * 240];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Row-major index: pixel x=3, y=2 goes to 2*240+3 = 483, which matches setPixels
                // with a stride of 240. True cells become opaque black and the rest opaque white.
                pixels[y * 240 + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, 240, 0, 0, 240, 240);
        return bitmap;
    }

    /** The scanner as the app opens it: through its route, from a page. */
    private static MisQrActivity openScanner(boolean resultCallback) {
        // Camera and storage permissions are granted up front so that the scanner does not stop at
        // a permission prompt.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // RESULT_CALLBACK decides whether the scanner returns the text to its caller instead of
        // handing it to CodeHandle. Request code 7 makes this a start that expects a result.
        Router.build("mis://scan/qrcode#push").with(QrCodeContent.RESULT_CALLBACK, resultCallback)
                .requestCode(7).go(page);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertNotNull("the route starts the scanner", started);
        assertEquals(MisQrActivity.class.getName(), started.getComponent().getClassName());
        // The scanner is built from the intent the route produced, so it sees exactly the extras
        // the app would pass.
        return Robolectric.buildActivity(MisQrActivity.class, started).setup().get();
    }

    /**
     * Decoding finishes outside the test's direct control, so the loop keeps draining main-looper
     * tasks and sleeps 10 ms between checks. After 30 seconds it stops and the assertion reports
     * that the scanner never finished.
     */
    private static void waitUntilFinishing(Activity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the scanner finished", activity.isFinishing());
    }

    @Test
    public void cameraScanOfTextShowsItOnTheResultScreen() throws Exception {
        ScanView.setCameraPicture(qrPicture("会议室 A-301"));
        MisQrActivity scanner = openScanner(false);
        waitUntilFinishing(scanner);

        // Without a result callback the text goes to CodeHandle, which leaves the chosen screen as
        // the scanner's next started activity.
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(CodeResultActivity.class.getName(), next.getComponent().getClassName());
        CodeResultActivity result = Robolectric.buildActivity(CodeResultActivity.class, next).setup().get();
        TextView text = result.findViewById(R.id.text_qr_code_result);
        assertEquals("会议室 A-301", text.getText().toString());
    }

    @Test
    public void cameraScanOfWebAddressOpensTheWebPage() throws Exception {
        ScanView.setCameraPicture(qrPicture("https://example.test/doc?id=9"));
        MisQrActivity scanner = openScanner(false);
        waitUntilFinishing(scanner);

        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The web address reaches WebActivity inside a DefaultConfig parcelable under webConfig,
        // not as a plain string extra.
        DefaultConfig config = next.getParcelableExtra("webConfig");
        assertEquals("https://example.test/doc?id=9", config.url);
    }

    @Test
    public void pickedPictureGivesItsTextToTheCallerThatAskedForIt() throws Exception {
        MisQrActivity scanner = openScanner(true);
        pickPicture(scanner, qrPicture("mis_pc_qr_42"));
        waitUntilFinishing(scanner);

        // With the callback requested, the text comes back as an OK result under QR_RESULT instead
        // of being routed, even though it carries the PC login prefix.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("mis_pc_qr_42", shadowOf(scanner).getResultIntent().getStringExtra(QrCodeContent.QR_RESULT));
    }

    /** Taps "album" and picks the picture, saved as a PNG file, in the picker. */
    private static void pickPicture(MisQrActivity scanner, Bitmap picture) throws Exception {
        // The click must start a GET_CONTENT picker. The looper is idled so that work posted by
        // the click runs before the started intent is read.
        scanner.findViewById(R.id.qrcode_text_view_scan_album).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoder sees exactly the rendered black and white cells.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the picker with a file Uri is what makes the scanner decode the picked
        // picture.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void pickedPictureWithoutCodeSaysSo() throws Exception {
        MisQrActivity scanner = openScanner(false);
        // An all-white 200x200 bitmap holds no code to find.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFFFFFFFF);
        pickPicture(scanner, blank);

        long deadline = System.currentTimeMillis() + 30_000;
        // Waits for the toast rather than for finishing, because a failed decode leaves the
        // scanner open, as the last assertion checks.
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("未发现二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
    }
}
