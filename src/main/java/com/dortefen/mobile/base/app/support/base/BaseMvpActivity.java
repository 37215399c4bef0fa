/*
 * Base activity for MVP screens. onCreate applies optional status-bar styling, sets the content
 * view, lets the subclass build views and listeners, then creates the presenter, passes it the
 * intent extras, attaches this activity as its view and starts it; pause, resume and destroy are
 * forwarded to the presenter.
 */
package com.dortefen.mobile.base.app.support.base;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.app.util.StatusBarUtil2;

/**
 * 基于mvp实现的activity基类
 *
 * @param <V> view层
 * @param <P> presenter层
 */
public abstract class BaseMvpActivity<V extends BaseMvpView, P extends BaseMvpPresenter<V>> extends
        BaseActivity {

    private P mPresenter;

    /**
     * 这里解决了由于继承impl产生，不能强转问题
     */
    @SuppressWarnings("unchecked")
    protected <T> T findViewByIds(@IdRes int viewId) {
        // The unchecked cast lets callers assign the result to any view subtype; a wrong type
        // fails with ClassCastException at the assignment.
        return (T) findViewById(viewId);
    }

    protected abstract P createPresenter();

    protected P getPresenter() {
        return mPresenter;
    }

    protected abstract int getContentViewId();

    protected abstract void initActivityViews();

    protected abstract void bindListeners();

    protected boolean immersiveSupport() {
        return false;
    }

    protected boolean statusbarColor() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (immersiveSupport()) {
            StatusBarUtil2.transparencyBar(this);
            StatusBarUtil2.setStatusBar(this, statusbarColor());
        }
        setContentView(getContentViewId());
        initActivityViews();
        bindListeners();
        // The presenter is created only after views and listeners are set up, so getPresenter
        // returns null inside initActivityViews and bindListeners.
        mPresenter = createPresenter();
        if (getIntent() != null) {
            mPresenter.setArgs(getIntent().getExtras());
        }
        // The cast assumes the subclass implements V.
        mPresenter.attach((V) this);
        mPresenter.onCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached from the view before its own destroy hook runs.
        mPresenter.detach();
        mPresenter.onDestory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }
}
