/*
 * Fragment base that calls lazyInit in one of two ways. It runs when the fragment becomes visible
 * to the user while added and resumed, or when a delayed message scheduled by setLazyInitDelay
 * fires. On the visibility path, isLazyInit prevents a repeat and any pending message is
 * cancelled. onResume, onPause and setUserVisibleHint all feed visibility changes in.
 */
package com.dortefen.mobile.base.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public Context mContext;
    protected String mPageName = BaseFragment.class.getName();
    private boolean isLazyInit = false;

    private Handler mBaseHandler;
    /**
     * Replaced by the what value passed to setLazyInitDelay. handleMessage reacts only to the
     * current value.
     */
    private int what_lazy_init = -10086;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so setLazyInitDelay and onDestroy depend on onCreate having run first.
        mBaseHandler = new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                if(msg.what == what_lazy_init){
                    isLazyInit = true;
                    lazyInit();
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending delayed init so that lazyInit cannot fire after destruction.
        mBaseHandler.removeMessages(what_lazy_init);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) { //onResume or onPause may be called
            onVisibilityChangedToUser(false, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) { //onResume or onPause may be called
            onVisibilityChangedToUser(true, false);
        }
    }

    public void onVisibilityChangedToUser(boolean visibleToUser, boolean forceNotifyVisibleToUser) {
        // All four conditions must hold. For example, setUserVisibleHint(true) before resume is
        // skipped, and onResume handles it instead.
        if (visibleToUser && !isLazyInit && isAdded() && isResumed()) {
            this.isLazyInit = true;
            // A visible fragment initialises now, and the pending delayed message is cancelled.
            mBaseHandler.removeMessages(what_lazy_init);
            lazyInit();
        }
    }

    public boolean isLazyInit() {
        return isLazyInit;
    }

    protected void lazyInit(){}

    /**
     * 延迟初始化
     * @param delayTime <= 0 表示不延迟
     */
    protected void setLazyInitDelay(int what,int delayTime){
        // A delayTime of 0 or less, or a repeat of the current what, schedules nothing. For
        // example, setLazyInitDelay(1, 300) posts message 1, which runs lazyInit after 300 ms.
        if(delayTime > 0 && what_lazy_init != what) {
            what_lazy_init = what;
            mBaseHandler.sendEmptyMessageDelayed(what_lazy_init,delayTime);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume, the hint is left for onResume to pick up.
        if(isResumed()) {
            onVisibilityChangedToUser(isVisibleToUser, true);
        }
    }
}
