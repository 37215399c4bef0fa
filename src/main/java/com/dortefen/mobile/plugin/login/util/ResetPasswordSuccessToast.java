package com.dortefen.mobile.plugin.login.util;

import android.content.Context;
import android.widget.Toast;

import com.dortefen.mobile.plugin.login.R;

/**
 * The toast shown once a new password is saved.
 */
public class ResetPasswordSuccessToast {

    public static void show(Context context) {
        Toast.makeText(context.getApplicationContext(), R.string.reset_password_success, Toast.LENGTH_SHORT).show();
    }
}
