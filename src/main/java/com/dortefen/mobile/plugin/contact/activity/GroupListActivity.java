/*
 * Lists the user's address-book groups and either opens a group conversation or, in forward mode,
 * picks groups as recipients. Intent extras choose single or multiple choice and supply a
 * preselected user list and a selection cap. In multi-choice, a tap toggles a group in
 * mSelectedList, which both the group list and the horizontal "already selected" strip render.
 * Each onResume rebinds the chooser strategy to this page and re-requests the group list;
 * mCallback routes results by action name, and a successful delete triggers a reload. A submit
 * goes through the shared ContactChooser's strategy when one exists, and otherwise returns the
 * list as the activity result.
 */
package com.dortefen.mobile.plugin.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.group.DGroup;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.GroupUtil;
import com.dortefen.mobile.imlib.util.SyncMessageAnalysisUtil;
import com.dortefen.mobile.loadingview.LoadingView;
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
import com.dortefen.mobile.plugin.compo.strategy.GroupAddStrategy;
import com.dortefen.mobile.plugin.compo.ui.ILoadingView;
import com.dortefen.mobile.plugin.contact.adapter.GroupListAdapter;
import com.dortefen.mobile.plugin.contact.adapter.select.AlreadySelectContactListAdapter;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.router_base.addressbook.IContact;
import com.dortefen.mobile.router_base.im.IConversationService;
import com.dortefen.mobile.router_base.im.IIMUserService;
import com.dortefen.mobile.widget.GlideUtil;
import com.dortefen.mobile.widget.dialog.DeleteDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own listener for the confirm button, group rows, selected-strip items,
 * chooser events and the strategy's loading calls.
 */
