/*
 * Chat activity base that calls useMisStyle before the parent onCreate runs its setup.
 */
package com.dortefen.mobile.imkit.base;

import android.os.Bundle;

import com.dortefen.mobile.base.app.BaseActivity;

public class ChatBaseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useMisStyle();
        super.onCreate(savedInstanceState);
    }
}
