/*
 * Shows a contact picker: one or two fixed entry rows (group chats, company directory) followed by
 * frequent contacts that FrequentCenter fetches and that are sorted by pinyin. In multi-choice
 * mode, chosen users appear in a horizontal strip and the confirm button shows their count. In
 * single-choice mode, tapping a contact submits it at once. Selections coming back from the group
 * list, department and search screens (through onActivityResult or the event bus) replace the
 * current selection. Submitting goes through the ContactChooser strategy when one exists;
 * otherwise it returns a result intent. onCreate needs views before data, and the chooser before
 * its strategy.
 */
package com.dortefen.mobile.plugin.contact.activity.select;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.plat.compo.busi.chooser.Chooser;
import com.dortefen.mobile.plat.compo.busi.chooser.ChooserAction;
import com.dortefen.mobile.plat.compo.busi.chooser.ChooserListener;
import com.dortefen.mobile.plat.compo.busi.chooser.ChooserObservers;
import com.dortefen.mobile.plat.compo.busi.chooser.ChooserResultListener;
import com.dortefen.mobile.plugin.compo.ContactChooser;
import com.dortefen.mobile.plugin.compo.ContactRegister;
import com.dortefen.mobile.plugin.compo.IContactStrategy;
import com.dortefen.mobile.plugin.compo.strategy.ContactStrategy;
import com.dortefen.mobile.plugin.compo.strategy.GroupAddStrategy;
import com.dortefen.mobile.plugin.compo.ui.ILoadingView;
import com.dortefen.mobile.plugin.contact.activity.ContactBaseActivity;
import com.dortefen.mobile.plugin.contact.activity.GroupListActivity;
import com.dortefen.mobile.plugin.contact.activity.SearchContactActivityV1;
import com.dortefen.mobile.plugin.contact.adapter.ForwardListAdapter;
import com.dortefen.mobile.plugin.contact.adapter.select.AlreadySelectContactListAdapter;
import com.dortefen.mobile.plugin.contact.bean.FrequentList;
import com.dortefen.mobile.plugin.contact.request.FrequentCenter;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.plugin.contact.transfer.PinyinComparator;
import com.dortefen.mobile.plugin.contact.utils.LargeBundleUtil;
import com.dortefen.mobile.plugin.view.dialog.LoadingDialog;
import com.dortefen.mobile.router_base.addressbook.IContact;
import com.dortefen.mobile.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 选择联系人
 */
