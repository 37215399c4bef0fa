/*
 * Base for the screens the login dialog swaps between. createView builds the screen through
 * onCreateView and keeps it for getLoginView. Subclasses build their layout with column, input,
 * button and link, and reach the dialog through the IDialogLoginAction set from outside.
 * withProtocol and loading send their calls to that controller; with none set, withProtocol runs
 * the login at once and loading does nothing.
 */
package com.dortefen.loginsdk.activity.dialogview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.utils.LoginProtocolController;

/**
 * One login screen inside the dialog (phone, account, gateway, biometric), built once and reused.
 */
public abstract class BaseLoginView {

    protected final Activity activity;
    protected IDialogLoginAction mIDialogLoginAction;
    /**
     * Null until createView runs.
     */
    private View loginView;

    protected BaseLoginView(Activity activity) {
        this.activity = activity;
    }

    public void setMIDialogLoginAction(IDialogLoginAction action) {
        this.mIDialogLoginAction = action;
    }

    public View getLoginView() {
        return loginView;
    }

    /**
     * Each call builds a new view and replaces the kept one.
     */
    public View createView() {
        loginView = onCreateView();
        return loginView;
    }

    protected abstract View onCreateView();

    /**
     * Empty by default; subclasses override it to stop work their screen started.
     */
    public void release() {
    }

    /** Leaving the dialog ends the login: the app hears it was cancelled. */
    public void onExitLoginProcess() {
        // Reports the end of the login through the dispatcher with a failure flag, the text for
        // error code 101 and no data.
        LoginDispatcher.dispatchResult(1, false, ErrorCode.getErrorMsg(101), null);
    }

    /** Runs the login unless the protocol still has to be agreed (then it runs on consent). */
    protected void withProtocol(Runnable login) {
        // With no controller set, the login runs at once. A true answer means the controller holds
        // the Runnable and runs it only on consent, so it must not also run here.
        if (mIDialogLoginAction != null
                && mIDialogLoginAction.refuseDoLoginWithProtocol(new Bundle(), LoginProtocolController.LOGIN_TIPS, login)) {
            return;
        }
        login.run();
    }

    /**
     * true shows the loading state and false ends it; without a controller, both do nothing.
     */
    protected void loading(boolean on) {
        if (mIDialogLoginAction != null) {
            if (on) {
                mIDialogLoginAction.onLoading();
            } else {
                mIDialogLoginAction.onLoadFinished();
            }
        }
    }

    protected LinearLayout column() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // These padding values are raw pixels, so the margin looks smaller on denser screens.
        layout.setPadding(32, 16, 32, 16);
        return layout;
    }

    protected EditText input(LinearLayout parent, String hint, int inputType) {
        EditText text = new EditText(activity);
        text.setHint(hint);
        text.setInputType(inputType);
        // Each view is added to the parent in call order, so the order of calls in onCreateView is
        // the order on screen.
        parent.addView(text);
        return text;
    }

    protected Button button(LinearLayout parent, String label, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(label);
        button.setOnClickListener(listener);
        parent.addView(button);
        return button;
    }

    protected TextView link(LinearLayout parent, String label, View.OnClickListener listener) {
        TextView text = new TextView(activity);
        text.setText(label);
        text.setTextColor(0xFF2F6FE4);
        text.setPadding(0, 16, 0, 16);
        text.setOnClickListener(listener);
        parent.addView(text);
        return text;
    }
}
