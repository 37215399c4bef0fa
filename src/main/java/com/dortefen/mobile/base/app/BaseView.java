package com.dortefen.mobile.base.app;

/**
 * The view side of a page's contract, handed its presenter.
 */
public interface BaseView<T> {

    default void setPresenter(T presenter) {
    }
}
