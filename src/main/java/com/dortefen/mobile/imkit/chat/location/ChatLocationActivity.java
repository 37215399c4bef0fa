package com.dortefen.mobile.imkit.chat.location;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.chat.search.activity.SearchLocationActivity;

/**
 * The chat's location picker: finding a place goes through SearchLocationActivity, and the place
 * chosen there ("choose_location") is handed back to the chat.
 */
public class ChatLocationActivity extends ChatBaseActivity {

    private static final int REQUEST_SEARCH = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button search = new Button(this);
        search.setText("搜索地点");
        search.setOnClickListener(v -> startActivityForResult(
                new Intent(this, SearchLocationActivity.class).putExtra("currentCity", ""), REQUEST_SEARCH));
        setContentView(search);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
