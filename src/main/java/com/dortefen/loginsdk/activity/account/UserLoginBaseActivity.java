package com.dortefen.loginsdk.activity.account;

import android.os.CountDownTimer;

import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.activity.LoginBaseActivity;
import com.dortefen.loginsdk.external.Request;

/**
 * Base of the user login pages: the request they were opened with and their loading state.
 */
public class UserLoginBaseActivity extends LoginBaseActivity {

    protected Request mRequest;

    /** A timer that closes a shown dialog; cancelled when the page goes. */
    protected CountDownTimer mDismissTimer;

    protected void loadingStateToNormal() {
        if (this instanceof IPageAction) {
            ((IPageAction) this).onLoadFinished();
        }
    }
}
