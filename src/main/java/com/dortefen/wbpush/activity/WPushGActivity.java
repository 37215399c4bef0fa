package com.dortefen.wbpush.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity the push SDK hands to Getui to start it from; it shows nothing and closes.
 */
public class WPushGActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
