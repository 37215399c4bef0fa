/*
 * Base for lazily loaded page fragments that own a presenter and keep their inflated root view.
 * onCreate builds the presenter through createPresenter. The first onCreateView inflates
 * getLayoutId and runs initView, then initData; later calls return the same view after detaching
 * it from its old parent. lazyLoad, driven by LazyLoadFragment, forwards to loadData, and
 * onDestroy detaches the presenter and drops the cached view.
 */
package com.dortefen.mobile.firmim.logic.topic.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.mobile.firmim.logic.topic.BasePresenter;
import com.dortefen.mobile.firmim.logic.topic.utils.LazyLoadFragment;

public abstract class BasePageFragment<T extends BasePresenter> extends LazyLoadFragment {


    protected T presenter;
    /**
     * fragment根布局
     */
    private View rootView2;


    protected abstract T createPresenter();

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initView(View rootView);

    @Override
    protected void lazyLoad() {
        loadData();
    }

    protected abstract void loadData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = createPresenter();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取根布局
        if (rootView2 == null) {
            rootView2 = inflater.inflate(getLayoutId(), container, false);
            //将View初始化的工作交给子类
            initView(rootView2);
            initData();
        } else {
            // A reused view can still be attached to its previous container, and removing it first
            // avoids the framework's "child already has a parent" error when the view is added
            // again.
            ViewGroup parent = (ViewGroup) rootView2.getParent();
            if (parent != null) {
                parent.removeView(rootView2);
            }
        }
        return rootView2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        rootView2 = null;
    }
}
