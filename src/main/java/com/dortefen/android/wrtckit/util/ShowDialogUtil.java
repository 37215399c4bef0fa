/*
 * Builds and shows AlertDialogs that cannot be cancelled, with one or two buttons, and forwards
 * button taps to View.OnClickListener callbacks. Both public methods use the private builder for
 * the title and message, then show the dialog at once and return it.
 */
package com.dortefen.android.wrtckit.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Confirmation dialogs. A resource id of 0 leaves that text out (title) or uses the default
 * button text.
 */
public class ShowDialogUtil {

    public static AlertDialog showSingleButtonDialog(Context context, int titleRes, int messageRes, int buttonRes,
                                                     final View.OnClickListener listener) {
        AlertDialog.Builder builder = builder(context, titleRes, messageRes);
        // A one-element array lets the anonymous click handler reach the dialog, which exists only
        // after show() returns. It is assigned right after show, before a tap can be handled on
        // the UI thread.
        final AlertDialog[] dialog = new AlertDialog[1];
        builder.setPositiveButton(buttonRes != 0 ? buttonRes : android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The listener receives the dialog's Button for the tapped position. As with any
                // AlertDialog button, the dialog still dismisses itself after the tap.
                if (listener != null) listener.onClick(dialog[0].getButton(which));
            }
        });
        dialog[0] = builder.show();
        return dialog[0];
    }

    public static AlertDialog showDoubleButtonDialog(Context context, int titleRes, int messageRes, int leftRes,
                                                     int rightRes, final View.OnClickListener leftListener,
                                                     final View.OnClickListener rightListener) {
        AlertDialog.Builder builder = builder(context, titleRes, messageRes);
        final AlertDialog[] dialog = new AlertDialog[1];
        // The left button maps to the negative button and the right button to the positive one.
        // Each falls back to the platform's cancel or OK text when its id is 0.
        builder.setNegativeButton(leftRes != 0 ? leftRes : android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (leftListener != null) leftListener.onClick(dialog[0].getButton(which));
            }
        });
        builder.setPositiveButton(rightRes != 0 ? rightRes : android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (rightListener != null) rightListener.onClick(dialog[0].getButton(which));
            }
        });
        dialog[0] = builder.show();
        return dialog[0];
    }

    private static AlertDialog.Builder builder(Context context, int titleRes, int messageRes) {
        // Because it cannot be cancelled, neither back nor a tap outside closes it, so the user
        // must pick a button.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        if (titleRes != 0) builder.setTitle(titleRes);
        if (messageRes != 0) builder.setMessage(messageRes);
        return builder;
    }
}
