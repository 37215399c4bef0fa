/*
 * Builds a plain AlertDialog listing each banner contact as one text line, plus an OK button;
 * setData supplies the contacts and create builds the dialog from them.
 */
package com.dortefen.mobile.imkit.chat.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.dortefen.mobile.imlib.model.group.DGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting group's banner opened: its contacts, one line each with name and phone.
 */
public class GroupBannerDialog {

    public static class Builder {
        private final Activity activity;
        /**
         * Never null: setData turns null into an empty list, and a list passed in is kept rather
         * than copied.
         */
        private List<DGroup.MeetingBannerInfo> data = new ArrayList<>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setData(List<DGroup.MeetingBannerInfo> data) {
            this.data = data == null ? new ArrayList<>() : data;
            return this;
        }

        public Dialog create() {
            String[] lines = new String[data.size()];
            for (int i = 0; i < data.size(); i++) {
                DGroup.MeetingBannerInfo info = data.get(i);
                // Name and phone joined by two spaces; a null field shows as the text null.
                lines[i] = info.contactsName + "  " + info.contactsPhone;
            }
            // With an empty list the dialog shows only the OK button; the lines have no click
            // action, and OK just closes the dialog.
            return new AlertDialog.Builder(activity)
                    .setItems(lines, null)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
    }
}
