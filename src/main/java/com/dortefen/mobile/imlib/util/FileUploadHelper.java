/*
 * Keeps a single in-memory table from local upload ids to integer progress values, created lazily
 * through the holder class. Each accessor is synchronized on that one instance, so threads that
 * report progress and threads that read it share the same table.
 */
package com.dortefen.mobile.imlib.util;

import android.util.SparseIntArray;

/**
 * 图片上传 帮助类
 */
public class FileUploadHelper {
    private FileUploadHelper() {
    }

    private static class Holder {
        private static final FileUploadHelper INSTANCE = new FileUploadHelper();
    }

    public static FileUploadHelper getInstance() {
        return Holder.INSTANCE;
    }

    private final SparseIntArray progressById = new SparseIntArray();

    /**
     * An id that was never put, or was already removed, reads as 0, which is SparseIntArray's
     * default.
     */
    public synchronized int get(int localId) {
        return progressById.get(localId);
    }

    public synchronized void put(int localId, int progress) {
        progressById.put(localId, progress);
    }

    public synchronized void remove(int localId) {
        // Scans the keys one by one and deletes only the first match; an unknown id leaves the
        // table unchanged.
        for (int i = 0; i < progressById.size(); i++) {
            int id = progressById.keyAt(i);
            if (localId == id) {
                progressById.removeAt(i);
                return;
            }
        }
    }
}
