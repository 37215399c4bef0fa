/*
 * Drives PickerActivity end to end under Robolectric. setUp puts three 40 by 20 PNGs into the
 * media store, two under DCIM and one under Pictures, and clears FileProvider's static root cache.
 * open starts the picker and waits until the grid holds four items: the three images after a first
 * cell that opens the camera. row measures and lays out a RecyclerView at a fixed 480 by 1600 so
 * its view holders exist, and tap and tapFolder click them. The tests cover the selection limit
 * and folder popup, camera capture through the FileProvider (including a recreate while the camera
 * is open), avatar cropping, and viewing another user's avatar.
 */
package com.dortefen.image.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.image.TestImages;
import com.dortefen.image.photopicker.crop.Crop;
import com.dortefen.image.photopicker.view.PickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PickerActivityTest {

    private Activity host;
    /**
     * File paths read back from the media store, compared with the paths the picker hands back.
     */
    private String sea;
    private String hill;
    private String cat;

    /** The media store holds three images in two folders. */
    @Before
    public void setUp() throws Exception {
        sea = insert("sea.png", "DCIM");
        hill = insert("hill.png", "DCIM");
        cat = insert("cat.png", "Pictures");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // FileProvider keeps each authority's roots statically: drop those of an earlier test's data folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so access has to be opened; it is static, hence the null receiver
        // in get.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static String insert(String name, String folder) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // The folder name with a trailing slash is the folder the picker lists the image under.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder + "/");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // Each image is 40 by 20; the crop test relies on the 20 px height.
            out.write(TestImages.png(40, 20));
        }
        // Reads the DATA column back to get the file path the picker returns for this image.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Idles first so pending adapter updates apply, then lays out at exact sizes, because view
        // holders exist only for laid-out positions and findViewHolderForAdapterPosition returns
        // null otherwise.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static void tap(RecyclerView list, int position) {
        row(list, position).itemView.performClick();
    }

    private static void tapFolder(RecyclerView folders, String name) {
        // Finds the folder by its label text and throws when none matches, so a missing folder
        // fails clearly.
        for (int i = 0; i < folders.getAdapter().getItemCount(); i++) {
            TextView label = row(folders, i).itemView.findViewById(R.id.tv_image_folder_name);
            if (name.contentEquals(label.getText())) {
                tap(folders, i);
                return;
            }
        }
        throw new AssertionError("no folder " + name);
    }

    private PickerActivity open(Intent intent) throws InterruptedException {
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler_view_picker_images);
        // Images load in the background, hence the wait; 4 is the three images plus the camera
        // cell at position 0.
        TestImages.waitFor(() -> grid.getAdapter().getItemCount() == 4);
        return picker;
    }

    @Test
    public void picksUpToTheLimitInAFolderAndHandsThePathsBack() throws Exception {
        // Limit of 2; request code 7 must come back on the started intent.
        ImagePicker.with().setMaxNumber(2).start(host, 7);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        PickerActivity picker = open(started.intent);
        RecyclerView grid = picker.findViewById(R.id.recycler_view_picker_images);

        picker.findViewById(R.id.tv_picker_folder).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView folders = popup.getContentView().findViewById(R.id.recycler_view_image_folder_content);
        // Three folders: all images, DCIM and Pictures.
        assertEquals(3, folders.getAdapter().getItemCount());
        tapFolder(folders, "Pictures");
        assertFalse(popup.isShowing());
        // Pictures holds only the cat image plus the camera cell, so position 1 is the cat.
        assertEquals(2, grid.getAdapter().getItemCount());
        tap(grid, 1);

        picker.findViewById(R.id.tv_picker_folder).performClick();
        tapFolder(folders, "全部图片");
        // A check label of "1" marks the cat, selected first, which is skipped so tapping doesn't
        // deselect it. One more image fills the limit of 2, and the next tap is refused with the
        // toast.
        for (int position = 1; position <= 3; position++) {
            TextView check = row(grid, position).itemView.findViewById(R.id.tv_picker_check);
            if (!"1".contentEquals(check.getText())) {
                tap(grid, position);
            }
        }
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.tv_picker_done).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra("preview_select");
        assertEquals(2, picked.size());
        // The cat comes first because it was selected first; the second is whichever of sea and
        // hill comes first in the grid.
        assertEquals(cat, picked.get(0));
        assertTrue(Arrays.asList(sea, hill).contains(picked.get(1)));
    }

    @Test
    public void cameraPhotoIsSharedThroughTheFileProviderAndHandedBack() throws Exception {
        PickerActivity picker = open(new Intent(host, PickerActivity.class));
        tap(picker.findViewById(R.id.recycler_view_picker_images), 0);

        // Tapping the camera cell starts an image capture that writes to the EXTRA_OUTPUT uri.
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dortefen.mismobile.fileprovider", output.getAuthority());
        // Writes the photo as a camera app would, through the content uri.
        try (OutputStream out = picker.getContentResolver().openOutputStream(output)) {
            out.write(TestImages.png(40, 20));
        }
        // No result data is passed, since the photo is at the EXTRA_OUTPUT uri.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);

        ArrayList<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("preview_select");
        assertEquals(1, paths.size());
        // A width of 40 shows the returned path is the file written above.
        assertEquals(40, BitmapFactory.decodeFile(paths.get(0)).getWidth());
    }

    @Test
    public void cameraPhotoIsHandedBackWhenThePickerWasRecreatedMeanwhile() throws Exception {
        // The photo folder is static state, so an earlier init call could otherwise change where
        // the photo goes.
        PhotoPickerApi.init(null, null); // the default folder, whatever an earlier test set
        ActivityController<PickerActivity> controller =
                Robolectric.buildActivity(PickerActivity.class, new Intent(host, PickerActivity.class)).setup();
        RecyclerView grid = controller.get().findViewById(R.id.recycler_view_picker_images);
        TestImages.waitFor(() -> grid.getAdapter().getItemCount() == 4);
        tap(grid, 0);
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // the system recreates the picker while the camera app is in front
        PickerActivity picker = controller.recreate().get();
        try (OutputStream out = picker.getContentResolver().openOutputStream(
                camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(TestImages.png(40, 20));
        }
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);

        ArrayList<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("preview_select");
        assertEquals(40, BitmapFactory.decodeFile(paths.get(0)).getWidth());
    }

    @Test
    public void avatarPickHandsBackItsSquareCrop() throws Exception {
        // Sets the folder under the app's files dir; the crop must land there, as the last assert
        // checks.
        PhotoPickerApi.init(new File(RuntimeEnvironment.getApplication().getFilesDir(), "img").getPath(), null);
        // Passing true opens the picker for picking an avatar, where tapping an image hands back a
        // crop.
        PickerActivity picker = open(PhotoPickerApi.previewIntent(host, "http://host/avatar.png", true));
        tap(picker.findViewById(R.id.recycler_view_picker_images), 1);

        Uri crop = Crop.getOutput(shadowOf(picker).getResultIntent());
        assertNotNull(crop);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(crop.getPath(), bounds);
        // The 40 by 20 image comes back as a 20 by 20 square, its shorter side.
        assertEquals(20, bounds.outWidth);
        assertEquals(20, bounds.outHeight);
        assertTrue(crop.getPath().contains("/img/"));
    }

    @Test
    public void anotherUsersAvatarIsOnlyViewed() {
        // Passing false gives a plain view intent for the avatar url instead of the picker.
        Intent intent = PhotoPickerApi.previewIntent(host, "http://host/avatar.png", false);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://host/avatar.png", intent.getData().toString());
    }
}
