/*
 * Runs a contact search screen that shows history, search results and a selection list in one
 * container and then hands the chosen users back or acts on them. onCreate resolves the
 * conversation and group services, builds the three fragments, wires the input listeners and reads
 * the intent extras in that order. Typing stores the trimmed text in keyWord and schedules a
 * delayed search runnable that reads it, while clearing the text returns to the history view.
 * Back, the back key and the confirm button collect the current selection and either return it as
 * a result, open a chat, add members to a group, create a group, or submit it through a shared
 * ContactChooser. The same chooser also reports completion events that close every tracked search
 * page.
 */
package com.dortefen.mobile.plugin.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.chat.IImUserInterface;
import com.dortefen.mobile.base.app.chat.IUserConversationInterface;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.common.utils.KeyboardUtils;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.SearchContactActivityHelper;
import com.dortefen.mobile.loadingdialog.LoadingDialog;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plat.compo.busi.chooser.Chooser;
import com.dortefen.mobile.plat.compo.busi.chooser.ChooserAction;
import com.dortefen.mobile.plat.compo.busi.chooser.ChooserListener;
import com.dortefen.mobile.plat.compo.busi.chooser.ChooserObservers;
import com.dortefen.mobile.plat.compo.busi.chooser.ChooserResultListener;
import com.dortefen.mobile.plugin.compo.ContactChooser;
import com.dortefen.mobile.plugin.compo.ContactRegister;
import com.dortefen.mobile.plugin.compo.IContactStrategy;
import com.dortefen.mobile.plugin.compo.strategy.ContactStrategy;
import com.dortefen.mobile.plugin.compo.ui.ILoadingView;
import com.dortefen.mobile.plugin.contact.fragment.SearchContactFragment;
import com.dortefen.mobile.plugin.contact.fragment.SearchContactHistoryFragment;
import com.dortefen.mobile.plugin.contact.fragment.SearchSelectFragment;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.plugin.contact.utils.LargeBundleUtil;
import com.dortefen.mobile.router_base.addressbook.IContact;
import com.dortefen.mobile.router_base.im.CreateGroupListener;
import com.dortefen.mobile.router_base.im.IConversationService;
import com.dortefen.mobile.router_base.im.IGroupService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, key, confirm, chooser-event and loading-view listener, so the fragments
 * and the chooser strategy call back into this instance.
 */
