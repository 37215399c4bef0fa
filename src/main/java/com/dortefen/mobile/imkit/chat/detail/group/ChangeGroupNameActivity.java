/*
 * Lets the user rename a group. start passes the group and its target id as intent extras;
 * onCreate binds the views, and initData checks those extras, prefills the edit field and wires
 * the save button, finishing with an error toast if any extra is missing. Both the toolbar menu
 * item and the save text call updateGroupName with the trimmed text, which sends the change
 * through the group adapter for the current conversation and, on success, broadcasts an
 * UpdateGroupBean and finishes.
 */
package com.dortefen.mobile.imkit.chat.detail.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.util.StatusBarUtil;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.base.common.utils.KeyboardUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.group.DGroup;
import com.dortefen.mobile.imlib.model.group.UpdateGroupBean;
import com.dortefen.mobile.immanager.IMClient;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//修改群名
public class ChangeGroupNameActivity extends ChatBaseActivity implements View.OnClickListener {
    /**
     * Filled from the intent in initData; the success callback reads its avatar and member count
     * to build the update event.
     */
    private DGroup group;
    private EditText nameEditText;
    private String groupName;
    private String targetId;
    /**
     * Replaced with a new callback on each save attempt.
     */
    private IRequestUICallBack callback = null;
    private TextView saveView;

    /**
     * The extra keys here must match the ones read in initData.
     */
    public static void start(Context context, DGroup DGroup, String targetId) {
        Intent intent = new Intent(context, ChangeGroupNameActivity.class);
        intent.putExtra("DGroup", DGroup);
        intent.putExtra("extra_target_id", targetId);
        context.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.change_group_name) {
            // The text is trimmed, so a name of only spaces becomes empty and is rejected by
            // updateGroupName.
            updateGroupName(nameEditText.getText().toString().trim());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //更新群组名称
    private void updateGroupName(final String name) {

        if (TextUtils.isEmpty(name)) {
            Toast.makeText(ChangeGroupNameActivity.this, "请输入群聊名称", Toast.LENGTH_SHORT).show();
            return;
        }
        IConversation iConversation = ConManager.getInstance().getCurrentConversation();
        // Without a current conversation the request is not sent and no message is shown.
        if (iConversation == null){
            return;
        }
        callback = new IRequestUICallBack() {
            @Override
            public void onUIThreadSuccess(String path, Object data, HashMap map) {
                Toast.makeText(ChangeGroupNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                KeyboardUtils.hideSoftInput(ChangeGroupNameActivity.this, nameEditText);
                // The event carries the new name together with the group's existing avatar and
                // member count, so listeners get the full basic info and not just the name.
                UpdateGroupBean updateGroupBean = new UpdateGroupBean(targetId, name, group.avatar, true);
                updateGroupBean.memberCount = group.memberCount;
                MyEventBus.getInstance().updateGroupBasic(updateGroupBean);
                finish();
            }

            @Override
            public void onUIThreadFail(String path, String code, String message, HashMap map) {
                Toast.makeText(ChangeGroupNameActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        };

        // Only the name is passed; the remaining update fields are null.
        IMClient.groupAdapter.updateGroupInfo("updateGroupInfo", "ChangeGroupNameActivity", iConversation, name, null, null, null, null, callback);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            targetId = intent.getStringExtra("extra_target_id");
            group = intent.getParcelableExtra("DGroup");
            groupName = group == null ? "" : group.groupName;
        }
        // A group whose name is empty is rejected as well; the return after finish keeps the views
        // below from being filled and wired.
        if (group == null || TextUtils.isEmpty(targetId) || TextUtils.isEmpty(groupName)) {
            Toast.makeText(BaseApplication.getAppContext(), BaseApplication.getAppContext().getString(R.string.param_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (groupName != null) {
            // Names longer than 20 characters are cut down, e.g. a 25-character name shows only
            // its first 20, and the cursor is then placed at the end.
            if (!TextUtils.isEmpty(groupName) && groupName.length() > 20) {
                groupName = groupName.substring(0, 20);
            }
            nameEditText.setText(groupName);
            nameEditText.setSelection(groupName.length());
        }

        saveView.setOnClickListener(this);
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text makes the save view unclickable; the menu item is not affected, so
                // updateGroupName still checks for an empty name itself.
                if (TextUtils.isEmpty(s.toString())) {
                    saveView.setClickable(false);
                } else {
                    saveView.setClickable(true);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusEvent(MyEventBusEvent event) {
        if (event.type == null) {
        }
    }

    private void initView() {
        ActivityUtils.initToolbar(this);
        // The title is set only when initToolbar has produced an action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.change_group_name);
        }
        nameEditText = findViewById(R.id.group_change_name_editText);
        saveView = findViewById(R.id.tv_save);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save) {
            updateGroupName(nameEditText.getText().toString().trim());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusColor(this, false, true, R.color.color_f0f2f5);
        setContentView(R.layout.activity_group_change_name);
        // initView must run before initData, which writes to nameEditText and saveView.
        initView();
        initData();
    }
}
