/*
 * Shows a fixed two-button prompt on top of BaseLayoutGravityDialog. The subclass supplies the
 * layout id, finds the back and confirm buttons in onCreate and routes both clicks to its own
 * onClick.
 */
package com.dortefen.mobile.firmim.common.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.plugin.view.dialog.BaseLayoutGravityDialog;

public class SimpleContentDialog extends BaseLayoutGravityDialog implements View.OnClickListener {
    private DialogInterface.OnClickListener positiveListener;

    public SimpleContentDialog(Context context) {
        super(context);
    }
    private Button backButton;
    private Button confirmButton;
    public SimpleContentDialog(Context context, int theme) {
        super(context, theme);
    }

    public SimpleContentDialog(Context context, int theme, int gravity) {
        super(context, theme, gravity);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.dialog_feedback_retry;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back closes the dialog without calling the positive listener.
        if (id == R.id.bt_back) {
            dismiss();

        } else if (id == R.id.bt_confirm) {
            // The listener runs before dismiss, so it sees the dialog still showing; with no
            // listener, confirm just closes it.
            if (positiveListener != null) {
                positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }

            dismiss();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These lookups need the content view from getContentViewId to be set by the time
        // super.onCreate returns.
        backButton = (Button) findViewById(R.id.bt_back);
        confirmButton = (Button) findViewById(R.id.bt_confirm);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public void setPositiveListener(DialogInterface.OnClickListener positiveListener){
        this.positiveListener = positiveListener;
    }
}
