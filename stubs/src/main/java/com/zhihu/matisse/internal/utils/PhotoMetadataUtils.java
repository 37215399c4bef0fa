// Stand-in for Matisse's PhotoMetadataUtils (com.zhihu.android:matisse, not served here): whether a
// Uri is an image or a video, from the content resolver's type, else from the file extension.
package com.zhihu.matisse.internal.utils;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.Locale;

public final class PhotoMetadataUtils {

    private PhotoMetadataUtils() {
    }

    public static boolean isImageType(Context context, Uri uri) {
        String type = mimeType(context, uri);
        return type != null && type.startsWith("image/");
    }

    public static boolean isVideoType(Context context, Uri uri) {
        String type = mimeType(context, uri);
        return type != null && type.startsWith("video/");
    }

    private static String mimeType(Context context, Uri uri) {
        if (uri == null) return null;
        if ("content".equals(uri.getScheme()) && context != null) {
            return context.getContentResolver().getType(uri);
        }
        String path = uri.getPath() == null ? uri.toString() : uri.getPath();
        int dot = path.lastIndexOf('.');
        if (dot < 0) return null;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
