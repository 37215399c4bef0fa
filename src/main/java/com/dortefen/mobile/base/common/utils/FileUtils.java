/*
 * Helpers that work on file-system paths. Most of them first turn a path string into a File
 * through getFile, which treats a null or blank path as no file at all. Because of that, those
 * helpers return false, -1 or an empty list instead of throwing. Deleting and creating folders
 * report whether the wanted end state holds, not whether anything changed on disk. The name
 * helpers look only at the path text and never touch the disk. createFileByRootFile uses
 * createOrExistsDir to prepare the app's download and apk folders.
 */
package com.dortefen.mobile.base.common.utils;

import com.dortefen.mobile.base.app.AppConstant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * File and folder helpers over paths.
 */
public class FileUtils {

    /**
     * Blank means whitespace only, so "  " gives null just like null does, and every caller then
     * reports the file as missing.
     */
    private static File getFile(String path) {
        return path == null || path.trim().isEmpty() ? null : new File(path);
    }

    public static boolean isFileExists(String path) {
        File file = getFile(path);
        return file != null && file.exists();
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * True when the file is gone afterwards (deleted, or never there).
     */
    public static boolean deleteFile(String path) {
        File file = getFile(path);
        // Only plain files are removed, so a directory path gives false here; deleteDir is the
        // call for folders. A path that does not exist gives true.
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    public static boolean deleteFile(String dir, String name) {
        // File joins the two parts with the platform separator, for example "a" and "b.txt" become
        // "a/b.txt".
        return deleteFile(new File(dir, name).getPath());
    }

    public static boolean createOrExistsDir(String path) {
        return createOrExistsDir(getFile(path));
    }

    public static boolean createOrExistsDir(File file) {
        // If a plain file already sits at the path, the result is false because it is not a
        // directory. mkdirs also creates any missing parent folders.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Deletes a folder with everything in it.
     */
    public static boolean deleteDir(String path) {
        return deleteDir(getFile(path));
    }

    /**
     * Deletes depth first, because File.delete removes only empty directories. It stops at the
     * first child that cannot be removed, leaves the rest in place and returns false. If dir is a
     * plain file, listFiles gives null and the final delete removes the file itself.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() ? !deleteDir(file) : !file.delete()) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public static List<File> listFilesInDir(String path) {
        List<File> list = new ArrayList<>();
        File dir = getFile(path);
        // A null path, a missing path or a plain file all give an empty list. The order is
        // whatever listFiles returns, which is unspecified.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                list.add(file);
            }
        }
        return list;
    }

    public static long getFileSize(String path) {
        File file = getFile(path);
        // Gives -1 for a missing path or a directory, so 0 still means an existing empty file.
        return file != null && file.isFile() ? file.length() : -1;
    }

    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // Takes the text after the last separator, for example "/a/b/c.txt" gives "c.txt". A path
        // that ends in a separator gives "".
        int sep = path.lastIndexOf(File.separatorChar);
        return sep == -1 ? path : path.substring(sep + 1);
    }

    public static String getFileNameNoExtension(String path) {
        String name = getFileName(path);
        // Cuts at the last dot, so "a.tar.gz" gives "a.tar" and ".hidden" gives "".
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    /**
     * The part of the file name after its last dot, without the dot; "" when there is none.
     */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    public static String getFileExtension(java.io.File file) {
        return getFileExtension(file.getPath());
    }

    /**
     * Creates the app's download and apk folders when they are missing.
     */
    public static void createFileByRootFile() throws IOException {
        // The download folder is done first. The first folder that cannot be made throws, so the
        // apk folder is not tried after a failure.
        for (String path : new String[]{AppConstant.FileConstant.downloadFilePath, AppConstant.FileConstant.apkFilePath}) {
            if (!createOrExistsDir(path)) {
                throw new IOException("cannot create " + path);
            }
        }
    }
}
