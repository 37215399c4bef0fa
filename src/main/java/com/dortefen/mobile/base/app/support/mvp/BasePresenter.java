package com.dortefen.mobile.base.app.support.mvp;

import android.os.Bundle;

/**
 * An MVP presenter: attached to its view, given the page's arguments, detached when the page goes.
 */
public interface BasePresenter {

    void attach(BaseView view);

    void setArgs(Bundle args);

    void onStart();

    void detach();
}
