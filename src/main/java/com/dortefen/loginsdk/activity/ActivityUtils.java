package com.dortefen.loginsdk.activity;

import android.app.Activity;

/**
 * Page transitions of the login pages.
 */
final class ActivityUtils {

    private ActivityUtils() {
    }

    /** The page closes without the dialog-style slide. */
    static void closeDialogAcitvityTrans(Activity activity) {
        activity.overridePendingTransition(0, 0);
    }
}
