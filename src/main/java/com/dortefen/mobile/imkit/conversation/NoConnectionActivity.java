/*
 * Shows a no-connection page with a custom toolbar title, a back button that closes the screen and
 * a button that opens a web page at the configured AI customer URL. onCreate inflates the layout,
 * then finds the views, then attaches this activity as click listener for both buttons, in that
 * order since the listeners need the views found first.
 */
package com.dortefen.mobile.imkit.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.SimpleConfig;

public class NoConnectionActivity extends ChatBaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private ImageButton aiCustomerButton;

    private TextView titleView;

    private Toolbar toolbar;


    private void initView() {
        // The toolbar becomes the action bar with its own title and home arrow hidden, so only the
        // layout's custom title and buttons show.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false); // hide toolbar title
        getSupportActionBar().setDisplayHomeAsUpEnabled(false); // hide back button
        // Zero content insets let the custom toolbar content start at the very edge.
        toolbar.setContentInsetsAbsolute(0, 0);

        backButton = (ImageButton) findViewById(R.id.ib_back);

        titleView = (TextView) toolbar.findViewById(R.id.tv_title);
        titleView.setText(R.string.conversation_no_connection_toolbar_title);

        aiCustomerButton = (ImageButton) findViewById(R.id.ib_ai_customer);
    }

    private void setupListener() {
        backButton.setOnClickListener(this);
        aiCustomerButton.setOnClickListener(this);
    }

    public static void startNoConnectionPage(Context context) {
        Intent intent = new Intent(context, NoConnectionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_ai_customer) {
            // Builds a web config with an empty title, then points its url at the config's
            // aiCustomerUrl before creating the WebActivity intent.
            DefaultConfig config = new SimpleConfig(new DefaultConfig.Builder().setTitle(""));
            config.url = config.aiCustomerUrl;
            Intent intent = WebActivity.newIntent(this, config);
            // The web page is launched with FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (id == R.id.ib_back) {
            // Back simply finishes this activity; clicks on other views are ignored.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_converation_no_connection);
        initView();
        setupListener();
    }
}
