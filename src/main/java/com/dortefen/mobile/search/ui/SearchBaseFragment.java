package com.dortefen.mobile.search.ui;

import com.dortefen.mobile.base.app.BaseFragment;

/**
 * Base of the search screen's tab pages (SearchItemFragment, SearchItemFragmentOneType): the
 * hosting SearchActivityV2, the keyword this page last searched for, and the page's log tag.
 */
public abstract class SearchBaseFragment extends BaseFragment {

    public String TAG = SearchBaseFragment.class.getSimpleName();

    private String tempQueryKeyWord = "";

    public SearchActivityV2 getMyActivity() {
        return (SearchActivityV2) getActivity();
    }

    public String getTempQueryKeyWord() {
        return tempQueryKeyWord;
    }

    public void setTempQueryKeyWord(String tempQueryKeyWord) {
        this.tempQueryKeyWord = tempQueryKeyWord;
    }

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }
}
