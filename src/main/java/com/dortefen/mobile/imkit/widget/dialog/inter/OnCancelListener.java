/*
 * Single no-argument callback interface for a dialog cancel action.
 */
package com.dortefen.mobile.imkit.widget.dialog.inter;

public interface OnCancelListener {
    void onCancel();
}
