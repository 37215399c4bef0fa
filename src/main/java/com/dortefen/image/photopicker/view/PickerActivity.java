/*
 * Lists the device's images in a four-column grid with a camera cell first. The user picks up to a
 * limit, or in avatar mode takes one image straight to a square crop, and the result goes back
 * through setResult. onCreate reads the mode from the Intent and starts loadImages on a background
 * thread. The folders come back on the UI thread and fill the folder popup and the grid. The
 * selected list, current folder and camera file are shared by the click handlers, the adapter and
 * the camera result, and cameraFile is kept in the saved state.
 */
package com.dortefen.image.photopicker.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortefen.image.photopicker.PhotoPickerApi;
import com.dortefen.image.photopicker.R;
import com.dortefen.image.photopicker.crop.Crop;
import com.dortefen.image.photopicker.data.ImageFolder;
import com.dortefen.image.photopicker.util.PickerUtil;
import com.dortefen.image.photopicker.widget.popup.PickerFolderAdapter;
import com.dortefen.image.photopicker.widget.popup.PickerFolderPopupWindow;
import com.zhihu.matisse.PickerFileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The picker ImagePicker starts: a grid of the device's images from the media store (a camera cell
 * first), a folder popup to narrow it to one folder, and a done button that hands the picked paths
 * back under PickerConstant.EXTRA_PREVIEW_SELECT. In avatar mode a tap on an image hands back its
 * square crop (Crop.getOutput).
 */
