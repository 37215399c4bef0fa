/*
 * Static helpers for Android file handling: they resolve content and file URIs to paths, display
 * names and MIME types, choose app cache or data locations, copy, delete and zip files, and format
 * sizes. The location helpers use external storage only when sdcardAvailable reports it mounted
 * and the external directory is non-null; otherwise they fall back to internal storage. The URI
 * helpers go through the ContentResolver, and getDataColumn is the shared query that reads the
 * DATA column of the first row. compressFiles drives the recursive addFileToZip, which writes
 * every regular file under a folder into one open ZipOutputStream.
 */
package com.dortefen.wchat.lib.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件 utils
 *
 */
public final class FileUtil {

    // WChat cache destination dir name
    public static final String CACHE_PATH_SEGMENT_IMAGE = "WChat/image";

    /**
     * Binary units: a kilobyte is 1024 bytes, so ONE_MB is 1,048,576 bytes and ONE_GB is
     * 1,073,741,824 bytes; formatFileSize picks the largest unit the size reaches.
     */
    private final static long ONE_KB = 1024;
    private final static long ONE_MB = ONE_KB * 1024;
    private final static long ONE_GB = ONE_MB * 1024;

    /**
     * 解析URI获得文件路径
     *
     * @param context
     * @param selectedUri
     * @return
     */
    public static String transformUriToFilePath(Context context, Uri selectedUri) {
        // The path is chosen by scheme and authority. A file URI yields its path, and a content
        // URI with authority "media" yields its DATA column. Document URIs from external storage
        // or downloads are decoded from their document id. Any other content URI or scheme leaves
        // the result null.
        String sourcePath = null;
        String uriScheme = selectedUri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uriScheme)) {
            if(selectedUri.getAuthority().equals("media")) {
                sourcePath = getDataColumn(context, selectedUri, null, null);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, selectedUri)) { // DocumentProvider
                if (isExternalStorageDocument(selectedUri)) {
                    // ExternalStorageProvider
                    final String docId = DocumentsContract.getDocumentId(selectedUri);
                    // An external storage document id has the form volume:relative path, e.g.
                    // "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg".
                    final String[] split = docId.split(":");
                    final String type = split[0];

                    // Only the primary volume is mapped, to the external storage directory plus
                    // the relative part; other volumes leave sourcePath null.
                    if ("primary".equalsIgnoreCase(type)) {
                        sourcePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                    }

                } else if (isDownloadsDocument(selectedUri)) {
                    final String id = DocumentsContract.getDocumentId(selectedUri);
                    if (!TextUtils.isEmpty(id)) {
                        // A "raw:" id carries the path after its prefix: "raw:/sdcard/a.pdf"
                        // gives "/sdcard/a.pdf". An "msf:" id carries the file's MediaStore id,
                        // whose DATA column is read as for media URIs.
                        if (id.startsWith("raw:")) {
                            return id.replaceFirst("raw:", "");
                        }

                        if (id.startsWith("msf:")) {
                            return getDataColumn(context, MediaStore.Files.getContentUri("external"),
                                    MediaStore.Files.FileColumns._ID + "=?", new String[]{id.replaceFirst("msf:", "")});
                        }

                        // Other download ids are taken as numeric row ids of the public downloads
                        // provider; a non-numeric id makes Long.valueOf throw, and the method
                        // returns null.
                        try {
                            final Uri contentUri = ContentUris.withAppendedId(
                                    Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                            return getDataColumn(context, contentUri, null, null);
                        } catch (NumberFormatException e) {
                            return null;
                        }
                    } else {
                        return getDataColumn(context, null, null, null);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uriScheme)) {
            sourcePath = selectedUri.getPath();
        }
        return sourcePath;
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Queries uri for the single DATA column and returns that string from the first row. It
     * returns null when the cursor is null or empty or the query throws, and the cursor is closed
     * whenever one was opened.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = MediaStore.Images.ImageColumns.DATA;
        final String[] projection = {
                column
        };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 获取指定路径下面的文件夹 在sdcard不可用的情况下 返回手机内部的cache路径
     *
     * @param context
     * @return
     */
    public static File getCacheDir(Context context, String name) {
        // Returns name under the external cache dir when storage is mounted and
        // getExternalCacheDir is non-null, else under the internal cache dir; the directory is not
        // created here.
        File cacheDir = null;
        if (sdcardAvailable()) {
            cacheDir = context.getExternalCacheDir();
            if (cacheDir != null) {
                cacheDir = new File(cacheDir, name);
            }
        }
        if (cacheDir == null) {
            cacheDir = new File(context.getCacheDir(), name);
        }
        return cacheDir;
    }

    /**
     * 获取指定路径下面的文件夹 在sdcard不可用的情况下 返回手机内部的cache路径
     *
     * @param context
     * @return
     */
    public static String getCachePath(Context context, String name) {
        // Makes the same choice as getCacheDir but returns the joined path string, e.g. name "img"
        // gives <cache dir>/img.
        String cachePath = null;
        File cacheDir;
        if (sdcardAvailable()) {
            cacheDir = context.getExternalCacheDir();
            if (cacheDir != null) {
                cachePath = cacheDir.getAbsolutePath() + "/" + name;
            }
        }
        if (cachePath == null) {
            cachePath = context.getCacheDir().getAbsolutePath() + "/" + name;
        }
        return cachePath;
    }

    /**
     * 获取数据路径下面文件对象
     *
     * @param ctx
     * @param name
     * @return
     */
    public static File getFileDir(Context ctx, String name) {
        // Makes the same choice as getCacheDir but is based on the app's files directories,
        // getExternalFilesDir(null) or getFilesDir.
        File cacheDir = null;
        if (sdcardAvailable()) {
            cacheDir = ctx.getExternalFilesDir(null);
            if (null != cacheDir) {
                cacheDir = new File(cacheDir, name);
            }
        }
        if (cacheDir == null) {
            cacheDir = new File(ctx.getFilesDir().getAbsolutePath(), name);
        }
        return cacheDir;
    }

    /**
     * 获取数据路径
     *
     * @param ctx
     * @param name
     * @return
     */
    public static String getFilePath(Context ctx, String name) {
        // String form of getFileDir's choice, joined with "/".
        String filePath = null;
        if (sdcardAvailable()) {
            File cacheDir = ctx.getExternalFilesDir(null);
            if (null != cacheDir) {
                filePath = cacheDir.getAbsolutePath() + "/" + name;
            }
        }
        if (null == filePath) {
            filePath = ctx.getFilesDir().getAbsolutePath() + "/" + name;
        }
        return filePath;
    }

    /**
     * 拷贝文件到指定路径 同步操作 注意线程安全
     *
     * @param srcFileName
     * @param desFileName
     * @return
     */
    public static boolean copyFile(String srcFileName, String desFileName) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // Copies in 256 KB chunks; the destination is created or overwritten, and the loop
            // ends when read returns -1 at end of file.
            byte buffer[] = new byte[1024 * 256];
            fis = new FileInputStream(srcFileName);
            fos = new FileOutputStream(desFileName);
            int size;
            while ((size = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, size);
            }
            fos.flush();
            // Returns true only after every byte has been written and flushed; an IOException
            // while opening, reading or writing returns false, and both streams are closed quietly
            // either way.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtil.closeQuietly(fis);
            CloseUtil.closeQuietly(fos);
        }
        return false;
    }

    /**
     * sd卡是否可用
     *
     * @return
     */
    public static boolean sdcardAvailable() {
        // Only MEDIA_MOUNTED counts, so a read-only mount or any exception from the state query
        // gives false.
        try {
            String sdcardStatus = Environment.getExternalStorageState();
            if (sdcardStatus.equals(Environment.MEDIA_MOUNTED)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 格式化文件大小
     *
     * @param fileSize
     * @return
     */
    public static String formatFileSize(long fileSize) {
        // Examples: 2,147,483,648 is exactly 2 GB and gives "2G"; 1,572,864 gives "1.50M"; 1,536
        // gives "1K" because the KB branch uses integer division; 512 gives "512B"; negative sizes
        // give "0B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileSize >= ONE_GB) {
            if (fileSize % ONE_GB == 0)
                fileSizeString = fileSize / ONE_GB + "G";
            else {
                fileSizeString = df.format(fileSize * 1d / ONE_GB) + "G";
            }
        } else if (fileSize >= ONE_MB) {
            if (fileSize % ONE_MB == 0)
                fileSizeString = fileSize / ONE_MB + "M";
            else
                fileSizeString = df.format(fileSize * 1d / ONE_MB) + "M";
        } else if (fileSize >= ONE_KB) {
            fileSizeString = fileSize / ONE_KB + "K";
        } else if (fileSize >= 0) {
            fileSizeString = fileSize + "B";
        } else {
            fileSizeString = "0B";
        }
        return fileSizeString;
    }

    /**
     * 生成文件名
     *
     * @return
     */
    public static String generateFileName() {
        // Returns a dot followed by a random UUID, 37 characters with no extension; the leading
        // dot makes it a hidden name on Unix-like file systems.
        StringBuffer name = new StringBuffer();
        String uuid = UUID.randomUUID().toString();
        name.append(".").append(uuid);
        return name.toString();
    }

    /**
     * 删除指定文件或文件夹
     *
     * @param file
     */
    public static void deleteFile(File file) {

        // Deletes depth-first so each directory is emptied before its own delete call; the result
        // of delete is ignored, and a missing file does nothing.
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File f : files) {
                    deleteFile(f);
                }
            }
            file.delete();
        }
    }

    /**
     * Zips folder, a directory or a single file, into desFolder/<name>.zip and creates desFolder
     * if needed. It returns null for null arguments, a desFolder that cannot be created or an
     * IOException, and returns the zip file otherwise.
     */
    public static File compressFiles(File folder, File desFolder) {
        if (folder == null || desFolder == null || (!desFolder.exists()
                && !desFolder.mkdirs())) {
            return null;
        }
        File desFile = new File(desFolder, folder.getName() + ".zip");
        ZipOutputStream dZipOutputStream = null;
        try {
            dZipOutputStream = new ZipOutputStream(new FileOutputStream(desFile));
            // Entry names are paths with the parent directory's path removed, so /a/logs/x.txt
            // under folder /a/logs becomes "/logs/x.txt", which keeps the folder name as the top
            // level.
            addFileToZip(folder, folder.getParent(), dZipOutputStream);
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        } finally {
            CloseUtil.close(dZipOutputStream);
        }
        return desFile;
    }

    /**
     * zip file/dir
     *
     * @param currentFile
     * @param basePath
     * @param outputStream
     * @throws IOException
     */
    private static void addFileToZip(File currentFile, String basePath, ZipOutputStream outputStream)
            throws IOException {
        // Missing files are skipped and directories recurse, so empty directories get no entry.
        if (!currentFile.exists()) {
            return;
        }
        if (currentFile.isDirectory()) {
            for (File file : currentFile.listFiles()) {
                addFileToZip(file, basePath, outputStream);
            }
        } else {
            FileInputStream fis = new FileInputStream(currentFile);
            byte buf[] = new byte[4096];
            // Each file needs putNextEntry before its data is written and closeEntry after it.
            ZipEntry entry = new ZipEntry(currentFile.getPath().replaceFirst(basePath, ""));
            outputStream.putNextEntry(entry);
            int len;
            try {
                while ((len = fis.read(buf)) > -1) {
                    outputStream.write(buf, 0, len);
                }
                outputStream.closeEntry();
                outputStream.flush();
            } finally {
                CloseUtil.close(fis);
            }
        }
    }

    /**
     * Starts from the URI's last path segment and replaces it with the provider's DISPLAY_NAME
     * when present. For the media authority it also queries DATA and, when the display name is
     * empty, falls back to the text after the last slash. Other content authorities query
     * DISPLAY_NAME only on KitKat and later, and errors are logged and ignored.
     */
    public static String getRealFileName(Context cxt, Uri uri, String extension) {
        String uriScheme = uri.getScheme();
        String realName = uri.getLastPathSegment();
        if (ContentResolver.SCHEME_CONTENT.equals(uriScheme)) {
            String authority = uri.getAuthority();
            if ("media".equals(authority)) {
                Cursor cursor = cxt.getApplicationContext().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (nameIndex > -1) {
                            String fileName = cursor.getString(nameIndex);
                            if (!TextUtils.isEmpty(fileName)) {
                                realName = fileName;
                            } else {
                                int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                                if (dataIndex > -1) {
                                    String dataName = cursor.getString(dataIndex);
                                    if (!TextUtils.isEmpty(dataName)) {
                                        realName = dataName.substring(dataName.lastIndexOf("/") + 1, dataName.length());
                                    }
                                }
                            }
                        }
                    }
                    cursor.close();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Cursor cursor = null;
                    try {
                        cursor = cxt.getApplicationContext().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            if (nameIndex > -1) {
                                String fileName = cursor.getString(nameIndex);
                                if (!TextUtils.isEmpty(fileName)) {
                                    realName = fileName;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        }
        // The extension is appended in lower case unless the name already ends with it, ignoring
        // case: "IMG_1" with "JPG" gives "IMG_1.jpg", while "photo.JPG" with "jpg" is left as it
        // is.
        if (!TextUtils.isEmpty(extension)) {
            final String dot_extension = "." + extension.toLowerCase();
            if (realName.toLowerCase().endsWith(dot_extension)) {
                /// 如果已经包含文件后缀，不处理
            } else {
                realName = realName + dot_extension;
            }
        }
        return realName;
    }

    /**
     * 获取文件的大小，用文件大小除以1024来表示
     */
    public static long imageSize(String filePath) {
        // Returns the size in whole kilobytes, truncated, so 2047 bytes gives 1; empty paths and
        // missing files give 0.
        if (TextUtils.isEmpty(filePath))
            return 0;
        File file = new File(filePath);
        if (file.exists()) {
            return file.length() / 1024;
        }
        return 0;
    }

    public static String getSDCardDirectory(Context context, String destDir) {
        // When storage is mounted the result is under the external storage root, not under an app
        // directory. Otherwise getCachePath checks again and resolves to the internal cache.
        if (sdcardAvailable()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + destDir;
        }
        return getCachePath(context, destDir);
    }

    /**
     * 根据Uri获取文件的mime-type
     * @param ctx
     * @param uri
     * @return
     */
    public static String getMimeType(Context ctx, Uri uri) {
        String mimeType = null;
        // Content URIs ask their provider. Other URIs look up the extension of the whole URI
        // string, lowercased, in MimeTypeMap, which gives null for unknown extensions.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver cr = ctx.getApplicationContext().getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mimeType;
    }

    /**
     * 根据文件名获取文件的mime-type
     * @param fileName
     * @return
     */
    public static String getFileMimeType(String fileName) {
        // The extension is the text after the last dot and is passed without lowercasing; names
        // with no dot give null.
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        }
        return null;
    }
}
