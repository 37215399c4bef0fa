/*
 * Displays the group passed in the intent extra under DGroup.ARGS, filling in the notice text,
 * author, time and unread count. The edit button is shown only when the current user is the
 * group's owner. The two buttons open other routes: editing gets the whole group, while the
 * history list gets only the owner's id.
 */
package com.dortefen.mobile.imkit.chat.detail.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imlib.model.group.DGroup;
import com.dortefen.mobile.imlib.model.group.detail.Notice;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.toolbar.ToolbarUtil;

/**
 * The notice of a group (the route's "DGroup" extra): its text, author and time, and how many
 * members have not read it. The owner can edit it; everyone can open the earlier notices.
 */
@Route(path = "/im/group/groupNotice")
public class GroupNoticeActivity extends ChatBaseActivity implements View.OnClickListener {

    private DGroup group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice);
        ToolbarUtil.initToolbar(this, R.string.group_chat_notice);
        // May be null if the extra is missing; the code below checks for null before reading any
        // of the group's fields.
        group = getIntent().getParcelableExtra(DGroup.ARGS);

        TextView contentView = findViewById(R.id.tv_group_notice_content);
        TextView authorView = findViewById(R.id.tv_group_notice_author);
        TextView timeView = findViewById(R.id.tv_group_notice_time);
        TextView unreadView = findViewById(R.id.tv_group_notice_unread);
        View editButton = findViewById(R.id.tv_group_notice_edit);
        View historyButton = findViewById(R.id.tv_group_notice_history);

        Notice notice = group == null ? null : group.groupNotice;
        // With no group, no notice or an empty notice, only the content view is set, to the
        // cleared-notice text; author, time and unread keep the layout's defaults.
        if (notice == null || notice.isEmpty()) {
            contentView.setText(R.string.group_notice_clear);
        } else {
            contentView.setText(notice.notice);
            authorView.setText(notice.noticeAuthor);
            timeView.setText(notice.noticeTime);
            unreadView.setText(getString(R.string.imkit_notice_unread, notice.unreadCount));
        }
        // A group with no owner id counts as not owned, so the edit button stays hidden.
        boolean owner = group != null && group.ownerId != null && IMUserHelper.getInstance().isCurrentUser(group.ownerId);
        editButton.setVisibility(owner ? View.VISIBLE : View.GONE);
        editButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_group_notice_edit) {
            Router.build("/im/group/groupNotice/edit").with(DGroup.ARGS, group).go(this);
        } else if (v.getId() == R.id.tv_group_notice_history) {
            // Without a group, the owner extra is an empty string rather than null; "groupMaster"
            // is the same key GroupNoticeListViewModel.initIntent reads.
            Router.build("/im/group/groupNoticeHistoryList").with("groupMaster", group == null ? "" : group.ownerId).go(this);
        }
    }
}
