/*
 * Hosts the search fragment under a search box: the launch extras become the fragment's arguments
 * and choose mode, every edit of the box is passed to the fragment's search, and the fragment's
 * confirm callback closes the page with the chosen people as an OK result. The fragment is built,
 * configured and committed before the already-chosen people are given to it and before the text
 * watcher is attached.
 */
package com.dortefen.mobile.plugin.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.plugin.contact.fragment.SearchSelectContactGroupFragment;
import com.dortefen.mobile.plugin.contact.select.R;

import java.util.ArrayList;

/**
 * Search page of the pickers (forwarding, batch select): finds people and groups by name or pinyin
 * through SearchSelectContactGroupFragment, and hands the chosen ones back under
 * "extra_select_contacts_list". Extras: isMChoice, selectedUsers (already chosen), max_select (cap,
 * passed on as max_capacity_room), isFromForWard, isFromTodo, canSelectMe.
 */
public class SearchContactGroupActivity extends ContactBaseActivity implements View.OnClickListener,
        SearchSelectContactGroupFragment.OnConfirmClickListener {

    private SearchSelectContactGroupFragment fragment;
    private EditText searchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imkit_contact_act_search_contact_layout);
        Intent intent = getIntent();
        Bundle arguments = new Bundle();
        // The cap is put only when the caller sent "max_select"; without it the fragment gets no
        // "max_capacity_room" key and falls back on whatever it does when the key is absent.
        if (intent.hasExtra("max_select")) {
            arguments.putInt("max_capacity_room", intent.getIntExtra("max_select", 500));
        }
        arguments.putBoolean("isFromForWard", intent.getBooleanExtra("isFromForWard", false));
        arguments.putBoolean("isFromTodo", intent.getBooleanExtra("isFromTodo", false));
        arguments.putBoolean("canSelectMe", intent.getBooleanExtra("canSelectMe", false));
        fragment = new SearchSelectContactGroupFragment();
        fragment.setArguments(arguments);
        // Choose mode goes to the fragment through a setter, not through the arguments bundle.
        fragment.setChooseMode(intent.getBooleanExtra("isMChoice", false));
        fragment.setOnConfirmClickListener(this);
        // commitNow adds the fragment synchronously, so it is attached before setSelectedUsers
        // runs and before any search text arrives.
        getSupportFragmentManager().beginTransaction().add(R.id.search_contact_list_recy, fragment).commitNow();
        // Null when the caller passed no "selectedUsers"; the fragment is then left without a
        // preset selection.
        ArrayList<IMUser> selected = intent.getParcelableArrayListExtra("selectedUsers");
        if (selected != null) {
            fragment.setSelectedUsers(selected);
        }

        searchEdit = findViewById(R.id.common_search_edit2);
        searchEdit.setHint(R.string.hint_search_oa_name);
        findViewById(R.id.btn_search_back).setOnClickListener(this);
        findViewById(R.id.common_search_clear_btn2).setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the clear button's, so clearing searches with
                // an empty string; the text is trimmed, so "  li " searches "li".
                fragment.searchUserName(s.toString().trim());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_search_back) {
            finish();
        } else if (v.getId() == R.id.common_search_clear_btn2) {
            // Setting the text fires afterTextChanged, which sends an empty search to the
            // fragment.
            searchEdit.setText("");
        }
    }

    @Override
    public void onClickConfirm(ArrayList<IMUser> list) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("extra_select_contacts_list", list);
        setResult(RESULT_OK, data);
        finish();
    }
}
