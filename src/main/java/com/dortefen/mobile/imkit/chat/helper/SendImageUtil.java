/*
 * Reads a picture file's stored size without decoding its pixels, and makes an upright JPEG
 * thumbnail of it in the image cache folder, reporting the result through an IRequestCallBack. The
 * thumbnail is decoded at a power-of-two reduction, rotated by the file's EXIF angle, then
 * written. Failures to decode or write are reported through onFail instead of being thrown.
 */
package com.dortefen.mobile.imkit.chat.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import com.dortefen.mobile.imlib.file.PathManager;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.imlib.model.message.IMessageImageBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * A picture about to be sent: its size as stored, and a small upright thumbnail beside it.
 */
public class SendImageUtil {

    /**
     * Subsampling stops once halving again would bring the longest side below this.
     */
    private static final int THUMB_MAX_SIDE = 240;
    private static final SendImageUtil INSTANCE = new SendImageUtil();

    public static SendImageUtil getInstance() {
        return INSTANCE;
    }

    /** Width and height as stored in the file (before any EXIF rotation), and its byte size. */
    public IMessageImageBody.ImageSize decodeImageAndGetSize(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // A file that is not a picture leaves the bounds at -1, which are clamped to 0 here;
        // File.length gives 0 for a missing file.
        return new IMessageImageBody.ImageSize(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0), new File(filePath).length());
    }

    /**
     * Writes the thumbnail and reports its path; the extras carry "degree", the EXIF rotation of
     * the picture. Fails when the file is not a picture.
     */
    public void createThumb(String filePath, IRequestCallBack callBack) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // Example: for a 4000x3000 picture the sample goes 2, 4, 8, 16 and stops because 4000/32
        // is 125, below 240, so the picture decodes at about 250x188. A picture under 480 on its
        // longest side keeps a sample of 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMB_MAX_SIDE) {
            sample *= 2;
        }
        // Fresh options turn the bounds-only flag off, so the real pixels are decoded this time.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            callBack.onFail(filePath, "-1", "not a picture: " + filePath, null);
            return;
        }
        int degree = readDegree(filePath);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            // The rotated copy is sized to the turned image: for example, 250x188 becomes 188x250
            // at 90 degrees.
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // The time prefix keeps thumbnails of files with the same name apart.
        File thumb = new File(PathManager.getInstance().getImgCache(), "thumb_" + System.currentTimeMillis() + "_" + new File(filePath).getName());
        try (OutputStream out = new FileOutputStream(thumb)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            callBack.onFail(filePath, "-1", e.getMessage(), null);
            return;
        }
        HashMap<String, Object> extras = new HashMap<>();
        // The EXIF angle is reported even though the thumbnail has already been turned upright.
        extras.put("degree", degree);
        callBack.onSuccess(filePath, thumb.getAbsolutePath(), extras);
    }

    private static int readDegree(String filePath) {
        try {
            return new ExifInterface(filePath).getRotationDegrees();
        } catch (Exception e) {
            // An unreadable file or EXIF block counts as no rotation.
            return 0;
        }
    }
}
