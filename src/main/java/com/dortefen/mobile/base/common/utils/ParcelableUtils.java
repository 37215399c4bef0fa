/*
 * Saves Parcelable objects and lists to files as raw marshalled Parcel bytes and reads them back.
 * Each write copies its input on the caller's thread, then runs on an AsyncTaskManager task. The
 * task writes into a uniquely named temp file beside the target, deletes the old target and
 * renames the temp file into its place. Reads run on the caller's thread and return an empty list
 * or null when the file is missing, empty or fails to parse. A file written by writeList2File must
 * be read with readList4File, and one written by writeObj2File with readObj4File, because the byte
 * layouts differ.
 */
package com.dortefen.mobile.base.common.utils;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.base.common.task.AsyncTaskManager;
import com.dortefen.mobile.base.common.task.MyRunnable;
import com.dortefen.mobile.lib.log.MisLog;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * @FileName : com.dortefen.mobile.base.common.utils.ParcelableUtils
 * @Description : Parcelable转从内存持久化工具类
 */
public final class ParcelableUtils {

    private final static String TAG = "ParcelableUtils";

    /**
     * 传入Parcelable集合，存到文件中
     *
     * @param filePath 文件路径，例如 /path/cache
     * @param list     待写入文件的集合
     * @param maxSize  最多写入多少个到文件中
     */
    public static <T extends Parcelable> void writeList2File(String filePath, List<T> list, int maxSize) {
        // Null or empty input returns before any task is queued, so an existing cache file at
        // filePath is left unchanged rather than cleared.
        if (list == null || list.size() == 0) {
            MisLog.d(TAG, "writeList2File list == null || list.size() == 0 , filePath = " + filePath);
            return;
        }
        // The copy is taken before going async, so later changes to the caller's list don't affect
        // what is written. For example, 50 items with maxSize 20 keeps items 0 to 19. A negative
        // maxSize makes subList throw here, on the caller's thread.
        List<T> cacheList = new ArrayList<>(list.subList(0, Math.min(list.size(), maxSize)));

        // The method returns before anything is written, and no result or error reaches the
        // caller; failures are only logged.
        AsyncTaskManager.getInstance().executeTask("writeList2File", new MyRunnable("writeList2File") {
            @Override
            public void run() {
                File file = new File(filePath);
                File folder = file.getParentFile();
                // The parent folder is never created, so a missing folder silently drops the
                // write.
                if (folder == null || !folder.exists()) {
                    return;
                }
                //创建 临时文件
                File temp = new File(folder.getAbsolutePath() + "/temp" + UUID.randomUUID().toString());

                FileOutputStream fileOutputStream = null;
                BufferedOutputStream bufferedOutputStream = null;
                try {
                    // The random UUID in the temp name keeps writes to different targets in the
                    // same folder from sharing a temp file.
                    if (!temp.exists() && !temp.createNewFile()) {
                        MisLog.d(TAG, "writeList2File 缓存文件创建失败 , filePath = " + filePath);
                        return;
                    }
                    fileOutputStream = new FileOutputStream(temp);
                    bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

                    Parcel parcel = Parcel.obtain();
                    // The API-level branch here must match the one in readList4File, since
                    // writeParcelableList and writeList lay out the bytes differently.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        parcel.writeParcelableList(cacheList, 0);
                    } else {
                        parcel.writeList(cacheList);
                    }
                    byte[] bytes = parcel.marshall();
                    bufferedOutputStream.write(bytes);
                    bufferedOutputStream.flush();
                    parcel.recycle();
                    // The old target is deleted before renaming, because File.renameTo may fail
                    // when the destination exists. Between these two calls, no file exists at
                    // filePath.
                    FileUtils.deleteFile(filePath);
                    //重命名为正式文件
                    temp.renameTo(file);
                } catch (Throwable e) {
                    MisLog.e(TAG, "writeList2File crash , filePath = " + filePath, e);
                } finally {
                    // Buffered bytes were flushed before the rename; closing here only releases
                    // the descriptors.
                    safeClose(bufferedOutputStream);
                    safeClose(fileOutputStream);
                }
            }
        });
    }

    /**
     * 传入一个Parcelable对象，存到文件中
     *
     * @param filePath  文件路径，例如 /path/cache
     * @param cacheData 待写入文件的对象
     */
    public static <T extends Parcelable> void writeObj2File(final String filePath, final T cacheData) {
        // A null cacheData is only logged; the task still runs and writes a Parcel holding a null
        // entry, which readObj4File reads back as null.
        if (cacheData == null) {
            MisLog.d(TAG, "writeObj2File cacheData == null , filePath = " + filePath);
        }

        // This follows the same temp-file, delete and rename sequence as writeList2File, but
        // marshals a single object with writeParcelable.
        AsyncTaskManager.getInstance().executeTask("writeObj2File", new MyRunnable("saveCache") {
            @Override
            public void run() {
                File file = new File(filePath);
                File folder = file.getParentFile();
                if (folder == null || !folder.exists()) {
                    return;
                }
                //创建 临时文件
                File temp = new File(folder.getAbsolutePath() + "/temp" + UUID.randomUUID().toString());

                FileOutputStream fileOutputStream = null;
                BufferedOutputStream bufferedOutputStream = null;
                try {
                    if (!temp.exists() && !temp.createNewFile()) {
                        MisLog.d(TAG, "writeObj2File 缓存文件创建失败 , filePath = " + filePath);
                        return;
                    }
                    fileOutputStream = new FileOutputStream(temp);
                    bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

                    Parcel parcel = Parcel.obtain();
                    parcel.writeParcelable(cacheData, 0);
                    byte[] bytes = parcel.marshall();
                    bufferedOutputStream.write(bytes);
                    bufferedOutputStream.flush();
                    parcel.recycle();
                    FileUtils.deleteFile(filePath);
                    //重命名为正式文件
                    temp.renameTo(file);
                } catch (Throwable e) {
                    MisLog.e(TAG, "writeObj2File crash , filePath = " + filePath, e);
                } finally {
                    safeClose(bufferedOutputStream);
                    safeClose(fileOutputStream);
                }
            }
        });
    }

    /**
     * 从文件中，读取集合，生成集合
     *
     * @param filePath 需要读取的文件路径
     * @param clz      文件内元素的类类型
     * @return 文件内生成的集合
     */
    @NonNull
    public static <T extends Parcelable> ArrayList<T> readList4File(@NonNull final String filePath, @NonNull Class<T> clz) {
        File file = new File(filePath);

        ArrayList<T> item = new ArrayList<>();

        FileInputStream fis = null;
        byte[] list = null;
        try {
            if (!file.exists()) {
                MisLog.d(TAG, "readList4File ，缓存文件不存在 ，filePath = " + filePath);
                return item;
            }
            fis = new FileInputStream(file);

            // The buffer is sized from available(), and one read call is relied on to fill it with
            // the whole file.
            int available = fis.available();
            list = new byte[available];

            // An empty file gives a zero-length buffer, so read returns 0 and the empty list is
            // returned.
            if (fis.read(list) <= 0) {
                MisLog.d(TAG, "readList4File ，缓存读取失败 ，filePath = " + filePath);
                return item;
            }
            Parcel parcel = Parcel.obtain();
            // After unmarshall, the data position must be rewound to 0; otherwise reading would
            // start past the end of the data.
            parcel.unmarshall(list, 0, available);
            parcel.setDataPosition(0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Element classes are resolved through clz's class loader, so clz must be loadable
                // by the loader that can see every stored element type.
                parcel.readParcelableList(item, clz.getClassLoader());
            } else {
                parcel.readList(item, clz.getClassLoader());
            }
            parcel.recycle();
        } catch (Exception e) {
            // Parse or I/O errors are logged instead of thrown, and the list is returned as it
            // stands.
            MisLog.e(TAG, "readList4File 获取缓存 crash ，filePath = " + filePath, e);
        } finally {
            safeClose(fis);
        }
        return item;
    }

    /**
     * 从文件中，读取对象
     *
     * @param filePath 需要读取的文件路径
     * @param clz      文件内元素的类类型
     * @return 文件内生成的对象
     */
    @Nullable
    public static <T extends Parcelable> T readObj4File(@NonNull final String filePath, @NonNull Class<T> clz) {
        File file = new File(filePath);

        FileInputStream fis = null;

        T item = null;
        try {
            if (!file.exists()) {
                MisLog.d(TAG, "readObj4File ，缓存文件不存在 ，filePath = " + filePath);
                return item;
            }
            fis = new FileInputStream(file);
            int available = fis.available();
            byte[] list = new byte[available];
            if (fis.read(list) <= 0) {
                MisLog.d(TAG, "readObj4File ，缓存读取失败 ，filePath = " + filePath);
                return item;
            }
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(list, 0, available);
            parcel.setDataPosition(0);
            // The result is null if null was written, and a value of a different type than T would
            // only fail when the caller uses it.
            item = parcel.readParcelable(clz.getClassLoader());
            parcel.recycle();
        } catch (Exception e) {
            MisLog.e(TAG, "readObj4File 获取缓存 crash ，filePath = " + filePath, e);
        } finally {
            safeClose(fis);
        }
        return item;
    }

    /**
     * 关流
     *
     * @param closeable 需要关闭的流
     */
    private static void safeClose(Closeable closeable) {
        // A null stream is skipped, and an IOException from close is logged rather than thrown, so
        // the finally blocks never replace a method's result with an exception.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            MisLog.e(TAG, "safeClose crash", e);
        }
    }
}
