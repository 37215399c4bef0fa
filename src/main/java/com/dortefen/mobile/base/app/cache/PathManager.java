/*
 * Singleton that owns three path objects and hands out their folders as absolute path strings
 * ending in a separator. initDirs sets up the common folders, and also the user folders when
 * SpHelper holds a userID. initUserDirs can run again when the user changes: it clears the cached
 * user folders and rebuilds them for the new id. The user-folder getters depend on initUserDirs
 * having run.
 */
package com.dortefen.mobile.base.app.cache;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;

import java.io.File;

public class PathManager {
    private final CommonPath commonPath = new CommonPath();
    private final UserPath userPath = new UserPath();
    private final DataCachePath dataCachePath = new DataCachePath();


    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * makes that thread safe.
     */
    private static class Holder {
        private static final PathManager instance = new PathManager();
    }

    public static PathManager getInstance() {
        return Holder.instance;
    }

    private PathManager() {
    }

    /**
     * Drops the user prefixes and cached folders but leaves commonPath untouched.
     */
    public void clearUserCache() {
        userPath.clear();
        dataCachePath.clear();
    }

    public String getCommonCache() {
        return commonPath.getCache().getAbsolutePath() + File.separator;
    }

    public String getStickerPath() {
        return userPath.getSticker().getAbsolutePath() + File.separator;
    }

    public String getUserFilePath() {
        return userPath.getFile().getAbsolutePath() + File.separator;
    }

    public String getUserPrivateFilePath() {
        return userPath.getPrivateFiles().getAbsolutePath() + File.separator;
    }

    public File getVoicePath() {
        return dataCachePath.getVoicePath();
    }

    public void initDirs(Context context) {
        if (context == null) {
            // A null context fails at once instead of leaving the prefixes unset.
            throw new RuntimeException("init file path exception, you must set activity");
        }
        commonPath.init(context);

        // Read through the application context, so BaseApplication.onCreate must have run. An
        // empty or missing id skips the user folders.
        final String userID = SpHelper.getInstance(BaseApplication.getAppContext()).getString("userID");
        if (!TextUtils.isEmpty(userID)) {
            initUserDirs(context, userID);
        }
    }

    public void initUserDirs(Context context, String userID) {
        if (context == null || userID == null) {
            throw new RuntimeException("init file path exception, you must set activity and user id");
        }
        // Clearing first makes the getters rebuild folders under the new user's prefix instead of
        // returning those cached for the previous user.
        clearUserCache();
        userPath.init(context, userID);
        dataCachePath.init(context, userID);
    }
}
