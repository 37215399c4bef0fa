/*
 * Saves and loads Parcelable lists as named files in a homeData directory under the user's private
 * file path; clear deletes that whole directory.
 */
package com.dortefen.mobile.firmim.logic.home.home.template;

import android.os.Parcelable;

import com.dortefen.mobile.base.app.cache.PathManager;
import com.dortefen.mobile.base.common.utils.FileUtils;
import com.dortefen.mobile.base.common.utils.ParcelableUtils;

import java.io.File;
import java.util.List;

public final class HomeDataCache {

    private static File cacheDir;

    private static String getCacheFile(String fileName){
        // Rebuilds and creates the directory whenever it is unset or no longer exists, so writes
        // after clear still find a directory.
        if(cacheDir == null || !cacheDir.exists()) {
            cacheDir = new File(PathManager.getInstance().getUserPrivateFilePath() + "homeData" + File.separator);
            if(!cacheDir.exists()){
                cacheDir.mkdirs();
            }
        }
        // Each fileName maps to one file directly inside the cache directory.
        return cacheDir.getAbsolutePath() + File.separator + fileName;
    }

    public static void clear() {
        FileUtils.deleteDir(PathManager.getInstance().getUserPrivateFilePath() + "homeData" + File.separator);
    }

    public static <T extends Parcelable> List<T> getCacheData(String fileName, Class<T> clazz) {
        return ParcelableUtils.readList4File(getCacheFile(fileName), clazz);
    }

    public static <T extends Parcelable> void putCacheData(String fileName, List<T> classList) {
        ParcelableUtils.writeList2File(getCacheFile(fileName), classList, 100);
    }

}
