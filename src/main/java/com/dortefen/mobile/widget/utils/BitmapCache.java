/*
 * Each getter draws its badge on the first call and returns that same static bitmap afterwards, so
 * every caller shares one instance per state. The badge size comes from the density of the first
 * caller's context.
 */
package com.dortefen.mobile.widget.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dortefen.mobile.widget.guideview.DimenUtil;

/**
 * The online-state badges of a contact's head, made once and shared: green online, grey offline,
 * red busy.
 */
public class BitmapCache {
    private static Bitmap online;
    private static Bitmap offline;
    private static Bitmap busy;

    public static Bitmap getOnline(Context context) {
        if (online == null) {
            online = badge(context, Color.parseColor("#2BC16B"));
        }
        return online;
    }

    public static Bitmap getOffline(Context context) {
        if (offline == null) {
            offline = badge(context, Color.parseColor("#A0A4AA"));
        }
        return offline;
    }

    public static Bitmap getBusy(Context context) {
        if (busy == null) {
            busy = badge(context, Color.parseColor("#FC4034"));
        }
        return busy;
    }

    private static Bitmap badge(Context context, int color) {
        // The badge is a 10dp square: at density 1.5 it is 15x15 px, since 10*1.5+0.5 truncates to
        // 15. The circle fills it edge to edge.
        int size = DimenUtil.dp2px(context, 10);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return bitmap;
    }
}
