package com.dortefen.mobile.imlib.model.message;

/**
 * The local extra of a message, stored as JSON: for a red packet, whether it was opened.
 */
public class IMessageExtra {
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
