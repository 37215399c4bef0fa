/*
 * Shows the common-contacts list loaded by ComConPresenter, sorted by pinyin, with a letter side
 * bar that jumps to sections. Tapping a row opens a service-account page or the contact detail
 * screen. The icons start a single chat or a call through router services looked up in onCreate.
 * Event-bus events can remove a contact or force a redraw. The adapter is built on mList, so every
 * change is made to that list in place and followed by notifyDataSetChanged.
 */
package com.dortefen.mobile.plugin.contact.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.SyncMessageAnalysisUtil;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.contact.ContactInfoManger;
import com.dortefen.mobile.plugin.contact.adapter.ComConAdapter;
import com.dortefen.mobile.plugin.contact.mvp.ComConContract;
import com.dortefen.mobile.plugin.contact.mvp.presenter.ComConPresenter;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.plugin.contact.transfer.PinyinComparator;
import com.dortefen.mobile.router_base.im.IConversationService;
import com.dortefen.mobile.router_base.im.IDailService;
import com.dortefen.mobile.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComConActivity extends ContactBaseActivity implements ComConContract.View, ComConAdapter.OnRecyclerViewListener, ComConAdapter.IconClickListener {
    private ComConAdapter adapter;
    private TextView dialog;
    private IConversationService iConversationService;
    private IDailService iDailService;
    private List<IMUser> mList;
    private LoadingView mLoadingView;
    private RecyclerView mRecyclerView;
    private SideBar mSideBar;
    private PinyinComparator pinyinComparator;
    private ComConPresenter presenter;

    private void initView() {
        this.mLoadingView = (LoadingView) findViewById(R.id.main_contact_loading);
        this.mRecyclerView = (RecyclerView) findViewById(R.id.main_contact_list_recy);
        this.mSideBar = (SideBar) findViewById(R.id.main_contact_list_sidrbar);
        this.dialog = (TextView) findViewById(R.id.dialog);
        this.mList = new ArrayList<>();
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // mList is handed to the adapter here and is afterwards only changed in place (addAll,
        // sort, remove), never reassigned.
        this.adapter = new ComConAdapter(this, this.mList);
        this.adapter.setOnRecyclerViewListener(this);
        this.adapter.setIconListener(this);
        this.mRecyclerView.setAdapter(this.adapter);
        this.mRecyclerView.setHasFixedSize(true);
        this.mSideBar.setTextView(this.dialog);
        this.mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used; -1 means no row starts
                // that section, so touching a letter with no contacts leaves the list where it is.
                int positionForSection = ComConActivity.this.adapter.getPositionForSection(s.charAt(0));
                if (positionForSection != -1) {
                    ComConActivity.this.mRecyclerView.scrollToPosition(positionForSection);
                }
            }
        });
    }

    /**
     * Runs on the main thread because it touches the list and views; it receives events only
     * between register in onCreate and unregister in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusEvent(MyEventBusEvent myEventBusEvent) {
        String str = myEventBusEvent.type;
        if (str != null) {
            if (str.equals("cancel_contacts")) {
                IMUser iMUser = (IMUser) myEventBusEvent.data;
                if (iMUser != null) {
                    // Removal matches by the list's equals check, so if the event's user matches
                    // no entry the list stays as it was and is only redrawn.
                    this.mList.remove(iMUser);
                    this.adapter.notifyDataSetChanged();
                    // Removing the last contact switches the screen to its empty state.
                    if (this.mList.size() == 0) {
                        showNoData();
                    }
                }
            } else if ("user_status_change".equals(str)) {
                // The list itself is unchanged; rows are redrawn so they show the new user status.
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void hideDialog() {
        this.mLoadingView.hideAll();
    }

    @Override
    public void onItemLongClick(int i) {
    }

    @Override
    public void setPresenter(ComConContract.Presenter presenter) {
    }

    @Override
    public void showDialog() {
    }

    @Override
    public void onChatClick(int i) {
        // The conversation service can be null if the route resolved nothing; the chat is then
        // skipped, but the analytics event below is still recorded.
        if (this.iConversationService != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("IMUser", this.mList.get(i));
            this.iConversationService.createSingleConversationAndGo(this, bundle);
        }
        SyncMessageAnalysisUtil.conversationCreate(this, "单聊", "特别关注");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_contact_common);
        // Both services come from the router by path and may be null, which is why onChatClick and
        // onPhoneClick check them before use.
        this.iDailService = (IDailService) Router.build("/mis/im/dail").navigation(BaseApplication.getAppContext());
        this.iConversationService = (IConversationService) Router.build("/mis/im/conversation").navigation(BaseApplication.getAppContext());
        ActivityUtils.initToolbar(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.common_contact);
        }
        initView();
        this.presenter = new ComConPresenter(this);
        this.presenter.loadData();
        this.pinyinComparator = new PinyinComparator();
        MyEventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching this destroyed activity and its adapter.
        MyEventBus.getInstance().unregister(this);
    }

    @Override
    public void onItemClick(int i) {
        // Service accounts go to their own detail route with the id as targetId instead of the
        // contact detail screen.
        if (OfficialAccountHelper.isServiceAccount(this.mList.get(i).id)) {
            Router.build("mis://im/serviceaccount/detail?targetId=" + this.mList.get(i).id).go(this);
            return;
        }
        ContactInfoManger.getInstance().checkContactInfo(this, this.mList.get(i));
    }

    @Override
    public void onPhoneClick(int i) {
        List<IMUser> list = this.mList;
        // Guards against a null list, a null entry or a missing dial service; the index itself
        // must still be within the list.
        if (list != null && list.get(i) != null && this.iDailService != null) {
            this.iDailService.dail(this, this.mList.get(i).id);
        }
    }

    @Override
    public void showData(List<IMUser> list) {
        hideDialog();
        // An empty result shows the empty state; otherwise the loading view is hidden again.
        if (list.size() == 0) {
            showNoData();
        } else {
            this.mLoadingView.hideAll();
        }
        // New users are appended, not swapped in, so each call adds to the list and the whole list
        // is then re-sorted.
        this.mList.addAll(list);
        Collections.sort(this.mList, this.pinyinComparator);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String str, String str2) {
    }

    @Override
    public void showNoData() {
        // Shows the empty view with the no-common-contact text.
        this.mLoadingView.showNoConversation();
        this.mLoadingView.setNoConversationTxt(R.string.no_common_contact);
        // Hides the letter side bar while there is nothing to jump to.
        this.mSideBar.setVisibility(View.GONE);
    }
}
