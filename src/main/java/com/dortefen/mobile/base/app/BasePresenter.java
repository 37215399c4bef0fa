package com.dortefen.mobile.base.app;

/**
 * The presenter side of a page's contract.
 */
public interface BasePresenter {
}
