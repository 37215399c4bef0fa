/*
 * Base presenter holding the view that AbstractUI.onCreate attaches through setView.
 */
package com.dortefen.mobile.firmim.logic.home.home.template;

public abstract class AbstractPresenter<V extends AbstractView> {
    protected V view;

    protected void setView(V view) {
        this.view = view;
    }
}
