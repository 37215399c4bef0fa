/*
 * Contract for showing and hiding the title bar and its buttons, setting back, close and
 * swipe-back behaviour, and reporting where the bar ends.
 */
package com.dortefen.mobile.plugin.weblib.ui;

public interface INavigationView {

    void showTitleBar();

    void hideTitleBar();

    void supportCloseWeb();

    void supportGoBack(boolean disable);

    void supportSwipeBack(boolean disable);

    void showRightBtn();

    void hideShareBtn();

    void hideAiBtn();

    int getTitleBarBottomToScreenTopDistance();

}
