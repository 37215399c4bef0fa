/*
 * Builds a dialog showing a message and an agent's contact details on an inflated layout. The
 * Builder inflates the view once, and each setter writes straight into one of its text views.
 * create wraps that view in a dialog styled with the base dialog theme, applying the stored
 * cancelable flag and cancel listener.
 */
package com.telnetor.sdk.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnetor.sdk.R;

public class AgentsPayDialog extends BaseDialog {
    public AgentsPayDialog(Context context) {
        super(context);
    }

    public AgentsPayDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AgentsPayDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;
        private TextView messageView;
        private TextView agentsNameView;
        private TextView contactsView;
        private TextView landlinesView;
        private TextView cellPhoneView;
        private Button cancelButton;

        private View contentView;
        private DialogInterface.OnCancelListener cancelListener;

        /**
         * The constructor sets this to true, and create passes it on to the dialog.
         */
        private boolean cancelable;

        public Builder(Context context) {
            this.context = context;
            this.cancelable = true;
            // Inflated with no parent; create later makes it the dialog's content.
            contentView = LayoutInflater.from(context).inflate(R.layout.pay58sdk_agents_pay_dialog, null);
            messageView = contentView.findViewById(R.id.tv_message);
            agentsNameView = contentView.findViewById(R.id.tv_agents_name);
            contactsView = contentView.findViewById(R.id.tv_contacts);
            landlinesView = contentView.findViewById(R.id.tv_landlines);
            cellPhoneView = contentView.findViewById(R.id.tv_cell_phone);
            cancelButton = contentView.findViewById(R.id.btn_cancel);
        }

        /**
         * Text and click settings already live on the views, so only cancelable and the cancel
         * listener are applied here; setters called after create still change the views the dialog
         * shows.
         */
        public AgentsPayDialog create() {
            AgentsPayDialog dialog = new AgentsPayDialog(context, R.style.BaseDialog);
            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);
            return dialog;
        }

        public Builder setAgentsName(String agentsName) {
            // An empty string is turned into null, which TextView shows as no text; the same rule
            // holds for the phone, contacts and landline setters.
            agentsNameView.setText(!TextUtils.isEmpty(agentsName) ? agentsName : null);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCellPhone(String cellPhone) {
            cellPhoneView.setText(!TextUtils.isEmpty(cellPhone) ? cellPhone : null);
            return this;
        }

        public Builder setContacts(String contacts) {
            contactsView.setText(!TextUtils.isEmpty(contacts) ? contacts : null);
            return this;
        }

        public Builder setLandlines(String landlines) {
            landlinesView.setText(!TextUtils.isEmpty(landlines) ? landlines : null);
            return this;
        }

        public Builder setMessage(String message) {
            // Unlike the contact setters, the message is passed through unchanged.
            messageView.setText(message);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * Only the cancel button receives this listener.
         */
        public Builder setOnClickListener(View.OnClickListener listener) {
            cancelButton.setOnClickListener(listener);
            return this;
        }
    }
}
