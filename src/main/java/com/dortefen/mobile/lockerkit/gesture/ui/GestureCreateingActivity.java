package com.dortefen.mobile.lockerkit.gesture.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The page where the user sets a gesture password. While it is in front, an authorised-login push
 * waits for GestureGuideEvent (AuthLoginPush).
 */
public class GestureCreateingActivity extends AppCompatActivity {
}