public class SearchContactActivityV1 extends ContactBaseActivity implements View.OnClickListener, View.OnKeyListener,
        SearchSelectFragment.OnConfirmClickListener, ChooserListener, ILoadingView {

    /**
     * Selection cap from "max_capacity_room" (default 10) when opened from a meeting, else from
     * "max_select" (default 500); both cases reach the fragments under the "max_capacity_room"
     * key.
     */
    private int max;

    /**
     * Filled in onResume from LargeBundleUtil unless forwarding; checkSelectUser reads it only
     * when it holds exactly two users.
     */
    private ArrayList<IMUser> alreadySelectedUser;

    private EditText common_search_edit2;
    private ImageButton common_search_clear_btn2;

    /**
     * The three fragments share one container and are switched with show and hide, so each keeps
     * its state between switches.
     */
    private SearchContactHistoryFragment mSearchContactHistoryFragment;
    private SearchContactFragment mSearchContactFragment;
    private SearchSelectFragment mSearchSelectFragment;

    private boolean isSearchUser = false;
    private boolean isMChoice;
    /**
     * Starts empty so the delayed search does nothing before the first input.
     */
    private String keyWord = "";

    /**
     * Parsed from the "lockedJson" extra; stays null when the extra is missing or cannot be
     * parsed.
     */
    private List<String> lockList;

    /**
     * Reads keyWord when it runs, not when it was posted, so only the latest text is searched; an
     * empty keyword is skipped.
     */
    private final Runnable delaySearchRun = () -> {
        if (!TextUtils.isEmpty(keyWord)) {
            searchContact(keyWord);
        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both service fields are nullable and every use below checks them for null first.
        iConversationService = (IConversationService)
                Router.build("/mis/im/conversation")
                        .navigation(BaseApplication.getAppContext());
        iGroupService = (IGroupService)
                Router.build("/im/addGroup")
                        .navigation(BaseApplication.getAppContext());

        // Must come before initView, whose findViewById calls need the inflated layout.
        this.setContentView(R.layout.imkit_contact_act_search_contact_layout);

        initView();

        setListener();

        // setData calls initChooser, so chooser is set before onResume's initStrategy dereferences
        // it.
        setData();
    }

    private void initView() {

        common_search_edit2 = (EditText) findViewById(R.id.common_search_edit2);
        common_search_clear_btn2 = (ImageButton) findViewById(R.id.common_search_clear_btn2);

        // query的界面
        mSearchContactHistoryFragment = new SearchContactHistoryFragment();
        // start 搜索界面
        mSearchContactFragment = new SearchContactFragment();
        // start 已选择
        mSearchSelectFragment = new SearchSelectFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // All three fragments are added at once; history and selection start visible and the
        // result list starts hidden.
        ft.add(R.id.search_contact_list_recy, mSearchContactHistoryFragment);
        ft.add(R.id.search_contact_list_recy, mSearchContactFragment);
        ft.add(R.id.search_contact_list_recy, mSearchSelectFragment);
        ft.show(mSearchContactHistoryFragment);
        ft.hide(mSearchContactFragment);
        ft.show(mSearchSelectFragment);
        ft.commit();
        common_search_edit2.setHint(R.string.hint_search_oa_name);
        // setMaxEms limits the field's width in ems, not the number of characters.
        common_search_edit2.setMaxEms(15);

        // The clear button stays hidden until the field has text.
        common_search_clear_btn2.setVisibility(View.GONE);

        KeyboardUtils.showSoftInput(this, common_search_edit2);

        // History querying is switched off only when the
        // "com.dortefen.mobile.plugin.contact.select" extra equals that same string; any other
        // value or a missing extra enables it.
        mSearchContactHistoryFragment.setQueryHistory(!"com.dortefen.mobile.plugin.contact.select".equals(getIntent().getStringExtra("com.dortefen.mobile.plugin.contact.select")));

        // Registers with the helper so finishAll can close this page; onDestroy removes it again.
        SearchContactActivityHelper.getInstance().addActivity(SearchContactActivityV1.this);

    }

    private void setListener() {
        findViewById(R.id.btn_search_back).setOnClickListener(this);
        common_search_clear_btn2.setOnClickListener(this);
        common_search_edit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // keyWord is trimmed but the length test uses the raw text: for "  " the clear
                // button shows and a search is scheduled, but the runnable skips it because
                // keyWord is empty, and the history view is not restored.
                keyWord = s.toString().trim();
                if (s.toString().length() > 0) {
                    common_search_clear_btn2.setVisibility(View.VISIBLE);
                    // A 100 ms debounce: each keystroke cancels the pending search and posts a new
                    // one.
                    searchSubmitDelay(100);
                } else {
                    noWordToSearch();
                }
            }
        });
        common_search_edit2.setOnKeyListener(this);
        mSearchSelectFragment.setOnConfirmClickListener(this);

    }

    //用户输入0个文字时，搜索界面的保证展示状态
    private void noWordToSearch() {
        common_search_clear_btn2.setVisibility(View.GONE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.show(mSearchContactHistoryFragment);
        ft.hide(mSearchContactFragment);
        ft.commit();
        // Copies the selection made in the selection fragment to the history fragment so both show
        // the same users.
        mSearchContactHistoryFragment.setSelectedUsers(mSearchSelectFragment.getSelectUsers());
        mSearchSelectFragment.defaultSearchUI();
    }

    private void searchContact(String s) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        String from = getIntent().getStringExtra("com.dortefen.mobile.plugin.contact.select");
        // From the select flow the results appear in the selection fragment; otherwise the result
        // list is shown and the selection fragment's visibility is left unchanged.
        if ("com.dortefen.mobile.plugin.contact.select".equals(from)) {
            ft.hide(mSearchContactHistoryFragment);
            ft.hide(mSearchContactFragment);
            ft.show(mSearchSelectFragment);
            ft.commit();
            mSearchSelectFragment.searchUserName(s);
        } else {
            ft.hide(mSearchContactHistoryFragment);
            ft.show(mSearchContactFragment);
            ft.commit();
            mSearchContactFragment.searchUserName(s);
        }
    }

    private void searchSubmitDelay(long delayMillis) {
        if (common_search_edit2 != null && delaySearchRun != null) {
            // Removing before posting keeps at most one pending search.
            common_search_edit2.getHandler().removeCallbacks(delaySearchRun);
            common_search_edit2.getHandler().postDelayed(delaySearchRun, delayMillis);
        }
    }

    private void searchSubmitNow() {
        // Even with zero delay the search is posted, so it runs on a later looper pass after any
        // pending one is cancelled.
        searchSubmitDelay(0);
    }

    private void setData() {

        // A second keyboard request 200 ms after the one made in initView.
        common_search_edit2.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(SearchContactActivityV1.this, common_search_edit2);
            }
        }, 200);
        Intent intent = getIntent();
        isTranspond = intent.getBooleanExtra("isTranspond", false);
        // Multiple choice is the default when the extra is missing.
        isMChoice = intent.getBooleanExtra("isMChoice", true);
        mIsFromMeeting = intent.getBooleanExtra("isFromMeeting", false);
        mIsFromSchedule = intent.getBooleanExtra("isFromSchedule", false);
        mIsFromForward = intent.getBooleanExtra("isFromForWard", false);
        isSearchUser = intent.getBooleanExtra("isSearchUser", false);

        if (mIsFromMeeting) {
            max = intent.getIntExtra("max_capacity_room", 10);
        } else {
            max = intent.getIntExtra("max_select", 500);
        }


        // The same Bundle instance is given to both the selection and the result fragments.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromMeeting", mIsFromMeeting);
        bundle.putInt("max_capacity_room", max);
        bundle.putBoolean("isFromForWard", mIsFromForward);
        bundle.putBoolean("isSearchUser", isSearchUser);
        mSearchSelectFragment.setArguments(bundle);
        mSearchContactFragment.setArguments(bundle);

        // Pre-selected users go to the history fragment here and to the selection fragment in
        // onResume.
        ArrayList<IMUser> selectedUsers = intent.getParcelableArrayListExtra("selectedUsers");
        if (selectedUsers != null) {
            mSearchContactHistoryFragment.setSelectedUsers(selectedUsers);
        }

        //初始化lockedList
        try {
            String lockedJson = intent.getStringExtra("lockedJson");
            if (!TextUtils.isEmpty(lockedJson)) {
                Type type = new TypeToken<List<String>>(){}.getType();
                lockList = GSonHelper.getGSon().fromJson(lockedJson, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mSearchSelectFragment != null) {
            mSearchSelectFragment.setChooseMode(isMChoice);
        }

        // initChooser must run before initStrategy, which reads chooser.getStrategy().
        initChooser();
        initStrategy();
    }

    /**
     * 添加完成事件
     */
    @Override
    public void onClickConfirm(ArrayList<IMUser> selectUsers) {

        // Without a chooser the confirm click does nothing.
        if (chooser == null) {
            return;
        }

        final IContactStrategy strategy = chooser.getStrategy();
        // Only a ContactStrategy receives the new selection, but onSubmit is called for any
        // strategy.
        if (strategy instanceof ContactStrategy) {
            strategy.changeUser(selectUsers, chooser);
        }

        chooser.onSubmit(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        //Enter键
        if (keyCode == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            // Empty or whitespace-only input shows a toast instead of searching.
            if (TextUtils.isEmpty(common_search_edit2.getText().toString().trim())) {
                Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            } else {
                KeyboardUtils.hideSoftInput(this);
                keyWord = common_search_edit2.getText().toString().trim();
                // keyWord is set before posting because the runnable reads the field, not an
                // argument.
                searchSubmitNow();
            }

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {

            // The back key follows the same path as the back button: return a non-empty selection
            // or just finish.
            ArrayList<IMUser> selectUsers = getCurrentSelectData();

            if (selectUsers != null && selectUsers.size() != 0) {
                callbackData(selectUsers);
            } else {
                finish();
            }

            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_search_back) {
            KeyboardUtils.hideSoftInput(this);
            ArrayList<IMUser> selectUsers = getCurrentSelectData();
            if (selectUsers != null && selectUsers.size() != 0) {
                callbackData(selectUsers);
            } else {
                finish();
            }
        } else if (id == R.id.common_search_clear_btn2) {
            // Clearing the text triggers afterTextChanged, which restores the history view through
            // noWordToSearch.
            common_search_edit2.setText("");
        }
    }

    /**
     * The selection fragment wins when visible, then the history fragment; null is returned when
     * neither is visible.
     */
    private ArrayList<IMUser> getCurrentSelectData() {
        ArrayList<IMUser> selectUsers = null;
        if (mSearchSelectFragment != null && mSearchSelectFragment.isVisible()) {
            selectUsers = mSearchSelectFragment.getSelectUsers();
        } else if (mSearchContactHistoryFragment != null && mSearchContactHistoryFragment.isVisible()) {
            selectUsers = mSearchContactHistoryFragment.getSelectUsers();
        }

        return selectUsers;
    }

    /**
     * Branch order decides the outcome: meeting, schedule, select-person or non-execute callers
     * get the list in "extra_select_contacts_list"; select-contacts callers get "selected_users";
     * one user without group flags opens a single chat; "isAddTo" adds to a group; anything else
     * creates a group chat.
     */
    private void callbackData(ArrayList<IMUser> selectedList) {
        Intent intent = getIntent();
        boolean needCreateGroup = intent.getBooleanExtra("isAdd", false);
        boolean additionalGroup = intent.getBooleanExtra("isAddTo", false);
        boolean selectContact = intent.getBooleanExtra("extra_is_select_contacts", false);
        boolean isSelect = intent.getBooleanExtra("extra_select_search_person", false);
        boolean execute = intent.getBooleanExtra("extra_select_execute_in_search", true);

        if (null != selectedList && selectedList.size() != 0) {
            // Because execute being false is handled here, every later branch runs only with
            // execute true.
            if (mIsFromMeeting || mIsFromSchedule || isSelect || (!execute)) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("extra_select_contacts_list", selectedList);
                this.setResult(RESULT_OK, resultIntent);
                finish();
            } else if (selectContact) {
                // 返回选择的人员
                Intent resultIntent = new Intent();
                resultIntent.putExtra("selected_users", selectedList);
                this.setResult(RESULT_OK, resultIntent);
                finish();
            } else if (selectedList.size() == 1 && !needCreateGroup && !additionalGroup && execute) {
                if (iConversationService != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("IMUser", selectedList.get(0));
                    iConversationService.createSingleConversationAndGo(this, bundle);
                }
                // Closes every search page tracked by the helper, this one included, without
                // setting a result.
                SearchContactActivityHelper.getInstance().finishAll();
            } else {
                if (additionalGroup && execute) {
                    // 添加到某个群
                    if (iGroupService != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("IMUsers", selectedList);
                        iGroupService.addToGroupMembers(this, bundle);
                    }
                    SearchContactActivityHelper.getInstance().finishAll();
                } else {
                    // 发起群聊
                    if (iConversationService != null && execute) {
                        // The loading dialog is dismissed in each of the three group-creation
                        // callbacks.
                        showLoading();
                        Bundle bundle = new Bundle();
                        // May append a user to selectedList before it is put in the bundle.
                        checkSelectUser(selectedList);
                        bundle.putParcelableArrayList("IMUsers", selectedList);
                        iConversationService.createGroupConversation(this, bundle, new CreateGroupListener() {
                            @Override
                            public void onCreateGroupSuccess(@NonNull IUserConversationInterface info) {
                                if (iConversationService != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("IMUser", (IMUser) info.getFromUser());
                                    iConversationService.createSingleConversationAndGo(SearchContactActivityV1.this, bundle);
                                }
                                SearchContactActivityHelper.getInstance().finishAll();
                                dismissLoading();
                            }

                            @Override
                            public void onCreateGroupFail(@NonNull String message) {
                                Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
                                dismissLoading();
                            }

                            @Override
                            public void onCreateSingle(@NonNull IImUserInterface imUser) {
                                if (iConversationService != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("IMUser", (IMUser) imUser);
                                    iConversationService.createSingleConversationAndGo(SearchContactActivityV1.this, bundle);
                                }
                                dismissLoading();
                            }
                        });
                    }
                }
            }
        }

    }


    /**
     * Mutates the caller's list: with already-selected [A, B] and list [C] the result is [C, A];
     * with any other size nothing is added.
     */
    private void checkSelectUser(ArrayList<IMUser> alreadyList) {
        if (alreadySelectedUser != null && alreadySelectedUser.size() == 2) {
            if (!alreadyList.contains(alreadySelectedUser.get(0))) {
                alreadyList.add(alreadySelectedUser.get(0));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, reloading the already-selected users and re-binding the strategy
        // to this activity.
        initSelectedUser();
        initStrategy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (common_search_edit2 != null) {
            // Cancels a pending debounced search so it cannot run after the views are destroyed.
            common_search_edit2.removeCallbacks(delaySearchRun);
        }
        SearchContactActivityHelper.getInstance().removeActivity(this);
    }

    @Override
    public void finish() {
        // Unregisters the result listener before the activity finishes, on every finish path of
        // this class.
        ContactRegister.INSTANCE.finishPage(resultListener);
        super.finish();
    }

    /**
     * The same instance is passed to register and finishPage so the registry can match the two
     * calls.
     */
    private final ChooserResultListener resultListener = new ChooserResultListener() {
        @Override
        public void onResult(int resultCode, @NonNull Chooser first) {

        }
    };

    private ContactChooser chooser = null;
    private ChooserObservers<IContact> observer = null;

    private void initChooser() {
        // Looks for a chooser under the "addContact" tag; when none exists a new one is created
        // and registered with resultListener.
        observer = new ChooserObservers<IContact>("addContact", this);
        chooser = (ContactChooser) observer.getChooser();
        if (chooser == null) {
            chooser = new ContactChooser(null);
            ContactRegister.INSTANCE.register(chooser, resultListener);
        }
        // Subscribes this page so onChooseEvent receives the chooser's events.
        chooser.addObserver(this);
    }

    /**
     * 观察者结果回调
     */
    @Override
    public void onChooseEvent(int code, @Nullable String tag, @Nullable Object obj) {
        // COMPLETED closes every search page tracked by the helper without transition animation.
        // It is ignored if this page is already going away.
        if (ChooserAction.COMPLETED == code) {

            if (isDestroyed() || isFinishing()) {
                return;
            }
            // The transition override and disableActivityAnim both run before finishAll closes the
            // pages.
            overridePendingTransition(0, 0);
            disableActivityAnim();
            SearchContactActivityHelper.getInstance().finishAll();
        }
    }

    private void initSelectedUser() {
        if (!isTranspond) {
            // Unchecked cast of data stored under "bundle_key_users"; when forwarding this field
            // is never set and stays null.
            alreadySelectedUser = (ArrayList<IMUser>) LargeBundleUtil.getInstance().getDate("bundle_key_users");
        }
        // Passed even when null, so the fragment may receive no already-selected users.
        mSearchSelectFragment.setAlreadySelectContact(alreadySelectedUser);

        ArrayList<IMUser> selectedUsers = getIntent().getParcelableArrayListExtra("selectedUsers");
        if (selectedUsers != null) {
            mSearchSelectFragment.setSelectedUsers(selectedUsers);
        }

        //设置lockList
        if (lockList != null && lockList.size() > 0) {
            mSearchSelectFragment.setLockedList(lockList);
        }
    }

    /**
     * 将Activity和compo中的Strategy关联
     */
    private void initStrategy() {
        // chooser is assumed set, since initChooser runs in onCreate before any onResume.
        IContactStrategy strategy = chooser.getStrategy();
        if (strategy != null && strategy instanceof ContactStrategy) {
            ContactStrategy contactStrategy = (ContactStrategy) strategy;
            contactStrategy.setLoadingView(this);
            contactStrategy.setCurContext(this);
        }
    }

    /***********************非UI相关********************/
    @Nullable
    private LoadingDialog mLoadingDialog;

    /**
     * 是否转发，转发时不读取已选人员
     */
    boolean isTranspond;
    private boolean mIsFromMeeting;
    private boolean mIsFromSchedule;
    private boolean mIsFromForward;

    @Nullable
    private IConversationService iConversationService;
    @Nullable
    private IGroupService iGroupService;

    @Override
    public void showLoading() {
        // Builds the dialog only once so repeated calls reuse the same instance.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog.Builder(SearchContactActivityV1.this)
                    .setCancelable(false)
                    .create();
        }
        mLoadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        // Does nothing when showLoading was never called.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
