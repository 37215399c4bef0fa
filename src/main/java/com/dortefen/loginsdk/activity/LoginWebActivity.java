package com.dortefen.loginsdk.activity;

import android.os.Bundle;

import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginDispatcher;

/**
 * The login flow's web page (operate 22): opens the request's jump URL with the tickets.
 */
public class LoginWebActivity extends LoginBaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Request request = LoginDispatcher.parseRequest(getIntent());
        String title = request == null ? null : request.getParams().getString("com.dortefen:loginsdk:web_jump_title");
        onMatchPage(request == null ? null : request.getJumpLoginUrl(), title);
    }
}
