package com.dortefen.image.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.image.photopicker.view.PickerActivity;

import java.io.File;

/**
 * Entry of the photo picker for the rest of the app. init gives it the user's image folder (where
 * camera photos and cropped avatars go).
 */
public class PhotoPickerApi {

    private static String imageFolder;

    /**
     * The download folder is the user's too; the picker writes only to the image folder.
     */
    public static void init(String imagePath, String downloadPath) {
        imageFolder = imagePath;
    }

    /**
     * Folder for new photos and crops: the one given to init, else the app's cache.
     */
    public static File getImageFolder(Context context) {
        File folder = TextUtils.isEmpty(imageFolder) ? new File(context.getCacheDir(), "picker") : new File(imageFolder);
        folder.mkdirs();
        return folder;
    }

    /**
     * An avatar: the owner may pick a new one (a square crop comes back, read with Crop.getOutput);
     * anyone else only views the current one, and with no portrait there is nothing to open (null).
     */
    public static Intent previewIntent(Activity activity, String avatarPath, boolean canChange) {
        if (!canChange && TextUtils.isEmpty(avatarPath)) {
            return null;
        }
        if (!canChange) {
            return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(avatarPath), "image/*");
        }
        return new Intent(activity, PickerActivity.class)
                .putExtra("intent_name_pick_avatar", true)
                .putExtra("intent_name_select_num", 1);
    }
}