public class GroupListActivity extends ContactBaseActivity implements View.OnClickListener,
        GroupListAdapter.onGroupListItemClickListener, AlreadySelectContactListAdapter.OnRecyclerViewListener, ChooserListener, ILoadingView {
    /**
     * Passed as the request tag on every service call.
     */
    private String TAG = GroupListActivity.class.getName();
    /**
     * From the "isTranspond" extra: when true a tap selects the group as a recipient, and when
     * false it opens the group chat.
     */
    private boolean isTranspond = false;
    /**
     * Only affects taps in forward mode, but it also tells the group adapter whether to draw
     * selection state.
     */
    private boolean isMChoice = false;
    private GroupListAdapter adapter;
    private RecyclerView main_contact_group_list_recy;
    private RecyclerView select_contact_list_main_recy;
    private Button select_contact_list_enter_btn;
    private LinearLayout layout_already_selected;
    private AlreadySelectContactListAdapter mSelectedAdapter;
    /**
     * Null when the "selectedUsers" extra is absent, and created on the first multi-choice tap. It
     * is the list returned on back and shown by both adapters.
     */
    private ArrayList<IMUser> mSelectedList;
    /**
     * The id and name of the last tapped or long-pressed group, which the failure branch of
     * mCallback checks.
     */
    private String groupID;
    private String groupName;
    private IConversationService iConversationService;
    private IIMUserService iIMUserService;
    private LoadingView loadingView;
    private DeleteDialog mDeleteDialog;
    /**
     * The selection cap, read in initData before initStrategy passes it to a new GroupAddStrategy,
     * so that order in onCreate matters.
     */
    int max;

    /**
     * One callback serves both the list fetch and group deletion, and the two are told apart by
     * the action string given with each request.
     */
    private IRequestUICallBack mCallback = new IRequestUICallBack() {
        @Override
        public void onUIThreadFail(String action, String errorCode, String errorMsg, HashMap results) {
            loadingView.hideAll();
            // If loading the list fails, the empty state replaces the list, which getGroupListInAB
            // had hidden.
            if ("getGroupListInAB".equals(action)) {
                loadingView.showNoConversation();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } else {
                // For any other failing action, such as deleteGroup, the page closes when a group
                // has been picked; otherwise a toast is shown.
                if (groupID != null && groupName != null) {
                    IConversation iConversation = new IConversation();
                    iConversation.setTargetId(groupID);
                    iConversation.setConversationType(IConversationType.GROUP);
                    iConversation.setFromUser(new IMUser(groupName));
                    finish();
                } else {
                    Toast.makeText(GroupListActivity.this, "群聊不存在", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onUIThreadSuccess(String action, Object response, HashMap results) {
            if ("getGroupListInAB".equals(action)) {
                // Unchecked cast: for this action the response is expected to be a List<DGroup>.
                List<DGroup> data = (List<DGroup>) response;
                adapter.setData(data);
                // The preselected users are applied again after every reload so that their marks
                // survive a refresh.
                if (isMChoice && mSelectedList != null && mSelectedList.size() > 0) {
                    adapter.setSelectedList(mSelectedList);
                }
                adapter.notifyDataSetChanged();
                main_contact_group_list_recy.setVisibility(View.VISIBLE);
                loadingView.hideAll();
            } else if ("deleteGroup".equals(action)) {
                // After a delete the whole list is fetched again rather than the row being removed
                // locally.
                getGroupListInAB();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imkit_activity_group_list);

        // Both services are resolved by route path and may be null, so every use checks for null
        // first.
        iConversationService = (IConversationService) Router.build("/mis/im/conversation").navigation(BaseApplication.getAppContext());
        iIMUserService = (IIMUserService) Router.build("/mis/im/userinfo").navigation(BaseApplication.getAppContext());

        ActivityUtils.initToolbar(this);
        // initView must run before initData, which attaches adapters and listeners to the found
        // views. initChooser must run before initStrategy, which reads the chooser field.
        initView();
        initData();

        initChooser();
        initStrategy();
    }

    /**
     * An existing ContactStrategy is kept and rebound to this page. A null strategy or one of any
     * other type is replaced by a GroupAddStrategy that uses this activity as source context,
     * current context and loading view, and is capped at max.
     */
    private void initStrategy() {
        if (chooser == null) {
            return;
        }
        IContactStrategy copy = chooser.getStrategy();
        if (copy != null && copy instanceof ContactStrategy) {
            ContactStrategy strategy = (ContactStrategy) copy;
            strategy.setLoadingView(GroupListActivity.this);
            strategy.setCurContext(GroupListActivity.this);
        } else {
            GroupAddStrategy addStrategy = new GroupAddStrategy();
            addStrategy.setMaxSize(max);
            addStrategy.setLoadingView(GroupListActivity.this);
            addStrategy.setSrcContext(GroupListActivity.this);
            addStrategy.setCurContext(GroupListActivity.this);
            chooser.setStrategy(addStrategy);
        }
    }

    /**
     * Stays null when the observed chooser is not a ContactChooser, and submitData then falls back
     * to returning an activity result.
     */
    private ContactChooser chooser = null;
    private ChooserObservers<IContact> observer = null;
    /**
     * Its onResult is empty. It is passed to ContactRegister when a new chooser is registered and
     * again in finish().
     */
    private final ChooserResultListener resultListener = new ChooserResultListener() {
        @Override
        public void onResult(int requestCode, @NonNull Chooser<?> chooser) {

        }
    };

    @Override
    public void finish() {
        ContactRegister.INSTANCE.finishPage(resultListener);
        super.finish();
    }

    /**
     * First looks up a chooser under the "addContact" key. Only when none exists is a new
     * ContactChooser created and registered. The activity subscribes either way, so onChooseEvent
     * receives events.
     */
    private void initChooser() {
        observer = new ChooserObservers<>("addContact", this);
        Chooser chooser = observer.getChooser();
        if (chooser == null) {
            ContactChooser contactChooser = new ContactChooser(null);
            ContactRegister.INSTANCE.register(contactChooser, resultListener);
            chooser = contactChooser;
        }
        chooser.addObserver(this);
        if (chooser instanceof ContactChooser) {
            this.chooser = (ContactChooser) chooser;
        }
    }

    private void initData() {
        Intent intent = getIntent();
        isTranspond = intent.getBooleanExtra("isTranspond", false);
        isMChoice = getIntent().getBooleanExtra("isMChoice", false);
        // Null when the caller passed no preselection.
        mSelectedList = getIntent().getParcelableArrayListExtra("selectedUsers");

        // Falls back to GroupUtil.getGroupMaxPeople() when the caller gives no "max".
        max = getIntent().getIntExtra("max", GroupUtil.getGroupMaxPeople());
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(R.string.group_list);

        adapter = new GroupListAdapter(this);
        adapter.setIsMChoice(isMChoice);
        adapter.setOnItemClick(this);
        main_contact_group_list_recy.setLayoutManager(new LinearLayoutManager(this));
        main_contact_group_list_recy.setAdapter(adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        select_contact_list_main_recy.setLayoutManager(linearLayoutManager);
        // The strip's adapter starts with the same list reference as mSelectedList.
        mSelectedAdapter = new AlreadySelectContactListAdapter(this, mSelectedList);
        mSelectedAdapter.setOnRecyclerViewListener(this);
        select_contact_list_enter_btn.setOnClickListener(this);

        // The strip and the count are shown only in multi-choice mode with a non-empty
        // preselection; with three users preselected, the button label ends in "(3)".
        if (isMChoice && mSelectedList != null && mSelectedList.size() > 0) {
            layout_already_selected.setVisibility(View.VISIBLE);
            select_contact_list_enter_btn.setText("确定" + "(" + mSelectedList.size() + ")");
        } else {
            layout_already_selected.setVisibility(View.GONE);
        }
        select_contact_list_main_recy.setAdapter(mSelectedAdapter);

        GlideUtil.glideScrollLoad(GroupListActivity.this, select_contact_list_main_recy);
    }

    private void initView() {
        layout_already_selected = findViewById(R.id.layout_already_selected);
        main_contact_group_list_recy = findViewById(R.id.main_contact_group_list_recy);
        select_contact_list_main_recy = findViewById(R.id.select_contact_list_main_recy);
        select_contact_list_enter_btn = findViewById(R.id.select_contact_list_enter_btn);
        loadingView = findViewById(R.id.main_contact_group_list_loading);
    }

    @Override
    public void onItemClick(DGroup data) {
        if (data == null) {
            return;
        }
        groupName = data.groupName;
        groupID = data.getId();
        if (groupID == null) {
            Toast.makeText(this, "群聊不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        // Converting the group to an IMUser lets groups travel in the same list type as users.
        IMUser user = DGroup.toIMUser(data);

        if (isTranspond) {
            if (isMChoice) {
                if (mSelectedList == null) {
                    mSelectedList = new ArrayList<>();
                }
                // The tap toggles by id. A selected group is removed with no cap check, and a new
                // one is added only if isMax() allows it. With max 9 and 9 selected, tapping an
                // unselected group shows the capacity toast and changes nothing, while tapping a
                // selected one removes it and leaves 8.
                boolean isExist = false;
                for (int i = 0; i < mSelectedList.size(); i++) {
                    if (user.id.equals(mSelectedList.get(i).id)) {
                        mSelectedList.remove(i);
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    if (isMax())
                        return;
                    mSelectedList.add(user);
                }
                updateSelectedRecyclerView();
                adapter.setSelectedList(mSelectedList);
                adapter.notifyDataSetChanged();
            } else {
                // In single-choice forward mode the tap submits a one-element list at once.
                ArrayList<IMUser> imUsers = new ArrayList<>();
                imUsers.add(user);
                submitData(imUsers);
            }
        } else {
            // Outside forward mode, the group chat is opened by passing the IMUser under "IMUser".
            // The conversation-creation event below is recorded even when the service is null.
            if (iConversationService != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("IMUser", user);
                iConversationService.createGroupConversationAndGo(this, bundle);
            }

            SyncMessageAnalysisUtil.conversationCreate(
                    GroupListActivity.this, "群聊",
                    "群聊列表"
            );
        }
    }

    @Override
    public void onItemLongClick(DGroup data) {
        groupID = data.getId();
        Log4Utils.d("onLongClick---->", data.groupName + data.groupId);
        DeleteDialog.Builder builder = new DeleteDialog.Builder(this);
        builder.setCancelable(true);
        builder.setContent("删除该群组");
        builder.setOnDialogClickListener(new DeleteDialog.OnDialogClickListener() {
            @Override
            public void onClick(View v) {
                if (iIMUserService != null) {
                    iIMUserService.delFromAddressBook("deleteGroup", TAG, data.groupId, data.source, mCallback);
                }
                mDeleteDialog.dismiss();
            }
        });
        mDeleteDialog = builder.create();
        mDeleteDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_contact_list_enter_btn) {
            // Submits the strip adapter's list, which updateSelectedRecyclerView keeps set to
            // mSelectedList.
            submitData(mSelectedAdapter.getmList());
        }
    }

    @Override
    public void onSelectedItemClick(int position) {
        mSelectedList.remove(position);
        updateSelectedRecyclerView();
        adapter.setSelectedList(mSelectedList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectedItemClick(String phoneNum) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        resetStrategy();
        getGroupListInAB();
    }

    /**
     * Unlike initStrategy, this never replaces the strategy. It only points an existing
     * ContactStrategy back at this activity's loading view and context.
     */
    private void resetStrategy() {
        if (chooser == null) {
            return;
        }
        IContactStrategy copy = chooser.getStrategy();
        if (copy != null && copy instanceof ContactStrategy) {
            ContactStrategy strategy = (ContactStrategy) copy;
            strategy.setLoadingView(GroupListActivity.this);
            strategy.setCurContext(GroupListActivity.this);
        }
    }

    /**
     * The list stays hidden behind the loading view until mCallback answers. If the service is
     * null, nothing is requested or shown.
     */
    private void getGroupListInAB() {
        // 请求服务端获取通讯录群组列表
        if (iIMUserService != null) {
            iIMUserService.getFavoriteGroup("getGroupListInAB", TAG, mCallback);
            main_contact_group_list_recy.setVisibility(View.GONE);
            loadingView.showLoading();
        }
    }

    /**
     * A null list closes the page without setting a result. Otherwise RESULT_OK carries the list,
     * and isBack tells the caller whether it came from back (true) or from a submit (false).
     */
    private void setResultAndFinish(ArrayList<IMUser> arrayList, boolean isBack) {
        if (arrayList != null) {
            Intent intent = new Intent();
            intent.putExtra("extra_select_contacts_list", arrayList);
            intent.putExtra("isBack", isBack);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Uses >=, so with max 9 an add is allowed while 8 are selected and refused at 9. A null list
     * never counts as full. Shows the capacity toast when it returns true.
     */
    public boolean isMax() {
        if (mSelectedList != null && mSelectedList.size() >= max) {
            Toast.makeText(this, getResources().getString(R.string.contact_max_capacity, max), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Syncs the strip and the button count with mSelectedList, scrolling to the last item so the
     * newest pick is visible.
     */
    private void updateSelectedRecyclerView() {
        if (mSelectedList != null && mSelectedList.size() > 0) {
            layout_already_selected.setVisibility(View.VISIBLE);
            mSelectedAdapter.setContactList(mSelectedList);
            mSelectedAdapter.notifyDataSetChanged();
            select_contact_list_enter_btn.setText("确定" + "(" + mSelectedList.size() + ")");
            select_contact_list_main_recy.scrollToPosition(mSelectedList.size() - 1);
        } else {
            layout_already_selected.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResultAndFinish(mSelectedList, true);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        setResultAndFinish(mSelectedList, true);
        super.onBackPressed();
    }

    @Override
    public void showLoading() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    @Override
    public void dismissLoading() {
        if (loadingView != null) {
            loadingView.hideAll();
        }
    }

    @Override
    public void onChooseEvent(int event, @Nullable String msg, @Nullable Object data) {
        // On COMPLETED, if the page is still live, it closes without a transition animation.
        if (ChooserAction.COMPLETED == event) {
            if (!isDestroyed() && !isFinishing()) {
                overridePendingTransition(0, 0);
                disableActivityAnim();
                finish();
            }
        }
    }

    /**
     * With a chooser that has a strategy, the list is handed to the strategy and the chooser
     * submits, and the page closes when a COMPLETED event reaches onChooseEvent. Without one, the
     * list is returned as the activity result with isBack set to false.
     */
    private void submitData(ArrayList<IMUser> iList) {
        if (chooser != null && chooser.getStrategy() != null) {
            chooser.getStrategy().changeUser(iList, chooser);
            chooser.onSubmit(this);
        } else {
            submitDataByOld(iList);
        }
    }

    private void submitDataByOld(ArrayList<IMUser> iList) {
        setResultAndFinish(iList, false);
    }

}
