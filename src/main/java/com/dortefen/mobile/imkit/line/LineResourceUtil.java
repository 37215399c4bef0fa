/*
 * Maps a presence code, given as an int or a numeric string, to a status icon and a localized
 * label. Both int methods first ask LineManager whether the local user is offline. If so, every
 * code renders as offline.
 */
package com.dortefen.mobile.imkit.line;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.dortefen.mobile.imkit.R;

public class LineResourceUtil {

    @DrawableRes
    public static int getStatusResId(String status) {
        int iStatus = 0;

        if (status != null) {
            try {
                iStatus = Integer.parseInt(status);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return getStatusResId(iStatus);
    }

    public static String getStatusString(Context context, String status) {
        // Null returns the online label directly. A non-numeric string parses to 0, which also
        // maps to online.
        if (status == null) {
            return context.getString(R.string.user_status_online);
        }
        int i = 0;
        try {
            i = Integer.parseInt(status);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return getStatusString(context, i);
    }

    @DrawableRes
    public static int getStatusResId(int userOnlineStatusRule) {
        if (LineManager.getInstance()
                .isOffline()) return R.drawable.ico_offline_d;

        // For example, code 3 gives the busy icon, 1 or 2 give offline, and any unknown code such
        // as 10 falls back to online.
        switch (userOnlineStatusRule) {
            case 0:
                return R.drawable.ico_online_d;
            case 1:
            case 2:
                return R.drawable.ico_offline_d;
            case 3:
                return R.drawable.ico_busy_d;
            default:
                return R.drawable.ico_online_d;
        }
    }

    public static String getStatusString(Context context, int userOnlineStatusRule) {
        if (LineManager.getInstance()
                .isOffline()) return context.getString(R.string.user_status_offline);

        switch (userOnlineStatusRule) {
            case 0:
                return context.getString(R.string.user_status_online);
            case 1:
            case 2:
                return context.getString(R.string.user_status_offline);
            case 3:
                return context.getString(R.string.user_status_busy);
            default:
                return context.getString(R.string.user_status_online);
        }
    }
}
