/*
 * Builds a two-button alert once in the constructor and keeps it for show(). The listener hears
 * true from the delete button and false from the cancel button, and the caller decides what
 * clearing means. Closing the dialog any other way reaches the listener with nothing.
 */
package com.dortefen.mobile.search.ui.main.history;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dortefen.mobile.search.R;

/**
 * Asks whether the search history is to be cleared and reports the answer.
 */
public class DeleteHistoryDialog {

    public interface OnClickListener {
        void onClick(boolean delete);
    }

    private final AlertDialog dialog;

    /**
     * Both button callbacks capture this listener; a null listener fails only when a button is
     * pressed.
     */
    public DeleteHistoryDialog(Context context, final OnClickListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.search_delete_history)
                .setPositiveButton(R.string.search_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onClick(true);
                    }
                })
                .setNegativeButton(R.string.search_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onClick(false);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
