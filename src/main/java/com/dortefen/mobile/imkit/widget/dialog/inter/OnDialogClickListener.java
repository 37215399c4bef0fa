/*
 * Combines cancel and confirm callbacks in one listener for a dialog.
 */
package com.dortefen.mobile.imkit.widget.dialog.inter;

public interface OnDialogClickListener {
    void onCancel();

    void onConfirm();
}
