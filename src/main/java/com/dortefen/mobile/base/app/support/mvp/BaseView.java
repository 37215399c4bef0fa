package com.dortefen.mobile.base.app.support.mvp;

/**
 * The view an MVP presenter is attached to.
 */
public interface BaseView {
}
