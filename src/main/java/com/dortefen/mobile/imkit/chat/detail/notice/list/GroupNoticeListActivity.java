/*
 * Shows a group's notice history and lets the user delete entries. GroupNoticeListViewModel takes
 * the intent, loads the list, and reports through four LiveData streams: the list, a load error, a
 * delete success and a delete failure. The list object delivered by the view model is held both
 * here as notices and inside the adapter, so removing by selectedPosition here is what the adapter
 * then animates. Deleting runs edit icon, OnItemClickListener, bottom options dialog, confirm
 * dialog, requestDelNotice, and the success observer closes both dialogs.
 */
package com.dortefen.mobile.imkit.chat.detail.notice.list;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imlib.model.group.detail.NoticeListHistory;
import com.dortefen.mobile.plugin.view.dialog.SimpleDialog;
import com.dortefen.mobile.toolbar.ToolbarUtil;

import java.util.List;

/**
 * 群公告历史记录
 */
@Route(path = "/im/group/groupNoticeHistoryList")
public class GroupNoticeListActivity extends BaseActivity implements GroupNoticeHistoryListAdapter.OnItemListener {

    /**
     * Obtained through ViewModelProvider, so it is scoped to this activity.
     */
    private GroupNoticeListViewModel viewModel;

    private Dialog optionsDialog;
    private SimpleDialog deleteDialog;
    private LinearLayout emptyView;

    private GroupNoticeHistoryListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Same list instance the adapter holds after the first non-empty delivery.
     */
    private List<NoticeListHistory> notices;

    /**
     * Index into notices of the entry the delete dialogs act on; set in OnItemClickListener.
     */
    private int selectedPosition;

    private void initDialogs() {
        deleteDialog = new SimpleDialog.Builder(this)
                .setMessage("是否删除该条历史公告？")
                .setNegativeButton("取消")
                .setPositiveButton("确定")
                .setCanceledOnTouchOutside(false)
                .setOnClickListener(new SimpleDialog.OnSimpleDialogListener() {
                    @Override
                    public void onNegativeButton(String btnText, Object data) {
                        // Cancel only closes the confirm dialog; the options dialog was already
                        // dismissed when it opened.
                        deleteDialog.dismiss();
                    }

                    @Override
                    public void onPositiveButton(String btnText, Object data) {
                        // The dialog stays open until the delete result arrives; on success the
                        // observer dismisses it, on failure it remains.
                        viewModel.requestDelNotice(notices.get(selectedPosition).noticeId);
                    }
                }).create();

        optionsDialog = new Dialog(this, R.style.NoticeBottomDialog);
        View customView = LayoutInflater.from(this).inflate(R.layout.activity_group_list_notice_dialog, null);
        optionsDialog.setContentView(customView);

        Window dialogWindow = optionsDialog.getWindow();
        // Shown as a full-width sheet anchored to the bottom, with its own enter and exit
        // animation.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.notice_bottom_dialog_anim_style);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        optionsDialog.setCanceledOnTouchOutside(false);

        optionsDialog.findViewById(R.id.group_notice_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the options sheet for the confirm dialog.
                deleteDialog.show();
                optionsDialog.dismiss();
            }
        });

        optionsDialog.findViewById(R.id.group_notice_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
            }
        });
    }

    private void initView() {
        ToolbarUtil.initToolbar(this, R.string.group_chat_notice_list);

        emptyView = findViewById(R.id.ll_no_data);

        recyclerView = findViewById(R.id.rv_group_history_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        adapter = new GroupNoticeHistoryListAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // The view model must receive the intent before the list is requested; the request is made
        // last, after observers and dialogs exist.
        viewModel = new ViewModelProvider(this).get(GroupNoticeListViewModel.class);
        viewModel.initIntent(getIntent());
        observeData();

        initDialogs();
        viewModel.requestNoticeListData();
    }

    private void observeData() {
        viewModel.getListMutableLiveData().observe(this, new Observer<List<NoticeListHistory>>() {
            @Override
            public void onChanged(List<NoticeListHistory> noticeListHistories) {
                notices = noticeListHistories;
                // An empty or null list only shows the empty view; the adapter keeps whatever it
                // held before.
                if (notices == null || notices.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    // The master flag is applied before the data so the first bind already shows
                    // or hides edit icons.
                    boolean isMaster = viewModel.isMaster();
                    adapter.setIsMaster(isMaster);
                    adapter.setData(noticeListHistories);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        viewModel.getErrorLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String error) {
                Toast.makeText(GroupNoticeListActivity.this, error, Toast.LENGTH_SHORT).show();
                // A load error closes the screen after the toast.
                finish();
            }
        });

        viewModel.getDelMsgSuccessLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String toast) {
                deleteDialog.dismiss();
                optionsDialog.dismiss();
                // Removes from the list the adapter also holds, then notifies just that row;
                // clearing the last entry shows the empty view.
                notices.remove(selectedPosition);
                adapter.notifyItemRemoved(selectedPosition);
                if (notices.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                Toast.makeText(GroupNoticeListActivity.this, toast, Toast.LENGTH_SHORT).show();
            }
        });

        viewModel.getDelMsgLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String error) {
                // A failed delete only shows the message; the confirm dialog stays open.
                Toast.makeText(GroupNoticeListActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void OnItemClickListener(String historyId, int position) {
        // selectedPosition changes only when the entry at position still has the clicked id;
        // otherwise the previous selection is kept, and the options dialog opens either way.
        if (notices != null
                && notices.size() > 0
                && notices.get(position) != null
                && notices.get(position).noticeId != null
                && TextUtils.equals(notices.get(position).noticeId, historyId)) {
            selectedPosition = position;
        }
        optionsDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list_notice);
        // The keyboard stays hidden on entry and panning is used instead of resizing when it
        // appears.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initView();
    }
}
