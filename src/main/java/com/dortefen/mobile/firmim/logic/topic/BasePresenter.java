/*
 * Generic presenter holding its view; detachView nulls it so late callbacks can detect a destroyed
 * view.
 */
package com.dortefen.mobile.firmim.logic.topic;

public class BasePresenter<V> {

    protected V view;

    public BasePresenter(V view) {
        attachView(view);
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }
}
