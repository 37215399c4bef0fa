/*
 * Base fragment for MVP pages inside a swipe-back container. The presenter is created in onCreate,
 * the inflated layout is wrapped by attachToSwipeBack, and after the subclass sets up its views
 * the presenter is attached and given the fragment arguments; it is detached in onDestroy. Only
 * RESULT_OK activity results reach handResult, sendResult runs on every stop, and a listener with
 * an onAddFragment(previous, target) callback can be stored for subclasses to invoke.
 */
package com.dortefen.mobile.base.app.support.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.base.app.support.swipebacklayout.SwipeBackFragment;

/**
 * MVP 模式的fragment
 */
public abstract class MvpFragment<P extends BasePresenter> extends SwipeBackFragment implements
        BaseView {
    protected P mPresenter;
    protected MvpActivity mActivity;
    protected onFragmentDispatcher mOnFragmentAddListener;
    protected boolean mIsVisibleToUser;

    public interface onFragmentDispatcher {
        void onAddFragment(MvpFragment preFragment, MvpFragment targetFragment);
    }

    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    protected abstract void initFragmentViews(View view, Bundle savedInstanceState);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            handResult(requestCode, data);
        }
    }

    protected void handResult(int requestCode, Intent data) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be an MvpActivity; any other host throws ClassCastException here.
        mActivity = (MvpActivity) context;
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop can run several times in a fragment's life, so sendResult may be called more than
        // once.
        sendResult();
    }

    protected void sendResult() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the container attaches the returned, swipe-back-wrapped
        // view itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);

        return attachToSwipeBack(rootView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initFragmentViews(view, savedInstanceState);

        // Attaching happens after initFragmentViews, and arguments are set after attach, the
        // reverse of the activity base class.
        mPresenter.attach(this);
        mPresenter.setArgs(getArguments());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detach();
    }

    public void setOnFragmentDispatcher(@NonNull onFragmentDispatcher listener) {
        mOnFragmentAddListener = listener;
    }

}
