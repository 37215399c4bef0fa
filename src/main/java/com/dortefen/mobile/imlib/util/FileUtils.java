/*
 * Static file helpers for the messaging code: copying files, reading a file into memory, saving
 * bitmaps to a temp cache folder or the shared gallery, listing MediaStore files by extension,
 * formatting sizes, and building MIME types and file URIs. Video handling starts at
 * parseVideoMetaInfo. It reads the duration with MediaMetadataRetriever, then tries three
 * thumbnail sources in turn: a MediaStore row loaded through Glide, the legacy thumbnail table,
 * and finally the first frame. The chosen bitmap is written as a JPEG by saveScreenshotToTemp. The
 * only shared state is the video extension set, filled once in the static initializer and read by
 * isVideoFormatSupport.
 */
package com.dortefen.mobile.imlib.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.util.Md5;
import com.dortefen.mobile.imlib.file.PathManager;
import com.dortefen.mobile.imlib.model.message.internal.IMFile;
import com.zhihu.matisse.MimeType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

public class FileUtils {
    /**
     * Selects mini-kind thumbnail rows for one video; the video id is the single "?" argument.
     */
    private static final String THUMBNAIL_SELECTION =
            MediaStore.Video.Thumbnails.KIND + " = "
                    + MediaStore.Video.Thumbnails.MINI_KIND
                    + " AND " + MediaStore.Video.Thumbnails.VIDEO_ID + " = ?";
    private static final String EXTENSION_SEPARATOR = ".";
    /**
     * Projection that reads only the thumbnail file path column, used by getVideoThumbnailPath.
     */
    private static final String[] DATA_COLUMN_PROJECTION = new String[]{
            MediaStore.Video.Thumbnails.DATA,
    };
    /**
     * Lower-level extensions taken from the picker library's video MIME types; written only in the
     * static initializer below.
     */
    private static HashSet<String> VIDEO_EXTENSIONS = new HashSet<>();

