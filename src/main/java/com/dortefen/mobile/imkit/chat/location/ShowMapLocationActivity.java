package com.dortefen.mobile.imkit.chat.location;

import android.os.Bundle;
import android.widget.TextView;

import com.dortefen.mobile.imkit.base.ChatBaseActivity;

/**
 * A location message's place: its name, address and coordinates (there is no map to draw it on).
 */
public class ShowMapLocationActivity extends ChatBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setPadding(24, 24, 24, 24);
        view.setText(getIntent().getStringExtra("name") + "\n" + getIntent().getStringExtra("address") + "\n"
                + getIntent().getDoubleExtra("latitude", 0) + ", " + getIntent().getDoubleExtra("longitude", 0));
        setContentView(view);
    }
}
