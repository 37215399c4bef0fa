package com.dortefen.mobile.base.app.support.base;

/**
 * The view of a BaseMvpActivity's presenter.
 */
public interface BaseMvpView {
}
