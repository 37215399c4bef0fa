// Stand-in for CZXing's ScanView (not served). The camera is a device that is not here: the
// picture in front of it is the one a run hands in with setCameraPicture. Without one the camera
// cannot open. While scanning, the picture is read by BarcodeReader off the main thread and a
// code found is reported once on the main thread.
package me.devilsen.czxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import me.devilsen.czxing.code.BarcodeReader;
import me.devilsen.czxing.code.CodeResult;
import me.devilsen.czxing.thread.ExecutorUtil;

public class ScanView extends FrameLayout {
    private static volatile Bitmap cameraPicture;

    private final ScanBoxView scanBox;
    private ScanListener scanListener;
    private ScanListener.AnalysisBrightnessListener brightnessListener;
    private boolean cameraOpen;
    private int scanRound;
    private boolean scanning;

    public static void setCameraPicture(Bitmap picture) {
        cameraPicture = picture;
    }

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scanBox = new ScanBoxView(context);
        addView(scanBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ScanBoxView getScanBox() {
        return scanBox;
    }

    public void setScanListener(ScanListener listener) {
        scanListener = listener;
    }

    public void setAnalysisBrightnessListener(ScanListener.AnalysisBrightnessListener listener) {
        brightnessListener = listener;
    }

    /**
     * Opens no device camera, unlike CZXing's ScanView: the camera counts as open only if a
     * picture was handed in with setCameraPicture, else onOpenCameraError is called at once.
     */
    public void openCamera() {
        if (cameraPicture == null) {
            cameraOpen = false;
            if (scanListener != null) {
                scanListener.onOpenCameraError();
            }
            return;
        }
        cameraOpen = true;
    }

    public void closeCamera() {
        cameraOpen = false;
    }

    /**
     * Reads the current picture once per call, where CZXing keeps analysing camera frames; if no
     * code is found, scanning stays true, so later calls do nothing until stopScan.
     */
    public void startScan() {
        if (!cameraOpen || scanning) {
            return;
        }
        scanning = true;
        final int round = ++scanRound;
        final Bitmap frame = cameraPicture;
        ExecutorUtil.getIOExecutor().execute(() -> {
            final boolean dark = isDark(frame);
            final CodeResult result = BarcodeReader.getInstance().read(frame);
            ExecutorUtil.runOnUiThread(() -> {
                if (!scanning || round != scanRound) {
                    return;
                }
                if (brightnessListener != null) {
                    brightnessListener.onAnalysisBrightness(dark);
                }
                if (result != null && scanListener != null) {
                    scanning = false;
                    scanListener.onScanSuccess(result.getText(), result.getFormat());
                }
            });
        });
    }

    public void stopScan() {
        scanning = false;
        scanRound++;
    }

    public void onDestroy() {
        stopScan();
        closeCamera();
        scanListener = null;
        brightnessListener = null;
    }

    private static boolean isDark(Bitmap frame) {
        long sum = 0;
        int count = 0;
        for (int y = 0; y < frame.getHeight(); y += 8) {
            for (int x = 0; x < frame.getWidth(); x += 8) {
                int pixel = frame.getPixel(x, y);
                sum += (((pixel >> 16) & 0xFF) + ((pixel >> 8) & 0xFF) + (pixel & 0xFF)) / 3;
                count++;
            }
        }
        return count > 0 && sum / count < 40;
    }
}