public class PickerActivity extends PickerBaseActivity implements View.OnClickListener,
        PickerFolderAdapter.OnItemFolderClickListener {

    /**
     * Result extra telling whether the original-size box was checked.
     */
    public static final String EXTRA_IS_ORIGIN = "intent_name_pick_is_origin";
    private static final int REQUEST_CAMERA = 0x11;
    private static final String STATE_CAMERA_FILE = "state_camera_file";

    private int maxNumber;
    private boolean avatarMode;
    private boolean sendMode;
    /**
     * Picked paths in tap order; a path's index plus one is the number shown on its cell.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    /**
     * Filled once loading ends; index 0 is the folder of all images.
     */
    private final ArrayList<ImageFolder> folders = new ArrayList<>();
    private ImageFolder currentFolder;
    /**
     * The file the camera writes into; it is saved because the activity can be destroyed while the
     * camera app is open.
     */
    private File cameraFile;

    private ImageAdapter adapter;
    private TextView folderButton;
    private TextView doneButton;
    private CheckBox originBox;
    private PickerFolderPopupWindow folderPopup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else, so a camera result arriving after recreation still finds
        // its file.
        if (savedInstanceState != null && savedInstanceState.getString(STATE_CAMERA_FILE) != null) {
            cameraFile = new File(savedInstanceState.getString(STATE_CAMERA_FILE));
        }
        setContentView(R.layout.image_picker_activity);
        Intent intent = getIntent();
        avatarMode = intent.getBooleanExtra("intent_name_pick_avatar", false);
        // Avatar mode ignores the requested count and allows one image; without the extra the
        // limit is 9.
        maxNumber = avatarMode ? 1 : intent.getIntExtra("intent_name_select_num", 9);
        sendMode = intent.getBooleanExtra("intent_name_pick_is_send", false);

        folderButton = findViewById(R.id.tv_picker_folder);
        doneButton = findViewById(R.id.tv_picker_done);
        originBox = findViewById(R.id.cb_picker_origin);
        // The original-size box is hidden unless the caller passes false for this extra.
        originBox.setVisibility(intent.getBooleanExtra("intent_name_pick_hide_origin", true) ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_picker_back).setOnClickListener(this);
        folderButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        // In avatar mode a tap delivers at once, so there is no done button.
        doneButton.setVisibility(avatarMode ? View.GONE : View.VISIBLE);

        RecyclerView grid = findViewById(R.id.recycler_view_picker_images);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        updateDoneButton();
        // Until the query ends, currentFolder is null and the grid holds only the camera cell.
        new Thread(this::loadImages).start();
    }

    /**
     * Reads the media store newest first, off the main thread, and groups the paths by bucket
     * behind a first folder of all images.
     */
    private void loadImages() {
        ImageFolder all = new ImageFolder(getString(R.string.image_picker_all_images));
        LinkedHashMap<String, ImageFolder> buckets = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor skips the loop and leaves only the empty all-images folder.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String bucket = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // Rows without a path, and paths that PickerUtil.isVideo accepts, are skipped.
                if (path == null || PickerUtil.isVideo(path)) {
                    continue;
                }
                all.getImages().add(path);
                // The LinkedHashMap keeps buckets in the order of their newest image: rows A in
                // Camera, B in Screenshots and C in Camera give all [A, B, C], then Camera [A, C]
                // and Screenshots [B].
                ImageFolder folder = buckets.get(bucket);
                if (folder == null) {
                    folder = new ImageFolder(bucket);
                    buckets.put(bucket, folder);
                }
                folder.getImages().add(path);
            }
        }
        ArrayList<ImageFolder> result = new ArrayList<>();
        result.add(all);
        result.addAll(buckets.values());
        // Views may only be touched on the UI thread, so the result is handed over there.
        runOnUiThread(() -> onImagesLoaded(result));
    }

    private void onImagesLoaded(ArrayList<ImageFolder> result) {
        folders.clear();
        folders.addAll(result);
        onItemFolderClick(folders.get(0));
    }

    @Override
    public void onItemFolderClick(ImageFolder folder) {
        // The selection is kept across folders; only what the grid shows changes.
        currentFolder = folder;
        folderButton.setText(folder.getName());
        adapter.notifyDataSetChanged();
        if (folderPopup != null) {
            folderPopup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_picker_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.tv_picker_folder) {
            // Created on the first tap and anchored to the bottom bar; it is given the current
            // folders each time it opens.
            if (folderPopup == null) {
                folderPopup = new PickerFolderPopupWindow(this, findViewById(R.id.layout_picker_bottom), this);
            }
            folderPopup.setData(folders);
            folderPopup.show();
        } else if (id == R.id.tv_picker_done) {
            if (!selected.isEmpty()) {
                deliver(selected);
            }
        }
    }

    private void onImageClick(String path) {
        if (avatarMode) {
            deliverAvatar(path);
            return;
        }
        // A tap on a picked image unpicks it. At the limit, a new pick only shows a toast and
        // leaves the grid as it is: with maxNumber 9 and nine picked, the tenth tap changes
        // nothing.
        if (selected.remove(path)) {
            updateDoneButton();
        } else if (selected.size() >= maxNumber) {
            PickerUtil.showToast(this, getString(R.string.image_picker_max_number, maxNumber));
            return;
        } else {
            selected.add(path);
            updateDoneButton();
        }
        // Refreshes every cell because removing one path shifts the numbers after it: unpicking b
        // from [a, b, c] makes c show 2.
        adapter.notifyDataSetChanged();
    }

    private void updateDoneButton() {
        String label = getString(sendMode ? R.string.image_picker_send : R.string.image_picker_done);
        // With two of nine picked, the label gets "(2/9)" appended; with none it is the bare label
        // and the button is disabled.
        doneButton.setText(selected.isEmpty() ? label : label + "(" + selected.size() + "/" + maxNumber + ")");
        doneButton.setEnabled(!selected.isEmpty());
    }

    /**
     * Hands the paths back under PickerConstant.EXTRA_PREVIEW_SELECT with the original-size box
     * state, then closes.
     */
    private void deliver(ArrayList<String> paths) {
        Intent data = new Intent()
                .putStringArrayListExtra(PickerConstant.EXTRA_PREVIEW_SELECT, paths)
                .putExtra(EXTRA_IS_ORIGIN, originBox.isChecked());
        setResult(RESULT_OK, data);
        finish();
    }

    private void deliverAvatar(String path) {
        // The crop goes to the picker's image folder. On failure a toast is shown and the picker
        // stays open so another image can be chosen.
        Intent data = Crop.cropAvatar(path, PhotoPickerApi.getImageFolder(this));
        if (data == null) {
            PickerUtil.showToast(this, R.string.image_picker_read_failed);
            return;
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The camera writes into a file of the picker's image folder, shared through PickerFileProvider.
     */
    private void takePhoto() {
        // Set before the camera starts, so onActivityResult and onSaveInstanceState can find the
        // file.
        cameraFile = new File(PhotoPickerApi.getImageFolder(this), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, PickerFileProvider.getUriForFile(this, cameraFile))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, other request codes and an empty or absent file all return without
        // a result; File.length gives 0 for a missing file.
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK
                || cameraFile == null || cameraFile.length() == 0) {
            return;
        }
        if (avatarMode) {
            deliverAvatar(cameraFile.getAbsolutePath());
            return;
        }
        // The photo joins a copy of the current picks only if there is room, and the result is
        // delivered at once: with 9 of 9 picked, the photo is left out and the nine are returned.
        ArrayList<String> paths = new ArrayList<>(selected);
        if (paths.size() < maxNumber) {
            paths.add(cameraFile.getAbsolutePath());
        }
        deliver(paths);
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ImageHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.image_picker_item_image, parent, false));
        }

        /**
         * Position 0 is the camera cell; the folder's images follow.
         */
        @Override
        public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
            if (position == 0) {
                // Clears any Glide load still bound to a recycled holder so it can't replace the
                // camera icon.
                Glide.with(PickerActivity.this).clear(holder.image);
                holder.image.setImageResource(R.drawable.image_picker_camera);
                holder.check.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> takePhoto());
                return;
            }
            // Cell p shows image p - 1 of the current folder, because the camera cell comes first.
            String path = currentFolder.getImages().get(position - 1);
            Glide.with(PickerActivity.this).load(path).centerCrop().into(holder.image);
            int index = selected.indexOf(path);
            // In avatar mode no check badge is shown; otherwise it carries the pick number, empty
            // when unpicked.
            holder.check.setVisibility(avatarMode ? View.GONE : View.VISIBLE);
            holder.check.setSelected(index >= 0);
            holder.check.setText(index >= 0 ? String.valueOf(index + 1) : "");
            holder.itemView.setOnClickListener(v -> onImageClick(path));
        }

        @Override
        public int getItemCount() {
            // One extra cell for the camera.
            return 1 + (currentFolder == null ? 0 : currentFolder.getImages().size());
        }

        class ImageHolder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView check;

            ImageHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.iv_picker_image);
                check = itemView.findViewById(R.id.tv_picker_check);
            }
        }
    }
}
