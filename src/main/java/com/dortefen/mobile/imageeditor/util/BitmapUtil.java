/*
 * Loads image files into bitmaps sized to the screen, turns them upright using their EXIF
 * orientation, and saves bitmaps as JPEG files. createBitmapFromPath reads the image bounds first,
 * picks a power-of-two sample size with computeBitmapSimple, decodes in RGB_565, then rotates
 * through rotateBitmapByExif, getBitmapExifRotate and rotate. saveBitmap names the file by
 * timestamp. On Android 10 and later it inserts the image into MediaStore under DCIM/Mis, retrying
 * once with a new name; on older versions it writes into Mis/Image on external storage or in the
 * app cache and broadcasts a media scan request.
 */
package com.dortefen.mobile.imageeditor.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BitmapUtil {


	/**
	 * 说明：计算Bitmap的采样率，避免内存溢出
	 *
	 */
	public static int computeBitmapSimple(int sourceSize, int targetSize) {
		// Works on pixel counts, so a sample size s divides the area by s*s. With source
		// 12,000,000 and target 2,000,000: s=2 leaves 3,000,000, which is still too large; s=4
		// leaves 750,000, so the method returns 4.
		if (targetSize <= 0) {
			return 1;
		}
		int tempSize = 2;
		if (sourceSize <= targetSize) {
			return 1;
		}
		while (true) {
			try {
				if (sourceSize / (tempSize * tempSize) <= targetSize) {
					return tempSize;
				}
				tempSize *= 2;
			} catch (Exception e) {
				break;
			}
		}
		return 1;
	}

	/**
	 * Needs outWidth and outHeight already filled by a bounds-only decode. The size doubles only
	 * while the halved dimensions, divided by it, stay at or above both maxima. For 4000x3000 with
	 * a 1000x1000 limit, reqW=2000 and reqH=1500: s=1 passes and becomes 2, then 1500/2=750 fails,
	 * so the result is 2.
	 */
	public static int computeBitmapSimpleSize(BitmapFactory.Options options,
			int maxWidth, int maxHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSimpleSize = 1;
		if (height > maxHeight || width > maxWidth) {
			try {
				int reqH = height / 2;
				int reqW = width / 2;
				while (reqH / inSimpleSize >= maxHeight
						&& reqW / inSimpleSize >= maxWidth) {
					inSimpleSize *= 2;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}
		}
		return inSimpleSize;
	}

	public static Bitmap createBitmapFromPath(Context context, String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		Bitmap bmp = null;
		int screenWidth = Utils.getScreenWidth(context);
		int screenHeight = Utils.getScreenHeight(context);
		BitmapFactory.Options bitoptions = new BitmapFactory.Options();
		try {
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			bitoptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, bitoptions);
			bitoptions.inSampleSize = computeBitmapSimple(bitoptions.outWidth
					* bitoptions.outHeight, screenWidth * screenHeight * 2);
			bitoptions.inPurgeable = true;
			bitoptions.inPreferredConfig = Bitmap.Config.RGB_565;
			bitoptions.inDither = false;
			// Must be reset before the real decode, or decodeFile would again return no pixels.
			bitoptions.inJustDecodeBounds = false;
			Bitmap avatar = BitmapFactory.decodeFile(path, bitoptions);
			bmp = rotateBitmapByExif(avatar, path, true);
			// rotate returns null when the rotated copy runs out of memory. Because rotate
			// recycles the source only after a successful copy, avatar is still usable here as the
			// unrotated fallback.
			if (bmp == null) {
				bmp = avatar;
			}

		} catch (OutOfMemoryError e) {
			// Retries once at double the sample size. A second OutOfMemoryError is not caught here
			// and reaches the caller.
			bitoptions.inSampleSize = bitoptions.inSampleSize * 2;
			bmp = rotateBitmapByExif(
					BitmapFactory.decodeFile(path, bitoptions), path, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}

	/**
	 * 获取缓存的存储路径
	 */
	private static String getCacheSavePath(Context context) {
		String filePath = context.getCacheDir().getAbsolutePath() + File.separator + "Mis";
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}

		return file.getAbsolutePath();
	}



	/**
	 * 获取外部存储路径（SD卡上）
	 */
	private static String getExternalSavePath() {
		File file = new File(Environment.getExternalStorageDirectory() + File.separator +"Mis");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}



	//插入失败时（如重名）添加时间戳后缀后重试一次
	private static Uri insertWithRetry(ContentResolver resolver, Uri uri, ContentValues values) {
		// On a null result, the retry puts the renamed display name into the caller's values, so
		// later reads of DISPLAY_NAME see the name actually inserted.
		Uri result = resolver.insert(uri, values);
		if (result == null) {
			// 重名时添加时间戳后缀
			String originalName = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
			String newName = appendTimestamp(originalName);
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, newName);
			result = resolver.insert(uri, values);
		}
		return result;
	}

	private static String appendTimestamp(String fileName) {
		long timestamp = System.currentTimeMillis();
		String suffix = "(" + timestamp + ")";
		// "a.jpg" becomes "a(T).jpg", where T is the current time in milliseconds. A name with no
		// dot gets the suffix at the end, and a name starting with its only dot gets it at the
		// front.
		int dotIndex = fileName.lastIndexOf(".");
		if (dotIndex == -1) {
			return fileName + suffix;
		} else if (dotIndex == 0) {
			return suffix + fileName;
		} else {
			return fileName.substring(0, dotIndex) + suffix + fileName.substring(dotIndex);
		}
	}

	/**
	 * 获取图片的exif信息
	 */
	public static int getBitmapExifRotate(String path) {
		ExifInterface exifInterface = null;
		try {
			// If the EXIF data cannot be read, 0 is returned, which callers treat as no rotation.
			exifInterface = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
			return 0;

		}

		int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
		int rotate = 0;

		// Only the three pure rotations are mapped. Flipped, transposed, normal and undefined
		// orientations all give 0.
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			rotate = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			rotate = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			rotate = 270;
			break;

		}
		return rotate;
	}

	/**
	 * 获取保存图片的目录
	 */
	public static String getSaveImagePath(Context context, String pictureName) {
		// Any external storage state other than mounted falls back to the cache directory. The
		// Image subfolder is created later, by saveBitmapFile.
		String savePath = sdcardAvailable() ? getExternalSavePath() : getCacheSavePath(context);
		return savePath + File.separator + "Image" + File.separator + pictureName;
	}

	/**
	 * 说明：rotate 说明：根据旋转角度把原Bitmap旋转size后产生一个新的Bitmap
	 */
	public static Bitmap rotate(Bitmap b, int size, boolean needRecycler) {
		Matrix m = new Matrix();
		// Rotates about the centre. createBitmap fits the output to the rotated bounds, so a 90 or
		// 270 degree turn swaps width and height.
		m.setRotate(size, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
		try {
			Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
					b.getHeight(), m, true);
			if (needRecycler) {
				b.recycle();
			}
			return b2;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 说明：按照图片的exif信息旋转图片
	 */
	public static Bitmap rotateBitmapByExif(Bitmap bitmap, String path,
			boolean flag) {
		int rotate = getBitmapExifRotate(path);
		if (rotate != 0) {
			return rotate(bitmap, rotate, flag);
		}
		return bitmap;
	}


	/**
	 * 保存bitmap to sd card 
	 */
	public static String saveBitmap(Context context, Bitmap bm) {
		// The name has one-second resolution. A clash in MediaStore triggers the renamed retry,
		// while the file path simply overwrites the earlier image.
		String time = getFormattedTime();
		String picName = "image_" + time + ".jpg";
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			//通过MediaStore保存到 /DCIM/Mis
			return saveBitmapByMediaStore(context, bm, picName);
		} else {
			//直接保存到文件 Mis/Image
			String path = saveBitmapFile(context, bm, picName);
			// 通过广播通知系统扫描新文件
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri fileUri = Uri.fromFile(new File(path));
			intent.setData(fileUri);
			context.sendBroadcast(intent);
			return path;
		}
	}

	//android 10 以上版本
	@RequiresApi(api = Build.VERSION_CODES.Q)
	public static String  saveBitmapByMediaStore(Context context, Bitmap bitmap,String picName) {
		if (bitmap == null) return "";
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, picName);
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "Mis" + File.separator);

		ContentResolver resolver = context.getContentResolver();
		Uri uri = insertWithRetry(resolver,MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		if (uri != null) {
			try (OutputStream outputStream = resolver.openOutputStream(uri)) {
				if (outputStream == null) {
					return "";
				}
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				// The returned path is built from the public DCIM directory and the final display
				// name, not read back from the resolver.
				return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
								+ File.separator + "Mis" + File.separator
								+ values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 保存无ExIF信息的高清图片
	 */
	public static String saveBitmapFile(Context context, Bitmap bitmap, String fileName) {
		if (bitmap == null) return "";

		FileOutputStream fos = null;

		try {
			String savePath = getSaveImagePath(context, fileName);
			File file = new File(savePath);

			if (!file.exists()) {
				// Creates the Image folder on first use. An existing file with the same name is
				// truncated by the stream that opens it.
				file.getParentFile().mkdirs();  // 创建父目录
				file.createNewFile();           // 创建目标文件
			}

			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			return savePath;

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs whether the write succeeded or not, so the stream is closed on both paths.
			Utils.closeAll(fos);
		}

		return "";
	}

	public static boolean sdcardAvailable() {
		boolean result = true;
		try {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				result = false;
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	private static String getFormattedTime() {
		// The pattern yyyyMMdd_HHmmss keeps the generated names sortable by time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
		return sdf.format(new Date());
	}
}
