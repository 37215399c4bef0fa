/*
 * Builds a per-user voice directory under the app's internal files directory, as
 * filesDir/<userId>/voice. init and clear maintain userDirPath, but getVoicePath recomputes it on
 * every call from the "userTag" preference and the application context, so the result follows that
 * stored value rather than the id passed to init.
 */
package com.dortefen.mobile.imlib.file;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;

import java.io.File;

class DataCachePath extends Path {
    //用户身份相关
    private String userDirPath;
    private File voiceDir;

    private String buildUserDirPath(@NonNull Context context , @NonNull String userId){
        StringBuilder builder = new StringBuilder(getFilesDirectory(context).getAbsolutePath());
        builder.append(File.separator).append(userId).append(File.separator);
        return builder.toString();
    }

    public void clear(){
        userDirPath = null;
        voiceDir = null;
    }

    public File getVoicePath() {
        SpHelper spHelper = SpHelper.getInstance();
        String userID = spHelper.getString("userTag", "");
        userDirPath = buildUserDirPath(BaseApplication.getAppContext(), userID);
        voiceDir = createDirectory(userDirPath, "voice");
        return voiceDir;
    }

    public void init(@NonNull Context context , @NonNull String userId){
        userDirPath = buildUserDirPath(context, userId);
    }
}
