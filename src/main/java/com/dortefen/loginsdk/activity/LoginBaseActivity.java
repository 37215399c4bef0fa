package com.dortefen.loginsdk.activity;

/**
 * Base of the SDK's native pages; they close when the login flow ends with success.
 */
public class LoginBaseActivity extends BaseFragmentActivity {
}
