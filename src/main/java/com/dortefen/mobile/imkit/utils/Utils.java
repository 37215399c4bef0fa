/*
 * Static helpers built on a stored application context: resource strings, drawables and HTML,
 * screen size, view snapshots, and opening a file in another app. init must be called with the
 * Application first. Until then getString returns an empty string, getDrawable returns null and
 * getHtmlString returns an empty span. openFile depends on getMIMEType and on the FileProvider
 * authority constant.
 */
package com.dortefen.mobile.imkit.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class Utils {

    /**
     * Set only by init and read by the resource helpers, and null until then.
     */
    private static Context appContext;

    /**
     * Must match the authority of a FileProvider declared for the app, or getUriForFile in
     * openFile throws and openFile falls back to the file URI.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.dortefen.mismobile.fileprovider";

    public static void init(Application app) {
        appContext = app;
    }


    /**
     * Uses the given context's display metrics, not the stored one, with index 0 holding the width
     * and index 1 the height in pixels.
     */
    public static int[] getWidthAndHeight(Context context) {
        int[] widthAndHeight = new int[2];
        widthAndHeight[0] = context.getResources().getDisplayMetrics().widthPixels;
        widthAndHeight[1] = context.getResources().getDisplayMetrics().heightPixels;
        return widthAndHeight;
    }


    public static String getString(int resId, Object... formatArgs) {
        return appContext != null ? appContext.getResources().getString(resId, formatArgs) : "";
    }

    public static Drawable getDrawable(int resId) {
        Drawable drawable = null;
        if (appContext != null) {
            drawable = appContext.getResources().getDrawable(resId);
        }
        return drawable;
    }


    public static Spanned getHtmlString(int resId, Object... formatArgs) {
        if(appContext == null){
            return new SpannableString("");
        }
        String htmlSring = appContext.getResources().getString(resId, formatArgs);
        // On N and later, FROM_HTML_MODE_LEGACY keeps the same parsing as the single-argument
        // fromHtml used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlSring, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(htmlSring);
        }
    }

    /**
     * Copies the drawing cache into a new bitmap so the result outlives the cache. The cache is
     * switched off again only when a bitmap was produced, so a null cache leaves it enabled and
     * the method returns null.
     */
    public static Bitmap getCacheBitmapFromView(View view) {
        final boolean drawingCacheEnabled = true;
        view.setDrawingCacheEnabled(drawingCacheEnabled);
        view.buildDrawingCache(drawingCacheEnabled);
        final Bitmap drawingCache = view.getDrawingCache();
        Bitmap bitmap;
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache);
            view.setDrawingCacheEnabled(false);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 通过文件名后缀获取对应mimetype(系统库)
     * @param file 文件
     * @return mimetype
     */
    public static String getMIMEType(File file) {

        String type;
        String name = file.getName();

        // Takes the text after the last dot, lowercased. With no dot, lastIndexOf gives -1 and the
        // whole name is used, so "Report.PDF" gives "pdf" and "README" gives "readme". Unknown
        // extensions make MimeTypeMap return null.
        String end = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();

        MimeTypeMap mime = MimeTypeMap.getSingleton();
        type = mime.getMimeTypeFromExtension(end);

        return type;
    }

    public static void openFile(File file, Context context) {

        // A file URI is built first, then replaced on N and later by a FileProvider content URI,
        // since file URIs can't be passed to other apps there. If getUriForFile throws, the file
        // URI is kept.
        Uri uri = null;

        try {
            uri = Uri.fromFile(file);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, Utils.FILE_PROVIDER_AUTHORITY, file);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (uri == null) {
            Toast.makeText(context, "无法打开文件，请下载相应应用程序!", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Intent intent = new Intent();
            // NEW_TASK lets a context that is not an Activity start the viewer, and the read grant
            // opens the content URI to that viewer. A null MIME type leaves the intent with only
            // the data set.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = getMIMEType(file);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "无法打开文件，请下载相应应用程序!", Toast.LENGTH_SHORT).show();
        }
    }
}
