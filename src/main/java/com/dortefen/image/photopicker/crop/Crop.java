package com.dortefen.image.photopicker.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Square crop of a picked avatar: the centre square of the image, written as JPEG. The result
 * Intent carries the output file's Uri, which getOutput reads back.
 */
public class Crop {

    private Crop() {
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    /**
     * Returns the Intent to hand back, or null when the source can't be read or the output can't
     * be written.
     */
    private static Intent cropSquare(String sourcePath, File output) {
        Bitmap source = BitmapFactory.decodeFile(sourcePath);
        if (source == null) {
            return null;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        output.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(output)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
    }

    public static Intent cropAvatar(String sourcePath, File outputFolder) {
        return cropSquare(sourcePath, new File(outputFolder, "avatar_" + System.currentTimeMillis() + ".jpg"));
    }
}
