/*
 * Tests the image viewer dialog and its save path. ImageViewerApi.init sets the folder that saved
 * images go to. ImageViewer.Builder takes the models, a Formatter that maps each model to its
 * paths, an overlay and listeners; show opens a dialog whose MultiTouchViewPager holds one
 * SubsamplingScaleImageView per model. The overlay's save button calls SaveImageListener, which
 * here calls ImageViewerUtil.downloadImage with a callback that records the saved path or
 * "failed". The first test pages, zooms and saves a remote image; the second saves a local file
 * and an empty path.
 */
package com.dortefen.mobile.imageviewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dortefen.image.TestImages;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imageviewer.model.MediaViewerModel;
import com.dortefen.mobile.imageviewer.util.ImageViewerUtil;
import com.dortefen.mobile.imageviewer.util.SaveImageCallback;
import com.dortefen.mobile.imageviewer.util.cache.GlideCacheUtil;
import com.dortefen.mobile.imageviewer.widget.overlay.DefaultOverlayView;
import com.dortefen.mobile.imageviewer.widget.overlay.SaveImageListener;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.transfer.TransferHandler;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ImageViewerTest {

    /**
     * Every model gets size 1536, which the full-image button shows as 1.5KB (1536 / 1024).
     */
    private static MediaViewerModel model(String path, boolean full) {
        MediaViewerModel model = new MediaViewerModel();
        model.setImagePath(path);
        model.setFull(full);
        model.setSize(1536);
        return model;
    }

    @Test
    public void pagesThroughImagesAndSavesOneToTheUsersFolder() throws Exception {
        byte[] sea = TestImages.png(40, 20);
        StubServer server = StubServer.start();
        server.store().put(TransferHandler.FILE_PREFIX + "pic/viewer-sea.png",
                new JsonPrimitive(Base64.getEncoder().encodeToString(sea)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Saved copies must land directly in this folder under the app's files directory.
        File folder = new File(activity.getFilesDir(), "user/img");
        ImageViewerApi.init(folder.getPath());
        // A 600×1200 local image is the first page and is not marked full; the remote image is the
        // second page and is marked full.
        File hill = TestImages.write(activity.getCacheDir(), "hill.png", TestImages.png(600, 1200));
        List<MediaViewerModel> models = new ArrayList<>();
        models.add(model(hill.getPath(), false));
        models.add(model(server.url() + "/nowater/mis/file?name=viewer-sea.png", true));

        List<String> changes = new ArrayList<>();
        List<String> saved = new ArrayList<>();
        SaveImageCallback callback = new SaveImageCallback() {
            @Override
            public void onSuccess(String toFile) {
                saved.add(toFile);
            }

            @Override
            public void onFail() {
                saved.add("failed");
            }
        };
        DefaultOverlayView overlay = DefaultOverlayView.createOverlayView(activity, new SaveImageListener() {
            @Override
            public void save(int position) {
                // Saves the full path of the model at the pager position the overlay reports.
                ImageViewerUtil.downloadImage(activity, models.get(position).getFullPath(), true, callback);
            }

            @Override
            public void showFull(int position) {
            }
        });
        // A one-element array, so the dismiss lambda can change it.
        boolean[] dismissed = {false};
        ImageViewer viewer = new ImageViewer.Builder<>(activity, models)
                .setOverlayView(overlay)
                .setFormatter(new ImageViewer.Formatter<MediaViewerModel>() {
                    @Override
                    public String format(MediaViewerModel m) {
                        return m.getImagePath();
                    }

                    @Override
                    public String full(MediaViewerModel m) {
                        return m.getFullPath();
                    }

                    @Override
                    public boolean isFull(MediaViewerModel m) {
                        return m.isFull();
                    }

                    @Override
                    public String thumb(MediaViewerModel m) {
                        return m.getThumbPath();
                    }

                    @Override
                    public String vedioUrl(MediaViewerModel m) {
                        return m.getVideoUrl();
                    }
                })
                .setImageChangeListener((position, last) -> {
                    changes.add(position + ":" + last);
                    MediaViewerModel m = models.get(position);
                    overlay.setPages(position, models.size());
                    overlay.setButtonState(m.getImagePath(), m.getFullPath(), m.getSize(), m.isFull(), m.isVideo());
                })
                .setOnDismissListener(() -> dismissed[0] = true)
                .show();

        // Runs the posted work that shows the dialog and reports the first page.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        MultiTouchViewPager pager = dialog.findViewById(R.id.image_viewer_pager);
        assertEquals(2, pager.getAdapter().getCount());
        TextView full = overlay.findViewById(R.id.tv_image_viewer_full);
        // While the first page, which is not marked full, is shown, the full-image button is
        // hidden.
        assertFalse(full.isShown());

        BaseAdapter<?> adapter = (BaseAdapter<?>) pager.getAdapter();
        SubsamplingScaleImageView page = pager.getChildAt(0).findViewById(R.id.image_viewer_big_image);
        // An offscreen 480×800 canvas; the wait draws on every poll because the scale view gets
        // ready in its draw pass.
        Canvas screen = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        TestImages.waitFor(() -> {
            page.draw(screen);
            return page.isReady();
        });
        // Zooming the first page to its largest scale and drawing it marks the page as scaled in
        // the adapter.
        page.setScaleAndCenter(page.getMaxScale(), page.getCenter());
        page.draw(screen);
        assertTrue(adapter.isItemScaled(0));

        // Moving to the second page must clear the first page's scaled state once the view is
        // drawn again.
        pager.setCurrentItem(1);
        page.draw(screen);
        assertFalse(adapter.isItemScaled(0));
        // The first show reports last -1; the move to page 1 reports last 0.
        assertEquals(List.of("0:-1", "1:0"), changes);
        assertEquals("2/2", ((TextView) overlay.findViewById(R.id.tv_image_viewer_pages)).getText().toString());
        // The second page is marked full, so the button shows its size: 1536 bytes as 1.5KB.
        assertEquals("查看原图(1.5KB)", full.getText().toString());

        overlay.findViewById(R.id.iv_image_viewer_save).performClick();
        // Saving a remote image completes later, so the test waits for the callback.
        TestImages.waitFor(() -> !saved.isEmpty());
        File copy = new File(saved.get(0));
        assertEquals(folder, copy.getParentFile());
        // The copy must hold exactly the bytes the stub served.
        assertArrayEquals(sea, Files.readAllBytes(copy.toPath()));
        String remote = models.get(1).getFullPath();
        // After saving, the remote path counts both as in Glide's cache and as downloaded.
        assertTrue(GlideCacheUtil.isCacheFile(activity, remote));
        assertTrue(ImageViewerUtil.isDownload(remote));

        viewer.dismiss();
        // Dismissing posts work, so the looper is idled before the listener's flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissed[0]);
    }

    @Test
    public void savingAPictureAlreadyOnTheDeviceHandsBackItsOwnPath() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageViewerApi.init(new File(activity.getFilesDir(), "user/img").getPath());
        File local = TestImages.write(activity.getCacheDir(), "own.png", TestImages.png(10, 10));
        List<String> saved = new ArrayList<>();
        SaveImageCallback callback = new SaveImageCallback() {
            @Override
            public void onSuccess(String toFile) {
                saved.add(toFile);
            }

            @Override
            public void onFail() {
                saved.add("failed");
            }
        };

        ImageViewerUtil.downloadImage(activity, "file://" + local.getPath(), true, callback);
        ImageViewerUtil.downloadImage(activity, "", true, callback);

        assertEquals(List.of(local.getPath()), saved);
        assertTrue(ImageViewerUtil.isDownload("file://" + local.getPath()));
    }
}
