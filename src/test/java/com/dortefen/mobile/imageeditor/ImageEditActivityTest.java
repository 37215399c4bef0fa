/*
 * Robolectric tests that drive the image editor from start to finish. setUp grants the storage
 * permissions, writes a 40×20 PNG to the cache and builds a plain host activity. openEditor
 * launches the editor from that host through ImageEditorManager, the way the app does, and waits
 * until the loading dialog has closed. Each test then clicks tools, sends touches to the canvas
 * and checks the result the editor sets when it finishes. One test draws, adds text, turns the
 * photo and saves it; the other turns a tool off and cancels.
 */
package com.dortefen.mobile.imageeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import com.dortefen.image.TestImages;
import com.dortefen.mobile.imageeditor.sticker.StickerView;
import com.dortefen.mobile.imageeditor.ui.ImageEditView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {

    /**
     * A bare activity that only starts the editor; its shadow records the intent the editor is
     * started with.
     */
    private Activity host;
    /**
     * Path of the 40 wide, 20 tall test photo in the cache, rewritten before every test.
     */
    private String photo;

    @Before
    public void setUp() throws Exception {
        // Granted on the application before any editor is built, so every activity the tests
        // create already holds them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        photo = TestImages.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "edit"),
                "photo.png", TestImages.png(40, 20)).getPath();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the editor on the photo as the app does and waits until the photo is on the canvas. */
    private ImageEditActivity openEditor() throws InterruptedException {
        // Robolectric records started activities but does not launch them, so the intent is taken
        // from the host's shadow and the editor is built from it by hand.
        ImageEditorManager.getInstance().openEditPageByPath(host, photo, 5);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        // A null dialog means loading has not begun, so the wait passes only once a dialog exists
        // and has been dismissed.
        TestImages.waitFor(() -> {
            Dialog loading = ShadowDialog.getLatestDialog();
            return loading != null && !loading.isShowing();
        });
        return editor;
    }

    /**
     * One single-pointer stroke: down, one move and up share a down time, with event times 10 and
     * 20 ms later and no meta state.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void drawsAddsTextTurnsAndSavesANewImage() throws Exception {
        // Collects the bytes the editor writes for the saved image, so their dimensions can be
        // read back.
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Anything written to row 1 of the external images table lands in saved.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        ImageEditActivity editor = openEditor();
        ImageEditView canvas = editor.findViewById(R.id.image_canvas);
        ViewSwitcher bar = editor.findViewById(R.id.vs_op);

        // Choosing doodle opens its sub-option row; the drag afterwards must leave the tool bar
        // visible.
        editor.findViewById(R.id.rb_doodle).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_op_sub).getVisibility());
        drag(canvas, 100, 100, 200, 160);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // The text button opens a dialog; confirming "Hi" there must put a StickerView in the
        // canvas's first child slot.
        editor.findViewById(R.id.ib_text).performClick();
        Dialog textDialog = ShadowDialog.getLatestDialog();
        ((EditText) textDialog.findViewById(R.id.et_text)).setText("Hi");
        textDialog.findViewById(R.id.tv_done).performClick();
        assertTrue(canvas.getChildAt(0) instanceof StickerView);

        // Clipping swaps the switcher to its second child (index 1), and done swaps it back to
        // index 0.
        editor.findViewById(R.id.ib_clip).performClick();
        assertEquals(1, bar.getDisplayedChild());
        editor.findViewById(R.id.ib_clip_rotate).performClick();
        // Runs 500 ms of posted main-thread work so the turn finishes before clip done is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        editor.findViewById(R.id.ib_clip_done).performClick();
        assertEquals(0, bar.getDisplayedChild());

        // Done saves and finishes the editor; the wait ends once finishing starts.
        editor.findViewById(R.id.tv_done).performClick();
        TestImages.waitFor(editor::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String path = shadowOf(editor).getResultIntent().getStringExtra("result_image_save_path");
        // Only the shape is checked: DCIM/Mis, then image_, an eight-digit and a six-digit stamp,
        // and .jpg.
        assertTrue(path, path.matches(".*/DCIM/Mis/image_\\d{8}_\\d{6}\\.jpg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decodes only the header, so outWidth and outHeight are filled without building a bitmap.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size(), bounds);
        // The 40×20 photo turned once comes out 20 wide and 40 tall, which shows the turn reached
        // the saved file.
        assertEquals(20, bounds.outWidth);
        assertEquals(40, bounds.outHeight);
    }

    @Test
    public void tappingTheActiveToolTurnsItOffAndCancelLeavesWithoutAResult() throws Exception {
        ImageEditActivity editor = openEditor();
        // The first tap on mosaic shows its options; the second tap on the same tool closes the
        // whole sub-option row.
        editor.findViewById(R.id.rb_mosaic).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rg_mosaic).getVisibility());
        editor.findViewById(R.id.rb_mosaic).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.ll_op_sub).getVisibility());

        // Cancel must finish at once and leave RESULT_CANCELED, with no saving step.
        editor.findViewById(R.id.iv_cancel).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }
}
