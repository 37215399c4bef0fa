/*
 * Holds back a subclass's one-time loading until the fragment both has a view and is marked
 * visible through the user-visible hint, and reports each visibility change afterwards.
 * onViewCreated and setUserVisibleHint share rootView, firstLoad and shownToUser. Whichever of
 * them runs second with the view present and the hint true calls lazyLoad once and then
 * onUserVisibleChanged(true). onDestroy resets the flags but keeps rootView.
 */
package com.dortefen.mobile.firmim.logic.topic.utils;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class LazyLoadFragment extends Fragment {
    private static final String TAG = LazyLoadFragment.class.getSimpleName();
    /**
     * First view passed to onViewCreated. Once it is set, later onViewCreated calls skip the load
     * logic, and while useCachedView is true they hand this first view to the superclass.
     */
    private View rootView;
    private boolean firstLoad = true;
    private boolean useCachedView = true;
    /**
     * True after onUserVisibleChanged(true) was reported, so that a hidden callback only follows a
     * shown one.
     */
    private boolean shownToUser;
    protected boolean isShownToUser() {
        return shownToUser;
    }

    protected void setUseCachedView(boolean useCachedView){
        this.useCachedView = useCachedView;
    }

    private void resetState(){
        firstLoad = true;
        useCachedView = true;
        shownToUser = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetState();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if(rootView == null){
            rootView = view;
            if(getUserVisibleHint()){
                if(firstLoad){
                    lazyLoad();
                    firstLoad = false;
                }
                onUserVisibleChanged(true);
                shownToUser = true;
            }
        }
        super.onViewCreated(useCachedView ? rootView : view, savedInstanceState);
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint set before the view exists is only stored by the superclass. onViewCreated later
        // reads it through getUserVisibleHint.
        if(rootView == null){
            return;
        }
        if(firstLoad&&isVisibleToUser){//限制条件，当前为第一次加载，并且处于可见状态
            lazyLoad();
            firstLoad = false;
        }
        if(isVisibleToUser){
            shownToUser = true;
            onUserVisibleChanged(true);
        }else if(shownToUser) {
            shownToUser = false;
            onUserVisibleChanged(false);
        }
    }

    //处于可见状态,且第一次加载为true
    protected void  lazyLoad(){

    }

    //用户可视状态
    protected void onUserVisibleChanged(boolean isVisible){

    }
}
