/*
 * Gives other code access to the hosting Activity and to the widgets of a web page screen, from
 * the bridge web view to the title bar parts, without depending on the concrete screen class.
 */
package com.dortefen.mobile.plugin.weblib.ui;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.dortefen.mobile.base.misandroidjslibrary.BridgeWebView;
import com.dortefen.mobile.loadingview.LoadingView;

public interface IMainView {

    LoadingView getErrorMessageView();

    ProgressBar getProgressBar();

    BridgeWebView getWebView();

    Activity getContext();

    ImageButton getCloseButton();

    TextView getTitleTV();

    AppBarLayout getAppBarLayout();
}
