/*
 * Shows the members chosen for removal, lets the user drop some of them, and returns the ids that
 * remain. startForResult packs the user list and a target id into the Intent, and onCreate reads
 * them back before building the views and a GroupSelectedDetailAdapter around the list. Each arrow
 * removal calls onItemRemove, which relabels the confirm button with the new count. Confirm sends
 * the remaining ids back with RESULT_OK, as the id list that
 * GroupMemberListAdapter.refreshUnSelectedItems accepts; cancel just finishes.
 */
package com.dortefen.mobile.imkit.chat.detail.group.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.ArrayList;
import java.util.List;

public class SelectedMemberListActivity extends ChatBaseActivity implements View.OnClickListener, GroupSelectedDetailAdapter.OnRecyclerViewListener {

    public static final int REQUEST_CODE = 10001;
    private GroupSelectedDetailAdapter adapter;
    private List<IMUser> selectedUsers;
    private String targetId;
    private TextView titleText;
    private Button cancelButton;
    private Button confirmButton;
    private ConstraintLayout editContainer;
    private RecyclerView memberList;

    private void initData() {
        Intent intent = getIntent();
        // Keys must match those startForResult writes; a missing list extra leaves selectedUsers
        // null, which the adapter constructor and the count below both tolerate.
        targetId = intent.getStringExtra("extra_target_id");
        selectedUsers = intent.getParcelableArrayListExtra("extra_im_users_selected");
    }

    private void initView() {
        editContainer = (ConstraintLayout) findViewById(R.id.cl_edit_container);
        editContainer.setVisibility(View.VISIBLE);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        titleText = (TextView) findViewById(R.id.txtTitle);
        titleText.setText("已选");
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        memberList = (RecyclerView) findViewById(R.id.group_member_list_layout);
        // The adapter copies the list in its constructor, so removals change the adapter's list
        // but not selectedUsers.
        adapter = new GroupSelectedDetailAdapter(this, selectedUsers);
        adapter.setOnRecyclerViewListener(this);
        memberList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        memberList.setAdapter(adapter);

        //确定按钮内容修改
        int selectedSize = selectedUsers == null ? 0 : selectedUsers.size();
        // The format string takes the count; three selected users fill in 3.
        confirmButton.setText(getString(R.string.setting_member_delete_confirm,selectedSize));
    }

    public static void startForResult(Activity activity, ArrayList<IMUser> userList, String targetId, int requestCode) {
        Intent intent = new Intent(activity, SelectedMemberListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_im_users_selected", userList);
        bundle.putString("extra_target_id", targetId);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnConfirm) {
            // Reads the adapter's live list, which already reflects arrow removals, and collects
            // each remaining user's id.
            List<IMUser> users = adapter.getList();
            if (users != null) {
                ArrayList<String> result = new ArrayList<>();
                for (IMUser user : users) {
                    result.add(user.getId());
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("extra_im_user_id", result);
                setResult(RESULT_OK, intent);
            }
        }
        // Runs for both buttons; on cancel no result is set, so the caller gets RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_group_selected_detail);
        // Data has to be read before initView, which builds the adapter and the button label from
        // selectedUsers.
        initData();
        initView();
    }

    @Override
    public void onItemRemove(int index) {
        //确定按钮内容修改
        int selectedSize = adapter.getItemCount();
        confirmButton.setText(getString(R.string.setting_member_delete_confirm,selectedSize));
    }

    @Override
    public void onItemClick(IMUser user, boolean longClck) {

    }
}
