/*
 * Singleton façade over the path helpers: CommonPath for app-wide directories, UserPath and
 * DataCachePath for per-user ones, and WChatUiUtil for media save directories. initDirs must run
 * first; it sets up common paths and, if a user id is stored in preferences, the user paths too,
 * which initUserDirs can also do directly. clearUserCache drops per-user state, so initUserDirs
 * must run again before sticker or file paths are requested.
 */
package com.dortefen.mobile.imlib.file;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.mobile.base.common.utils.SpHelper;

import java.io.File;

/**
 * 文件统一在此类管理，其他类勿得再设置文件某级目录
 * 其他类如果需要获取某个文件存放目录，请在此类提供方法来获取
 * 调用者只需要知道文件的根目录，其他存放细节实现交由此类管理和处理
 */
public class PathManager {

    //应用级别文件
    private final CommonPath commonPath = new CommonPath();
    //用户身份相关
    private final UserPath userPath = new UserPath();
    /**
     * Voice directory state; its getter reads the user id from preferences itself.
     */
    private final DataCachePath dataCachePath = new DataCachePath();

    /**
     * Holder idiom: the instance is created when Holder is first loaded, which the JVM does once
     * and thread-safely.
     */
    public static PathManager getInstance() {
        return Holder.INSTANCE;
    }

    private PathManager() {
    }

    public void clearUserCache(){
        userPath.clear();
        dataCachePath.clear();
    }

    //通用缓存目录
    public String getCommonCache() {
        // Returned paths end in a separator so callers can append file names directly.
        return commonPath.getCache().getAbsolutePath() + File.separator;
    }

    //图片缓存目录
    public String getImgCache() {
        return commonPath.getImageCachPath().getAbsolutePath() + File.separator;
    }


    //表情文件
    public String getStickerPath() {
        return userPath.getSticker().getAbsolutePath() + File.separator;
    }

    //文件
    public String getUserFilePath() {
        return userPath.getFile().getAbsolutePath() + File.separator;
    }


    //语音文件
    public File getVoicePath(){
        return dataCachePath.getVoicePath();
    }


    public void initDirs(Context context) {
        if (context == null) {
            throw new RuntimeException("init file path exception, you must set context");
        }
        commonPath.init(context);

        // Resolving these also memoizes the paths in WChatUiUtil's static fields, so later lookups
        // return the same strings.
        WChatUiUtil.createFileDirectory(WChatUiUtil.getSaveVideoFileDirectory(context));
        WChatUiUtil.createFileDirectory(WChatUiUtil.getSaveImageFileDirectory(context));

        SpHelper spHelper = SpHelper.getInstance();
        String userID = spHelper.getString("userID");
        if (!TextUtils.isEmpty(userID)) {
            initUserDirs(context, userID);
        }
    }


    public void initUserDirs(Context context , String userId) {
        if (context == null || userId == null) {
            throw new RuntimeException("init file path exception, you must set context and user id");
        }
        userPath.init(context, userId);
        dataCachePath.init(context , userId);

    }

    private static class Holder {
        private static final PathManager INSTANCE = new PathManager();
    }

}
