/*
 * Shows an AlertDialog asking the user to accept the protocols before login goes on. The message
 * joins the PopProtocol1 text, the protocol line built for the given source and the PopProtocol2
 * text. Agreeing calls the listener's confirm; refusing toasts the RefuseProtocol text and then
 * calls cancel.
 */
package com.dortefen.loginsdk.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dortefen.loginsdk.config.AppConfig2;
import com.dortefen.loginsdk.utils.LoginProtocolController;
import com.dortefen.loginsdk.utils.ToastUtils2;

/**
 * Asks for consent to the protocols before a login goes on; refusing says the flow stops.
 */
public class ProtocolDialog {

    public interface ConfirmListener {
        void confirm();

        void cancel();
    }

    /** Whether the login the user tried goes on by itself after consent. */
    public static boolean continueAfterConfirm = true;

    private final Activity activity;
    private final int source;
    private final ConfirmListener listener;

    /**
     * The bundle is not kept; the listener must be non-null, as both buttons call it.
     */
    public ProtocolDialog(Activity activity, Bundle bundle, int source, ConfirmListener listener) {
        this.activity = activity;
        this.source = source;
        this.listener = listener;
    }

    public void show() {
        // The message is joined with +, which takes the protocol line's plain text, so the names
        // show without their click spans.
        CharSequence protocols = new LoginProtocolController().build(source);
        // The dialog stays cancelable, so dismissing it by back or an outside tap calls neither
        // confirm nor cancel.
        new AlertDialog.Builder(activity)
                .setMessage(AppConfig2.getString("PopProtocol1") + protocols + AppConfig2.getString("PopProtocol2"))
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.confirm();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToastUtils2.showToast(AppConfig2.getString("RefuseProtocol"));
                        listener.cancel();
                    }
                })
                .show();
    }
}
