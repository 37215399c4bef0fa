/*
 * Builds PNG byte arrays for the image tests with java.awt and ZXing, writes them to files, and
 * waits for background results. png and qr both draw pixel by pixel into an RGB BufferedImage and
 * share encode for PNG output. waitFor idles the Robolectric main looper repeatedly, so callbacks
 * posted from worker threads can run before its condition is checked.
 */
package com.dortefen.image;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Pictures for the image part's tests (plain PNGs and QR codes) and a wait for background answers.
 */
public final class TestImages {

    /**
     * Only static helpers, so no instances.
     */
    private TestImages() {
    }

    public static byte[] png(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Left half one colour, right half the other, split by integer division: a width
                // of 40 gives 20 columns each, and a width of 5 gives 2 and 3.
                image.setRGB(x, y, x < width / 2 ? 0xCC3333 : 0x3366CC);
            }
        }
        return encode(image);
    }

    public static byte[] qr(String text) throws Exception {
        // The loops below read exactly the 240 by 240 cells requested here.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return encode(image);
    }

    public static File write(File dir, String name, byte[] bytes) throws IOException {
        // Creates any missing parent folders and does nothing if the folder exists.
        dir.mkdirs();
        File file = new File(dir, name);
        // Try-with-resources closes the stream even when the write throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private static byte[] encode(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds, for up to 30 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Deadline of 30000 ms from now.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks posted to the main thread, where background work delivers its
            // callbacks. The 10 ms sleep gives worker threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        // Fails the test instead of letting it hang.
        throw new AssertionError("timed out");
    }
}
