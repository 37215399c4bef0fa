package com.dortefen.mobile.base.app.support.mvp;

import com.dortefen.mobile.base.app.BaseActivity;

/**
 * The activity that hosts MvpFragments.
 */
public class MvpActivity extends BaseActivity {
}