    /**
     * Returns false for a null file or a file with no parent, true when the parent already exists,
     * and otherwise whatever mkdirs reports.
     */
    private static boolean ensureParentDirectory(File distFile) {
        if (distFile == null) {
            return false;
        }
        File parentDirectory = distFile.getParentFile();
        if (parentDirectory != null) {
            if (!parentDirectory.exists()) {
                return parentDirectory.mkdirs();
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the MediaStore row whose data path equals the file's absolute path. It then has Glide
     * decode that content URI and waits on the future, which blocks the calling thread. It returns
     * null when no row matches or loading fails.
     */
    private static Bitmap getVideoThumbnailFromMediaStore(File videoFile) {
        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        Cursor cursor = null;
        Bitmap bitmap = null;
        try {
            //获取缩略图
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Video.Media._ID
                    }, MediaStore.Video.Media.DATA + " = ?", new String[]{videoFile.getAbsolutePath()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                long videoRowId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                // Only a found row id is turned into a content URI.
                if (videoRowId != -1) {
                    Uri videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoRowId);
                    Future<Bitmap> future = Glide.with(BaseApplication.getAppContext())
                            .as(Bitmap.class)
                            .load(videoUri)
                            .submit();
                    try {
                        bitmap = future.get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bitmap;
    }

    /**
     * The time is in microseconds, so 0 asks for the frame nearest the start; the retriever must
     * already have a data source.
     */
    private static Bitmap getFrameFromRetriever(MediaMetadataRetriever retriever) {
        return retriever.getFrameAtTime(0L);
    }

    /**
     * Second fallback: looks up the same MediaStore id by path and asks the legacy thumbnail API
     * for a full-screen-kind bitmap decoded as ARGB_8888 without dithering. It returns null when
     * the video is not indexed.
     */
    private static Bitmap getVideoThumbnailFromThumbnails(File videoFile) {
        Bitmap bitmap = null;
        Cursor cursor = null;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDither = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        try {
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Video.Media._ID
            }, MediaStore.Video.Media.DATA + " = ?", new String[]{videoFile.getAbsolutePath()}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The id is read as text and parsed back to long for getThumbnail.
                    String videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, Long.parseLong(videoId)
                            , MediaStore.Images.Thumbnails.FULL_SCREEN_KIND, opts);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bitmap;
    }


    static {
        // Runs once at class load, so the set is complete before any call to isVideoFormatSupport.
        VIDEO_EXTENSIONS.addAll(MimeType.MPEG.getExtensions());
        VIDEO_EXTENSIONS.addAll(MimeType.MP4.getExtensions());
        VIDEO_EXTENSIONS.addAll(MimeType.QUICKTIME.getExtensions());
        VIDEO_EXTENSIONS.addAll(MimeType.THREEGPP.getExtensions());
        VIDEO_EXTENSIONS.addAll(MimeType.THREEGPP2.getExtensions());
        VIDEO_EXTENSIONS.addAll(MimeType.MKV.getExtensions());
        VIDEO_EXTENSIONS.addAll(MimeType.WEBM.getExtensions());
        VIDEO_EXTENSIONS.addAll(MimeType.TS.getExtensions());
        VIDEO_EXTENSIONS.addAll(MimeType.AVI.getExtensions());
    }

    /**
     * Takes the text between the last separator and the last dot. For example, "/a/b.mp4" gives
     * separator index 2 and dot index 4, so substring(3, 4) is "b". A path with no separator gives
     * "".
     */
    private static String getFileNameWithoutExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        int filePosi = filePath.lastIndexOf(File.separator);
        int extenPosi = Math.min(filePath.length(), Math.max(filePath.lastIndexOf(EXTENSION_SEPARATOR), 0));
        if (filePosi == -1)
            return "";

        return filePath.substring(filePosi + 1, extenPosi);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the image cache's temp folder and returns the
     * file, or null on any exception. The finally block recycles the bitmap whatever the outcome,
     * so the caller must not draw it afterwards.
     */
    private static File saveScreenshotToTemp(File videoFile, Bitmap bmp) {
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }
        File imageFile = null;
        FileOutputStream fos = null;
        try {
            // The name combines the video name, an MD5 of the File's hashCode, and a timestamp to
            // the second. Two calls for the same video within one second therefore produce the
            // same name, and the later write replaces the earlier one.
            String uniqueKey = "" + videoFile.hashCode();
            uniqueKey = Md5.encoderByMd5(uniqueKey);

            Calendar cal = new GregorianCalendar();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String name = videoFile.getName() + "-" + uniqueKey + "-screenshot-" + sdf.format(cal.getTime());

            String path = PathManager.getInstance().getImgCache() + "/temp/";

            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Marks the temp folder so gallery scanners skip these screenshots.
            writeNoMedia(path);

            imageFile = new File(path, name + ".jpg");
            fos = new FileOutputStream(imageFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            imageFile = null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //返回视频缩略图文件
        return imageFile;
    }

    /**
     * Runs two lookups: the video id by absolute path, then the mini-kind thumbnail row for that
     * id. It returns "" when either lookup finds nothing, and closes both cursors in finally.
     */
    private static String getVideoThumbnailPath(File videoFile) {
        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        Cursor cursor = null;
        Cursor thumbCursor = null;
        String path = "";
        try {
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Video.Media._ID
            }, MediaStore.Video.Media.DATA + " = ?", new String[]{videoFile.getAbsolutePath()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                thumbCursor = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, DATA_COLUMN_PROJECTION
                        , THUMBNAIL_SELECTION, new String[]{videoId}, null);
                if (thumbCursor != null && thumbCursor.moveToFirst()) {
                    path = thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (thumbCursor != null) {
                thumbCursor.close();
            }
        }
        return path;
    }


    /**
     * 格式化文件大小
     *
     * @param fileSize
     * @return
     */
    public static String getDataSize(long fileSize) {
        // Thresholds are powers of 1024. For example, 500 gives "500bytes", and 1536 gives 1.5,
        // which the pattern "####.00" prints as "1.50KB". Sizes from 1024^4 upward give "size:
        // error".
        DecimalFormat df = new DecimalFormat("####.00");
        if (fileSize < 1024) {
            return fileSize + "bytes";
        } else if (fileSize < 1048576) {
            float kbsize = fileSize / 1024f;
            return df.format(kbsize) + "KB";
        } else if (fileSize < 1073741824) {
            float mbsize = fileSize / 1024f / 1024f;
            return df.format(mbsize) + "MB";
        } else if (fileSize < 1099511627776L) {
            float gbsize = (float) fileSize / 1024f / 1024f / 1024f;
            return df.format(gbsize) + "GB";
        } else {
            return "size: error";
        }
    }

    /**
     * Creates the target's parent folder first and throws an IOException with a message if that
     * fails. It copies in 8 KB chunks through buffered streams, overwriting any existing target.
     */
    public static void copyFileWithBuffer(File sourceFile, File targetFile) throws IOException {
        if (!ensureParentDirectory(targetFile)) {
            throw new IOException("目标文件目录创建失败");
        }

        byte[] buffer = new byte[8192];
        InputStream input = new FileInputStream(sourceFile);
        OutputStream output = null;
        try {
            output = new FileOutputStream(targetFile);
            BufferedInputStream bin = new BufferedInputStream(input);
            BufferedOutputStream bout = new BufferedOutputStream(output);
            int len;
            // read returns -1 at end of file, and never 0 for a non-empty buffer, so "> 0" ends
            // the loop at end of file.
            while ((len = bin.read(buffer)) > 0) {
                bout.write(buffer, 0, len);
            }
            bout.flush();
            bout.close();
            output.close();

            bin.close();
            input.close();
        } finally {
            if (output != null) {
                output.close();
            }
            input.close();
        }
    }

    /**
     * Copies in 32 KB chunks without creating folders, so the target's directory must already
     * exist; an existing target is overwritten.
     */
    public static void copyFileUsingFileStreams(File source, File target) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(source);
            output = new FileOutputStream(target);
            byte[] buf = new byte[1024 * 32];
            int bytesRead;
            while ((bytesRead = input.read(buf)) != -1) {
                output.write(buf, 0, bytesRead);
            }
            output.flush();
        } finally {
            if (output != null) {
                output.close();
            }
            if (input != null) {
                input.close();
            }
        }

    }

    /**
     * Builds one "data LIKE ?" clause per extension joined by OR, each with a leading "%". For
     * example, {".pdf", ".doc"} gives two clauses with arguments "%.pdf" and "%.doc". It returns
     * null only when the query yields no cursor, and an empty list when nothing matches.
     */
    public static List<IMFile> getSpecificTypeOfFile(Context context, String[] extension) {
        List<IMFile> list = new ArrayList<>();
        String selection = "";
        String[] selectionArgs = new String[extension.length];
        for (int i = 0; i < extension.length; i++) {
            if (i != 0) {
                selection = selection + " OR ";
            }
            selection = selection + MediaStore.Files.FileColumns.DATA + " LIKE ?";
            selectionArgs[i] = "%" + extension[i];
        }
        //扫描files文件库
        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns.DATA,//路径
                        MediaStore.Files.FileColumns.TITLE,
                        MediaStore.Files.FileColumns.SIZE,
                }, selection, selectionArgs, MediaStore.Files.FileColumns.DATE_MODIFIED);
        if (cursor == null) return null;
        // Rows are sorted by modification time ascending and walked from last to first, so the
        // list comes out newest first.
        if (cursor.moveToLast()) {
            do {
                IMFile file = new IMFile();
                // Indexes 0, 1 and 2 follow the projection order: path, title, size.
                String path = cursor.getString(0);
                file.filePath = path;
                // Takes everything after the last '.' of the full path, so "/sdcard/doc.pdf"
                // gives "pdf".
                file.fileType = path.substring(path.lastIndexOf(".") + 1);
                file.fileName = cursor.getString(1);
                file.fileSize = Long.parseLong(cursor.getString(2));
                list.add(file);
            } while (cursor.moveToPrevious());

        }
        cursor.close();

        return list;

    }

    public static String getStringPathWithOutPrefix(String fileStringPath) {
        if (fileStringPath != null && fileStringPath.startsWith("file://")) {
            return fileStringPath.substring("file://".length());
        } else {
            return fileStringPath;
        }
    }

    public static String getMIMEType(File file) {
        String fileName = file.getName();
        /* 获取文件的后缀名*/
        String end = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        // MimeTypeMap returns null for an extension it does not know.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
    }

    /**
     * Follows the same steps as saveScreenshotToTemp, but writes a quality-100 PNG named from
     * keyName, "-portrait-" and a timestamp to the second. It also recycles the bitmap in finally
     * whatever the outcome.
     */
    public static File saveBitmapLocal(Bitmap bmp, String keyName) {
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }
        File imageFile = null;
        FileOutputStream fos = null;
        try {
            Calendar cal = new GregorianCalendar();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String name = keyName + "-portrait-" + sdf.format(cal.getTime());
            String path = PathManager.getInstance().getImgCache() + "/temp/";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            writeNoMedia(path);
            imageFile = new File(path, name + ".png");
            fos = new FileOutputStream(imageFile);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            imageFile = null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageFile;
    }

    /**
     * Fills only the name and size from the file on disk; it leaves duration and thumbnail fields
     * untouched and returns early for a null record, null path or missing file.
     */
    public static void parseVideoMetaInfo2(IMFile file) {
        if (null == file || file.filePath == null) {
            return;
        }
        File videoFile = new File(file.filePath);
        if (!videoFile.exists()) {
            return;
        }

        file.fileName = videoFile.getName();
        Md5.encoderByMd5("" + videoFile.hashCode());
        file.fileSize = videoFile.length();

    }

    /**
     * Blocks the calling thread, because the first thumbnail source waits on Glide. It returns
     * without changes for a null record, null path or missing file.
     */
    public static void parseVideoMetaInfo(IMFile file) {
        if (null == file || file.filePath == null) {
            return;
        }
        File videoFile = new File(file.filePath);
        if (!videoFile.exists()) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // If the data source cannot be set, the retriever is released and the RuntimeException
            // reaches the caller.
            retriever.setDataSource(file.filePath);
        } catch (RuntimeException e) {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
            throw e;
        }
        // The duration is stored as the retriever's millisecond string.
        file.duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        file.fileName = videoFile.getName();
        file.fileSize = videoFile.length();
        Bitmap bmp = getVideoThumbnailFromMediaStore(videoFile);

        // A null or recycled MediaStore bitmap falls through to the legacy thumbnail table, and a
        // null result from that falls through to the first frame.
        if (bmp == null || bmp.isRecycled()) {
            bmp = getVideoThumbnailFromThumbnails(videoFile);
            if (bmp == null) {
                bmp = getFrameFromRetriever(retriever);
            }
        }
        if (bmp != null) {
            // The dimensions are read before saving, because saveScreenshotToTemp recycles the
            // bitmap.
            file.thumbNailWidth = bmp.getWidth();
            file.thumbNailHeight = bmp.getHeight();
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                File screenShot = saveScreenshotToTemp(videoFile, bmp);
                if (null != screenShot) {
                    file.thumbNailPath = screenShot.getAbsolutePath();
                }
            } else {
                // Without mounted storage no file is written, and thumbNailPath keeps its previous
                // value.
                bmp.recycle();
            }
        }
        try {
            retriever.release();
        } catch (IOException ignored) {
        }
    }

    /**
     * Uses picName as a folder under the external storage root, not as the file name; the file is
     * named from currentTimeMillis with ".jpg". It returns null when storage is not mounted or
     * writing fails. Unlike the other save helpers, it does not recycle the bitmap.
     */
    public static String saveToGallery(Context context, Bitmap bitmap, String picName) {
        String fileName = null;
        String directoryName = null;
        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            directoryName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + picName;
        }
        if (directoryName == null) {
            return fileName;
        }
        File file = new File(directoryName);
        if (!file.exists()) {
            // mkdir creates only this one level, which suffices because the parent is the storage
            // root.
            file.mkdir();
        }
        //存储的文件名 - 时间戳
        fileName = System.currentTimeMillis() + ".jpg";
        File imageFile = new File(file, fileName);
        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(imageFile);
            //压缩图片
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (imageFile.exists()) {
            // Asks the media scanner to index the new image so gallery apps can list it.
            MediaScannerConnection.scanFile(context, new String[]{imageFile.getAbsolutePath()}, null, null);
        }
        return imageFile.getAbsolutePath();
    }

    /**
     * Reads the whole file into memory in 64 KB chunks. It returns null if the file cannot be
     * opened; if a read fails midway, it returns the bytes gathered so far.
     */
    public static byte[] getFileBytes(File file) {
        byte[] buffer = new byte[1024 * 64];
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            int n;
            while ((n = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bos != null) {
            return bos.toByteArray();
        }
        return null;
    }

    /**
     * Starts an ACTION_VIEW intent for a file URI typed by getMIMEType. Any failure to launch,
     * such as no app that handles the type, is caught and shown as a toast.
     */
    public static void openFile(File file, Activity activity) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //设置intent的Action属性
        intent.setAction(Intent.ACTION_VIEW);
        //获取文件file的MIME类型
        String type = FileUtils.getMIMEType(file);
        //设置intent的data和Type属性。
        intent.setDataAndType(Uri.fromFile(file), type);
        //跳转
        try {
            activity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "无法打开，请下载相应程序", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns "" when there is no dot or the only last dot is at index 0. For example, ".nomedia"
     * gives "", and "a.tar.gz" gives "gz".
     */
    public static String getFileExtension(String filename) {
        if ((filename.lastIndexOf(".") == -1) || (filename.lastIndexOf(".") == 0))
            return "";
        else
            return filename.substring((filename.lastIndexOf(".") + 1));
    }

    /**
     * File.length reports 0 for a path that does not exist.
     */
    public static long getDataSize(String filePath) {
        File f = new File(filePath);
        return f.length();
    }

    public static boolean isFileUriAvailable(String fileStringUri) {
        if (TextUtils.isEmpty(fileStringUri)) {
            return false;
        } else {
            File file = new File(fileStringUri);
            if (file.exists()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 获取带前缀的fileUri
     */
    public static Uri getFilePathWithPrefix(String filePath) {
        Uri filePathWithPrefix = null;
        if (filePath != null) {
            if (filePath.startsWith("file")) {
                filePathWithPrefix = Uri.parse(filePath);
            } else if (filePath.startsWith("http")) {
                filePathWithPrefix = Uri.parse(filePath);
            } else {
                filePathWithPrefix = Uri.parse("file://" + filePath);
            }
        }
        return filePathWithPrefix;
    }

    public static boolean isVideoFormatSupport(String filePath) {
        if (TextUtils.isEmpty(filePath)) return false;
        String extension = filePath;
        // For example, "/x/Clip.MP4" gives "mp4" after lowercasing; a path with no dot is compared
        // whole.
        if (filePath.contains(".")) {
            extension = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
        }
        return VIDEO_EXTENSIONS.contains(extension.toLowerCase());
    }

    /**
     * Creates an empty ".nomedia" marker so media scanners skip the folder. The folder must
     * already exist, and a failed create is only printed.
     */
    public static void writeNoMedia(String dir) {
        File file = new File(dir + "/.nomedia");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
