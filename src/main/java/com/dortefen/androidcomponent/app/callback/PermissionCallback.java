/*
 * Callback pair that reports, for each permission name, whether it was granted or denied.
 */
package com.dortefen.androidcomponent.app.callback;

import androidx.annotation.NonNull;

public interface PermissionCallback {

    void grantPermission(@NonNull String permission);

    void deniedPermission(@NonNull String permission);
}