@Route(path = "/contact/SelectContactActivity")
public class SelectContactActivity2 extends ContactBaseActivity implements ForwardListAdapter.OnRecyclerViewListener,
        View.OnClickListener, AlreadySelectContactListAdapter.OnRecyclerViewListener, LoadingView.OnFreshListener, ChooserListener, ILoadingView {
    /**
     * Group list results come back under 100; department and both search entries use 101.
     * onActivityResult handles both codes the same way.
     */
    private static final int REQUEST_CODE_CHOOSE_GROUP = 100;
    private static final int REQUEST_CODE_CHOOSE_CONTACT = 101;

    private RecyclerView mRecyclerView;
    private ForwardListAdapter adapter;
    private LoadingView mLoadingView;
    private LoadingDialog mLoadingDialog;
    private Button mEnterBtn;
    private LinearLayout mSearchBtn;
    /**
     * When false, initList drops the "群聊" row, so the company directory row is the only fixed
     * entry.
     */
    private boolean isGroupItem;

    /**
     * Shared by reference with ForwardListAdapter; initList clears and refills it in place, so the
     * adapter sees the change after a notify.
     */
    private List<IMUser> mList;

    private AlreadySelectContactListAdapter mSelectedAdapter;
    private RecyclerView mSelectedRecy;
    /**
     * Seeded from the "selectedUsers" extra; updateSelectedRecyclerView later replaces it with a
     * copy of the list it is given.
     */
    private List<IMUser> mSelectList = new ArrayList<>();
    private LinearLayout layout_already_selected;
    private boolean isMChoice = false;
    boolean isTranspond;
    /**
     * Cleared when the fetch fails with code "0". From then on getFrequentContactAndDeptList sends
     * nothing, so retry and cancel callbacks stop reloading.
     */
    private boolean needFresh = true;
    boolean isSearch;

    private final String TAG = SelectContactActivity2.class.getName();

    /**
     * Read from "max_select" with a default of 100. It is passed on to the adapter, the
     * GroupAddStrategy and child screens (as "max" or "max_select").
     */
    int maxUser;

    private void getFrequentContactAndDeptList() {
        // The first string is the request tag that mCallBack compares against to route the
        // response.
        if (needFresh)
            FrequentCenter.getInstance().getFrequentContactAndDeptList("getFrequentContactAndDeptList", TAG, null, null, mCallBack);
    }

    /**
     * Dispatches on the request tag. A successful fetch rebuilds the list from the fixed rows plus
     * the sorted users: 3 frequent users with isGroupItem true give 5 rows.
     */
    private final IRequestUICallBack mCallBack = new IRequestUICallBack() {
        @Override
        public void onUIThreadSuccess(String what, Object ret, HashMap args) {
            if ("getFrequentContactAndDeptList".equals(what)) {
                FrequentList frequentList = (FrequentList) ret;
                if (frequentList != null && frequentList.users != null) {
                    // Resetting to the fixed rows first keeps repeated refreshes from appending
                    // the same users twice.
                    initList();
                    List<IMUser> frequentUsers = frequentList.users;
                    Collections.sort(frequentUsers, new PinyinComparator());
                    mList.addAll(frequentUsers);
                    // Re-applies the existing selection so previously chosen users stay marked
                    // after the rebuild.
                    if (isMChoice && mSelectList != null && mSelectList.size() > 0) {
                        adapter.setSelectList(mSelectList);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Runs even when the response or its user list is null, so the loading state
                // always ends.
                mLoadingView.hideAll();
                if (null != mLoadingDialog) mLoadingDialog.dismiss();
            } else if ("cancelFrequentContact".equals(what)) {
                // After a cancel succeeds, the spinner is shown and the whole list is reloaded.
                if (null != mLoadingDialog && !mLoadingDialog.isShowing()) mLoadingDialog.show();
                getFrequentContactAndDeptList();
            }
        }

        @Override
        public void onUIThreadFail(String what, String code, String srvMsg, HashMap args) {
            // The dialog is dismissed for every failed request, whatever its tag.
            if (mLoadingDialog != null)
                mLoadingDialog.dismiss();
            if ("getFrequentContactAndDeptList".equals(what)) {
                if (isMChoice && mSelectList != null && mSelectList.size() > 0) {
                    adapter.setSelectList(mSelectList);
                }
                adapter.notifyDataSetChanged();
                // Code "0" resets to the fixed rows and disables further fetches. Any other code
                // shows the retry view, whose onFresh calls the fetch again.
                if (TextUtils.equals("0", code)) {
                    needFresh = false;
                    initList();
                    adapter.notifyDataSetChanged();
                    mLoadingView.hideAll();

                } else {
                    mLoadingView.showFresh();
                }
            } else {
                // Failures of other requests only surface the server message.
                Toast.makeText(SelectContactActivity2.this, srvMsg, Toast.LENGTH_SHORT).show();
            }


        }
    };
    /**
     * Set by initChooser only when the observed chooser is a ContactChooser; it stays null
     * otherwise.
     */
    private ContactChooser chooser = null;
    private ChooserObservers<IContact> observer = null;

    /**
     * Registered with ContactRegister when a new chooser is created here, and handed to finishPage
     * in finish(). Its onResult does nothing.
     */
    private final ChooserResultListener resultListener = new ChooserResultListener() {
        @Override
        public void onResult(int resultCode, @NonNull Chooser<?> chooser) {

        }
    };

    /**
     * Looks up the chooser for the "addContact" key. If none exists, it creates a ContactChooser
     * and registers it. It then adds this activity as an observer so onChooseEvent receives its
     * events.
     */
    private void initChooser() {
        observer = new ChooserObservers<>("addContact", this);
        Chooser tmp = observer.getChooser();
        if (tmp == null) {
            ContactChooser contactChooser = new ContactChooser(null);
            tmp = contactChooser;
            ContactRegister.INSTANCE.register(contactChooser, resultListener);
        }
        tmp.addObserver(this);
        if (tmp instanceof ContactChooser) {
            chooser = (ContactChooser) tmp;
        }
    }

    /**
     * An existing ContactStrategy is re-pointed at this activity as loading view and current
     * context. Otherwise a GroupAddStrategy capped at maxUser is created with this activity as
     * both source and current context. Must run after initData, which reads maxUser.
     */
    private void initStrategy() {
        IContactStrategy strategy = chooser.getStrategy();
        if (strategy != null && strategy instanceof ContactStrategy) {
            ContactStrategy contactStrategy = (ContactStrategy) strategy;
            contactStrategy.setLoadingView(this);
            contactStrategy.setCurContext(this);
        } else {
            ContactStrategy contactStrategy = new GroupAddStrategy();
            contactStrategy.setMaxSize(maxUser);
            contactStrategy.setLoadingView(this);
            contactStrategy.setSrcContext(this);
            contactStrategy.setCurContext(this);
            chooser.setStrategy(contactStrategy);
        }
    }

    /**
     * Unlike initStrategy, this never creates a strategy. It only re-attaches an existing
     * ContactStrategy to this activity each time the screen resumes, for example after returning
     * from a child screen.
     */
    private void resetStrategy() {
        IContactStrategy strategy = chooser.getStrategy();
        if (strategy != null && strategy instanceof ContactStrategy) {
            ContactStrategy contactStrategy = (ContactStrategy) strategy;
            contactStrategy.setLoadingView(this);
            contactStrategy.setCurContext(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imkit_contact_frag_main_contact_list);
        ActivityUtils.initToolbar(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.contacts);
        }
        // initView must come first: initData uses mRecyclerView, mSelectedRecy, mEnterBtn and
        // layout_already_selected.
        initView();
        initData();
        // Paired with the unregister in onDestroy; events are handled in eventBusEvent.
        MyEventBus.getInstance().register(this);
        initChooser();
        initStrategy();
    }

    private void initData() {
        Intent intent = getIntent();
        isMChoice = intent.getBooleanExtra("isMChoice", false);
        // Search mode and the group row default to true; multi-choice and isTranspond default to
        // false.
        isSearch = intent.getBooleanExtra("extra_is_search_mode", true);
        isGroupItem = intent.getBooleanExtra("extra_is_group_item", true);
        isTranspond = intent.getBooleanExtra("isTranspond", false);
        // Writes to this activity's own intent after the original value has already been read into
        // isTranspond.
        intent.putExtra("isTranspond", true);
        ArrayList<IMUser> tmpList = intent.getParcelableArrayListExtra("selectedUsers");
        maxUser = intent.getIntExtra("max_select", 100);
        if (tmpList != null && tmpList.size() > 0) {
            mSelectList.addAll(tmpList);
        }
        // Created before the adapter is constructed so that both share the same list instance.
        mList = new ArrayList<>();
        initList();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ForwardListAdapter(this, mList);
        adapter.setIsMChoice(isMChoice);
        adapter.setIsGroupItem(isGroupItem);
        adapter.setOnRecyclerViewListener(this);
        adapter.setMaxUser(maxUser);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);
        mSelectedAdapter = new AlreadySelectContactListAdapter(this, mSelectList);
        mSelectedAdapter.setOnRecyclerViewListener(this);
        mSelectedRecy.setAdapter(mSelectedAdapter);
        // The strip and the count label are shown on entry only in multi-choice mode with
        // preselected users; for example, 2 users give "确定(2)".
        if (isMChoice) {
            if (mSelectList != null && mSelectList.size() > 0) {
                layout_already_selected.setVisibility(View.VISIBLE);
                mSelectedAdapter.setContactList(mSelectList);
                mEnterBtn.setText("确定(" + mSelectList.size() + ")");
                mSelectedAdapter.notifyDataSetChanged();
            }
        }
        // Runs last because the callback touches adapter and mLoadingView, which must already
        // exist.
        getFrequentContactAndDeptList();

    }

    /**
     * Builds the fixed rows with initial "#" and pinyin "0001" and "0002": index 0 is group chats,
     * index 1 is the company directory. Removing index 0 when isGroupItem is false leaves only the
     * directory row.
     */
    private void initList() {
        mList.clear();
        for (int i = 0; i < 2; i++) {
            IMUser imUser = new IMUser();
            if (i == 0) {
                imUser.username = "群聊";
                imUser.setInitialLetter("#");
                imUser.pinyin = "0001";
            } else if (i == 1) {
                imUser.username = "公司通讯录";
                imUser.setInitialLetter("#");
                imUser.pinyin = "0002";
            }
            mList.add(imUser);
        }
        if (!isGroupItem) {
            mList.remove(0);
        }
    }

    private void initView() {
        mLoadingDialog = new LoadingDialog.Builder(SelectContactActivity2.this).create();
        mLoadingView = findViewById(R.id.main_contact_loading);
        mSearchBtn = findViewById(R.id.search_layout);
        mRecyclerView = findViewById(R.id.main_contact_list_recy);
        mEnterBtn = findViewById(R.id.select_contact_list_enter_btn);
        // The index bar and its letter popup are only wired up here and are not kept in fields.
        SideBar mIndexListBar = findViewById(R.id.main_contact_list_sidrbar);
        TextView mFastScrollerDialog = findViewById(R.id.dialog);

        layout_already_selected = findViewById(R.id.layout_already_selected);
        mSelectedRecy = findViewById(R.id.select_contact_list_main_recy);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        // The selected-users strip scrolls sideways.
        lm.setOrientation(RecyclerView.HORIZONTAL);
        mSelectedRecy.setLayoutManager(lm);
        mEnterBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);

        mIndexListBar.setTextView(mFastScrollerDialog);
        mIndexListBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String s) {
                // The adapter maps the first character to a row; -1 means no row has that section,
                // so no scroll happens.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mRecyclerView.scrollToPosition(position);
                }
            }
        });

        // The retry view calls onFresh, which re-runs the fetch.
        mLoadingView.setFreshListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search menu is inflated only in search mode, but the method returns true either way.
        if (isSearch)
            getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens search with the strip's current selection; its result arrives under
        // REQUEST_CODE_CHOOSE_CONTACT.
        if (id == R.id.item_menu_search) {
            Intent intent = new Intent(this, SearchContactActivityV1.class);
            intent.putExtra("com.dortefen.mobile.plugin.contact.select", "com.dortefen.mobile.plugin.contact.select");
            intent.putExtra("isMChoice", isMChoice);
            intent.putParcelableArrayListExtra("selectedUsers", mSelectedAdapter.getmList());
            intent.putExtra("extra_is_select_contacts", true);
            // Like the search entry in onClick, this entry passes maxUser as the cap.
            intent.putExtra("max_select", maxUser);
            intent.putExtra("isFromForWard", getIntent().getBooleanExtra("isFromForWard", false));
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_CONTACT);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-attaches the strategy to this instance after a child screen returns.
        resetStrategy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored. For both request codes, "isBack" true replaces the adapter
        // selection and the strip with the returned list. Otherwise the child's data is forwarded
        // as this screen's result and the screen closes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE_GROUP) {
                if (data.getBooleanExtra("isBack", false)) {
                    ArrayList<IMUser> list = data.getParcelableArrayListExtra("extra_select_contacts_list");
                    adapter.setSelectList(list);
                    updateSelectedRecyclerView(list);
                } else {
                    setResult(RESULT_OK, data);
                    finish();
                }
            } else if (requestCode == REQUEST_CODE_CHOOSE_CONTACT) {
                if (data.getBooleanExtra("isBack", false)) {
                    ArrayList<IMUser> list = data.getParcelableArrayListExtra("extra_select_contacts_list");
                    adapter.setSelectList(list);
                    updateSelectedRecyclerView(list);
                } else {
                    setResult(RESULT_OK, data);
                    finish();
                }
            }

        }
    }

    @Subscribe
    public void eventBusEvent(MyEventBusEvent event) {
        // "update_avatar" only redraws. "update_transpond_list" replaces the selection with the
        // event's list. "tranSpondClose" closes the screen.
        if (event.type.equals("update_avatar")) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (event.type.equals("update_transpond_list")) {
            mSelectList = (List<IMUser>) event.data;
            adapter.setSelectList(mSelectList);
            updateSelectedRecyclerView(mSelectList);
        } else if (event.type.equals("tranSpondClose")) {
            finish();
        }
    }

    @Override
    public void onItemClick(int position, ForwardListAdapter.ItemType type) {
        if (type == ForwardListAdapter.ItemType.CONTACT) {
            if (isMChoice) {
                mSelectList = adapter.getSelectList();
                updateSelectedRecyclerView(mSelectList);
            } else {
                ArrayList list = new ArrayList<>();
                list.add(mList.get(position));
                submitData(list);
            }
        } else if (type == ForwardListAdapter.ItemType.DEPT) {
            Intent department = new Intent(this, SelectCompanyContactActivity.class);
            department.putExtra("isMChoice", isMChoice);
            LargeBundleUtil.getInstance().saveDate("bundle_key_users", adapter.getSelectList());
            department.putExtra("isTranspond", true);
            department.putExtra("isFromForWard", getIntent().getBooleanExtra("isFromForWard", false));
            department.putExtra("isSearchUser", getIntent().getBooleanExtra("isSearchUser", false));
            department.putExtra("max", maxUser);
            startActivityForResult(department, REQUEST_CODE_CHOOSE_CONTACT);
        } else if (type == ForwardListAdapter.ItemType.GROUP) {
            Intent toGroupActivity = new Intent(this, GroupListActivity.class);
            toGroupActivity.putExtra("isTranspond", true);
            toGroupActivity.putExtra("isMChoice", isMChoice);
            toGroupActivity.putParcelableArrayListExtra("selectedUsers", adapter.getSelectList());
            toGroupActivity.putExtra("max", maxUser);
            startActivityForResult(toGroupActivity, REQUEST_CODE_CHOOSE_GROUP);
        }
    }

    /**
     * A null list is ignored. mSelectList gets a copy, while the strip adapter gets the list
     * itself. For example, 3 users set the label to "确定(3)", scroll to position 2 and show the
     * strip; an empty list hides it.
     */
    private void updateSelectedRecyclerView(List<IMUser> list) {
        if (list == null) {
            return;
        }
        mSelectList = new ArrayList<>(list);
        //刷新数据
        mSelectedAdapter.setContactList(list);
        mSelectedAdapter.notifyDataSetChanged();
        mEnterBtn.setText("确定(" + list.size() + ")");
        //滚动到最底部
        mSelectedRecy.scrollToPosition(list.size() - 1);
        //显示或者隐藏选中的标签
        if (list.size() > 0) {
            layout_already_selected.setVisibility(View.VISIBLE);
        } else {
            layout_already_selected.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemLongClick(int position, ForwardListAdapter.ItemType type) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the current selection as an OK result before the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResultAndFinish(adapter.getSelectList());
        }
        return false;
    }

    @Override
    public void onSelectedItemClick(String imid) {

    }

    @Override
    public void onSelectedItemClick(int position) {
        // Removes the user from the adapter's selection, then redraws the strip from that updated
        // selection.
        adapter.removeSelectedUser(position);
        updateSelectedRecyclerView(adapter.getSelectList());
    }

    @Override
    public void onBackPressed() {
        // The result is set before the default back handling runs, so back always returns the
        // current selection with RESULT_OK.
        setResultAndFinish(adapter.getSelectList());
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Same search launch as the menu item, also passing isTranspond.
        if (id == R.id.search_layout) {
            Intent intent = new Intent(this, SearchContactActivityV1.class);
            intent.putExtra("isTranspond", true);
            intent.putExtra("isMChoice", isMChoice);
            intent.putExtra("com.dortefen.mobile.plugin.contact.select", "com.dortefen.mobile.plugin.contact.select");
            intent.putExtra("extra_is_select_contacts", true);
            intent.putExtra("max_select", maxUser);
            intent.putExtra("isFromForWard", getIntent().getBooleanExtra("isFromForWard", false));
            intent.putParcelableArrayListExtra("selectedUsers", mSelectedAdapter.getmList());
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_CONTACT);
        } else if (id == R.id.select_contact_list_enter_btn) {
            // The confirm button submits whatever the adapter has selected.
            submitData(adapter.getSelectList());
        }
    }

    /**
     * With a strategy, the users go to changeUser and the chooser submits. This screen closes
     * itself only when onChooseEvent receives COMPLETED. Without a strategy, the list is returned
     * directly as the result.
     */
    private void submitData(ArrayList<IMUser> selectList) {
        if (chooser != null && chooser.getStrategy() != null) {
            chooser.getStrategy().changeUser(selectList, chooser);
            chooser.onSubmit(this);
        } else {
            submitDataByOld(selectList);
        }

    }

    private void submitDataByOld(ArrayList<IMUser> selectList) {
        setResultAndFinish(selectList);
    }

    /**
     * "extra_select_contacts_list" is the same key that onActivityResult reads from child screens.
     */
    private void setResultAndFinish(ArrayList<IMUser> selectList) {
        Intent intent = new Intent();
        intent.putExtra("extra_select_contacts_list", selectList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFresh() {
        getFrequentContactAndDeptList();
    }

    @Override
    public void onChooseEvent(int evenId, @Nullable String fromTag, @Nullable Object data) {
        // Only COMPLETED is handled. The state check avoids finishing twice, and transition
        // animations are turned off for this exit.
        if (ChooserAction.COMPLETED == evenId) {
            if (!isDestroyed() && !isFinishing()) {
                overridePendingTransition(0, 0);
                disableActivityAnim();
                finish();
            }
        }
    }

    @Override
    public void finish() {
        // Every exit path passes through here, including setResultAndFinish and the event-driven
        // close, so ContactRegister is always told the page is done.
        ContactRegister.INSTANCE.finishPage(resultListener);
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyEventBus.getInstance().unregister(this);
    }


    @Override
    public void dismissLoading() {
        // These ILoadingView methods let the strategy drive the loading view; the null check
        // covers calls made before initView has run.
        if (null != mLoadingView) mLoadingView.hideAll();
    }

    @Override
    public void showLoading() {
        if (null != mLoadingView) mLoadingView.showLoading();
    }
}
