package com.dortefen.mobile.base.app.support.base;

import android.os.Bundle;

/**
 * The presenter of a BaseMvpActivity, following its activity's lifecycle; mView is null once
 * detached.
 */
public abstract class BaseMvpPresenter<V extends BaseMvpView> {

    protected V mView;
    protected Bundle mArgs;

    public void attach(V view) {
        mView = view;
    }

    public void detach() {
        mView = null;
    }

    public void setArgs(Bundle args) {
        mArgs = args;
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestory() {
    }
}
