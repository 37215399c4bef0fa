/*
 * Base for contact screens that calls useMisStyle before the parent onCreate runs.
 */
package com.dortefen.mobile.plugin.contact.activity;

import android.os.Bundle;

import com.dortefen.mobile.base.app.BaseActivity;

public class ContactBaseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        useMisStyle();
        super.onCreate(bundle);
    }
}
