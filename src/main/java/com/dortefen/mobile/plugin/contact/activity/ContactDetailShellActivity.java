package com.dortefen.mobile.plugin.contact.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseActivity;

/**
 * Forwards every extra to ContactDetailActivity and closes itself, so this route opens the same
 * detail screen.
 */
@Route(path = "mis://user/detail")
public class ContactDetailShellActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, ContactDetailActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }
}
