/*
 * Builds a Uri for a file, choosing the form by Android version.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;

public class PickerFileProvider extends FileProvider {
    public static Uri getUriForFile(@NonNull Activity activity, @NonNull File file) {
        // Below Android N a plain file Uri is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }

        // The authority is the package name plus ".fileprovider"; "a.b" gives "a.b.fileprovider".
        return FileProvider.getUriForFile(activity, activity.getApplication().getPackageName()+".fileprovider", file);
    }
}
