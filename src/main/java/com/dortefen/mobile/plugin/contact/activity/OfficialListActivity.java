/*
 * Shows the user's official accounts and opens a chat with the one tapped. The list is requested
 * once in onCreate and again whenever the loading view's refresh action fires, and both requests
 * share one callback that fills the adapter on success. On failure, an empty-result error code
 * shows a "no accounts" message, and any other error shows the retry state.
 */
package com.dortefen.mobile.plugin.contact.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.chat.ChatManager;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.imlib.model.offical.OfficialBean;
import com.dortefen.mobile.imlib.util.SyncMessageAnalysisUtil;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.plugin.contact.adapter.OfficialListAdapter;
import com.dortefen.mobile.plugin.contact.base.OfficialCenter;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.widget.itemdecoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Desc: 公众号列表
 */
public class OfficialListActivity extends ContactBaseActivity implements OfficialListAdapter.OnItemClickListener, LoadingView.OnFreshListener {

    private static final String TAG = OfficialListActivity.class.getName();
    private LoadingView loadingView;
    private OfficialListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_list);

        ActivityUtils.initToolbar(this);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(R.string.official_account);

        RecyclerView recycler = findViewById(R.id.recycler_official_list);
        loadingView = findViewById(R.id.loading_official_list);
        loadingView.setFreshListener(this);
        adapter = new OfficialListAdapter(this);
        recycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        OfficialCenter.getInstance().getAccountList("getAccountList", TAG, callBack);
    }

    /**
     * Handles both the first load and every refresh, since both requests use the same action
     * string.
     */
    private final IRequestUICallBack callBack = new IRequestUICallBack() {
        @Override
        public void onUIThreadFail(String action, String code, String message,
                                   HashMap results) {
            // The empty-result code separates having no accounts from a real failure, so only a
            // real failure offers a refresh.
            if (ErrorCode.EMPTY_RESULT.getStringValue().equals(code)) {
                loadingView.showNoConversation();
                loadingView.setNoConversationTxt(R.string.you_have_no_official);
            } else {
                loadingView.showFresh();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onUIThreadSuccess(String action, Object response, HashMap results) {
            // The loading view is hidden on any success, but the list is replaced only for the
            // "getAccountList" action.
            loadingView.hideAll();
            if ("getAccountList".equals(action)) {
                ArrayList<OfficialBean> data = (ArrayList<OfficialBean>) response;
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onFresh() {
        OfficialCenter.getInstance().getAccountList("getAccountList", TAG, callBack);
    }

    @Override
    public void onItemClick(OfficialBean data) {
        if (data != null) {
            ChatManager.getInstance().goToChat(this, data.getTargetId(),data.realName);
            SyncMessageAnalysisUtil.conversationCreate(
                    OfficialListActivity.this, "公众号",
                    "公众号"
            );
        }
    }
}
