/*
 * Shows a group's members in a list, lets the user search them by substring, and, depending on
 * intent flags, returns a picked member, hands group ownership to one, or lets the owner remove
 * members by swiping or in bulk through an edit mode. Startup reads the flags, binds the views and
 * asks IMClient.groupAdapter for the current conversation's members. Every request shares one
 * callback that routes on its tag string. The loaded list is reordered and filtered in place, then
 * fed to the main adapter, while a second adapter shows search hits and mirrors the selection.
 * Selections from either adapter drive the selected strip and the count on the confirm button.
 */
package com.dortefen.mobile.imkit.chat.detail.group.member;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.util.MisToast;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.chat.detail.GroupSettingBottomDialog;
import com.dortefen.mobile.imkit.chat.widget.swipeRecyclerView.OnItemMenuClickListener;
import com.dortefen.mobile.imkit.chat.widget.swipeRecyclerView.SwipeMenu;
import com.dortefen.mobile.imkit.chat.widget.swipeRecyclerView.SwipeMenuBridge;
import com.dortefen.mobile.imkit.chat.widget.swipeRecyclerView.SwipeMenuCreator;
import com.dortefen.mobile.imkit.chat.widget.swipeRecyclerView.SwipeMenuItem;
import com.dortefen.mobile.imkit.chat.widget.swipeRecyclerView.SwipeRecyclerView;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.PhoneUtil;
import com.dortefen.mobile.imlib.util.ToastUtils;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.plugin.contact.ContactInfoManger;
import com.dortefen.mobile.plugin.contact.activity.select.SelectCompanyContactActivity;
import com.dortefen.mobile.plugin.contact.transfer.PinyinComparator;
import com.dortefen.mobile.plugin.contact.utils.LargeBundleUtil;
import com.dortefen.mobile.plugin.view.dialog.SimpleDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群成员列表页
 */
public class GroupMemberListActivity extends ChatBaseActivity
        implements GroupMemberListAdapter.OnRecyclerViewListener, View.OnClickListener, TextWatcher,
        OnItemMenuClickListener, GroupSettingBottomDialog.MenuItemClickListener {

    /**
     * Passed as the tag argument of the ownership-transfer request.
     */
    private static final String TAG = GroupMemberListActivity.class.getSimpleName();

    /**
     * Bar holding the confirm and cancel buttons; it is visible only in edit mode, while the
     * action bar is hidden.
     */
    private ConstraintLayout editContainer;
    private Button confirmButton;
    private Button cancelButton;
    private TextView titleView;

    private EditText searchEdit;
    private ImageButton searchClearButton;
    private ImageButton searchButton;

    //群成员列表
    private SwipeRecyclerView memberListView;
    /**
     * Shown instead of memberListView while a search keyword has hits.
     */
    private RecyclerView searchResultView;
    GroupMemberListAdapter memberAdapter;

    //搜索的群成员列表
    GroupMemberListAdapter searchAdapter;
    /**
     * Reused buffer that searchUser clears and refills on each keystroke, then hands to
     * searchAdapter.
     */
    private List<IMUser> searchResults = new ArrayList<>();

    /**
     * Horizontal strip of the currently selected members; it is hidden whenever the selection is
     * empty.
     */
    private FrameLayout selectedContainer;
    private RecyclerView selectedList;
    private ImageView arrowView;
    private GroupMemberSelectedListAdapter selectedAdapter;

    private List<IMUser> members;
    private LoadingView loadingView;
    private RelativeLayout contentLayout;
    private PinyinComparator pinyinComparator;

    private boolean isSelectMode; //是否是选择模式
    /**
     * Only ever set to true, by checkSelfAdmin or removeAdministrator; nothing here resets it.
     */
    private boolean isAdmin;          //自己是否是管理者
    private boolean showAtAll;       //是否要有@所有人选项
    private boolean showMaster; //设置是否展示群主，初始默认为false
    private boolean groupFirst; //是否以群主身份进入，可滑动管理群成员
    private boolean changeMaster; //是否进入转让群主权限编辑页面
    /**
     * Defaults to true when the extra is absent; when false, addMember shows a toast instead of
     * opening the contact picker.
     */
    private boolean canAddPeople; //设置是否可以添加群成员权限，初始默认为true


    /**
     * Holds the most recent delete-confirmation dialog.
     */
    private SimpleDialog dialog;
    private String targetId;
    private GroupSettingBottomDialog bottomDialog;
    /**
     * One-shot flag: when it is set together with groupFirst, the first successful load opens edit
     * mode and then clears the flag, so later reloads do not.
     */
    private boolean removeMember;

    private boolean isCommonMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, because initView reads groupFirst and changeMaster.
        // getMembers must run after initView, because it drives loadingView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_group_member_list);
        MyEventBus.getInstance().register(this);
        initData();
        initView();
        getMembers();
    }

    private void initData() {
        Intent intent = getIntent();
        targetId = intent.getStringExtra("extra_target_id");
        isSelectMode = intent.getBooleanExtra("extra_is_select", false);
        showAtAll = intent.getBooleanExtra("extra_is_show_at_all", false);
        showMaster = intent.getBooleanExtra("isShowMaster", false);
        groupFirst = intent.getBooleanExtra("isGroupFirst", false);
        changeMaster = intent.getBooleanExtra("isChangeGroupMaster", false);
        canAddPeople = intent.getBooleanExtra("extra_group_add_people", true);
        isCommonMember = intent.getBooleanExtra("extra_group_invite_people", false);
        removeMember = intent.getBooleanExtra("extra_remove_member", false);
    }

    private void initView() {

        // In changeMaster mode the title becomes the ownership-transfer title; otherwise it is the
        // member list title.
        ActivityUtils.initToolbar(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(changeMaster ? R.string.assign_owner_title : R.string.group_member_list_title);
        }

        editContainer = (ConstraintLayout) findViewById(R.id.cl_edit_container);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        titleView = (TextView) findViewById(R.id.txtTitle);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);


        searchEdit = (EditText) findViewById(R.id.common_search_edit);
        searchClearButton = (ImageButton) findViewById(R.id.common_search_clear_btn);
        searchButton = (ImageButton) findViewById(R.id.ib_search);
        selectedContainer = (FrameLayout) findViewById(R.id.group_member_selected_container);
        selectedList = (RecyclerView) findViewById(R.id.group_selected_list);
        arrowView = (ImageView) findViewById(R.id.iv_group_member_arrow);
        arrowView.setOnClickListener(this);

        loadingView = (LoadingView) findViewById(R.id.loading);
        memberListView = (SwipeRecyclerView) findViewById(R.id.group_member_list_layout);
        searchResultView = (RecyclerView) findViewById(R.id.rv_search_result);
        // Swipe menus (transfer owner, delete) are wired up only when the page is entered as group
        // owner.
        if (groupFirst) {
            memberListView.setSwipeMenuCreator(menuCreator);
            // 注册menu点击监听器。
            memberListView.setOnItemMenuClickListener(this);
        }
        contentLayout = (RelativeLayout) findViewById(R.id.fl_content);
        searchEdit.addTextChangedListener(this);
        memberListView.setLayoutManager(new LinearLayoutManager(this));
        searchResultView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; searchUser fills it later.
        searchAdapter = new GroupMemberListAdapter(this, null);
        // Selection made in the search results is copied into memberAdapter, and the strip is then
        // rebuilt from memberAdapter's selection, so the main adapter stays the single source for
        // the count and the bulk delete.
        searchAdapter.setOnRecyclerViewListener(new GroupMemberListAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(IMUser user, boolean isEditMode) {
                GroupMemberListActivity.this.onItemClick(user, isEditMode);
            }

            @Override
            public void onSeletectItemChanged(int number) {
                memberAdapter.refreshSelectedItems(searchAdapter.getSelectUsers());
                List<IMUser> list = memberAdapter.getSelectUsers();
                updateSelectedView(list);
            }
        });
        searchResultView.setAdapter(searchAdapter);
        selectedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new GroupMemberSelectedListAdapter(this, null);
        selectedList.setAdapter(selectedAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns false, so no menu is shown, until setData has created memberAdapter (setData
        // then calls invalidateOptionsMenu), and in select mode.
        if (memberAdapter == null || isSelectMode) {
            return false;
        }
        if (changeMaster) {
            // In ownership-transfer mode an empty menu is shown, with nothing inflated.
            return true;
        }
        getMenuInflater().inflate(R.menu.chat_group_member_more, menu);
        MenuItem menuItem = menu.findItem(R.id.more);
        //多选状态时，不显示
        if (isSelectMode || memberAdapter.isEditMode()) {
            menuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.add_member) {
            // addMember returns true only when adding is disabled, and then the event is reported
            // as not handled; the other outcomes fall through to super.
            if (addMember()) {
                return false;
            }
        } else if (itemId == R.id.more) {
            onShowBottomMenuDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getMembers() {
        // If there is no current conversation, no request is made and the loading state set here
        // is left as it is.
        setLoadingViewVisibility(true);
        IConversation conversation = ConManager.getInstance().getCurrentConversation();

        if (conversation != null) {
            // The "getMembersList" tag is how requestCallback recognises this result.
            IMClient.groupAdapter.getGroupMember("getMembersList", "tag", conversation, requestCallback);
        }
    }

    private boolean addMember() {

        // Three outcomes: a common member gets a toast and false, a group that forbids adding gets
        // a toast and true, and otherwise the picker is opened and false is returned.
        if (isCommonMember) {
            MisToast.show("普通成员无添加群成员权限");
            return false;
        }

        if (!canAddPeople) {
            Toast.makeText(GroupMemberListActivity.this, R.string.special_can_not_add_people, Toast.LENGTH_SHORT).show();
            return true;
        }
        Intent intent = new Intent(this, SelectCompanyContactActivity.class);
        // The current member list is parked under "bundle_key_users" for the picker to read;
        // onDestroy cleans that key.
        LargeBundleUtil.getInstance().saveDate("bundle_key_users", (ArrayList) members);

        // 标记为添加人员到群
        intent.putExtra("isAddTo", true);
        startActivityForResult(intent, 1);
        return false;
    }


    /**
     * 添加@所有人选项
     */
    private void addAllOption() {
        if (showAtAll) {
            // Pseudo-member with id "allPeople" that stands for @everyone; its portrait is taken
            // from the conversation's fromUser.
            IMUser user = new IMUser("@所有人");
            user.id = "allPeople";
            IConversation conversation = ConManager.getInstance().getCurrentConversation();

            user.portraituri = conversation.getFromUser().portraituri;
            // Called after sorting and after removeSelf, so this entry stays at index 0.
            members.add(0, user);
        }
    }

    final IRequestUICallBack requestCallback = new IRequestUICallBack() {
        @Override
        public void onUIThreadSuccess(final String tag, final Object object, HashMap params) {
            setLoadingViewVisibility(false);
            // Results are routed by the tag passed with each request: member load, kick or
            // ownership transfer.
            if ("getMembersList".equals(tag)) {
                members = (List<IMUser>) object;
                if (members != null && members.size() > 0) {
                    contentLayout.setVisibility(View.VISIBLE);

                    //首先找到群主
                    int adminIndex = findAdminIndex();
                    IMUser adminUser = null;
                    if (adminIndex >= 0) {
                        adminUser = members.remove(adminIndex);
                    }

                    if (pinyinComparator == null) {
                        pinyinComparator = new PinyinComparator();
                    }
                    //根据拼音排序源数据
                    Collections.sort(members, pinyinComparator);

                    //设置adminUser默认在第一个.
                    if (adminUser != null) {
                        members.add(0, adminUser);
                    }

                    //不展示群主时，从列表中移除群主
                    if (!showMaster) {
                        //移除群主
                        removeAdministrator();
                    }

                    //检测是否是管理者
                    checkSelfAdmin();

                    if (isSelectMode) {
                        //移除自己，选择模式下不能选择自己
                        removeSelf();
                    }

                    //添加@所有人选项
                    addAllOption();

                    //设置adapter
                    setData();

                    // Consumes the one-shot removeMember request so that reloads after a kick do
                    // not reopen edit mode.
                    if (removeMember && groupFirst) {
                        enterEditMode();
                        removeMember = false;
                    }
                } else {
                    //无数据的情况
                    contentLayout.setVisibility(View.GONE);

                    // An empty or null result hides the list and shows the no-data state.
                    loadingView.showNoData();
                }
            } else if ("kickGroupMember".equals(tag)) {
                // After a kick, other pages are notified, edit mode is closed if it is open, and
                // the list is reloaded from the server.
                MyEventBus.getInstance().post("updateGroupChatDetail");
                if (memberAdapter.isEditMode()) {
                    exitEditMode();
                }
                getMembers();
            } else if (tag.equals("changeGroupMaster")) {
                MyEventBus.getInstance().post("updateGroupChatDetail");
                // A successful transfer closes this page, since the current user is no longer the
                // owner.
                finish();
            }
        }

        @Override
        public void onUIThreadFail(String tag, final String errorCode, final String errorMsg, final HashMap errorBackData) {
            // On failure a member load shows a fixed message, while a kick or transfer shows the
            // server's errorMsg.
            setLoadingViewVisibility(false);
            if ("getMembersList".equals(tag)) {
                Toast.makeText(GroupMemberListActivity.this, "获取群成员失败", Toast.LENGTH_SHORT).show();
            } else if ("kickGroupMember".equals(tag)) {
                Toast.makeText(GroupMemberListActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            } else if ("changeGroupMaster".equals(tag)) {
                Toast.makeText(GroupMemberListActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void setLoadingViewVisibility(boolean visible) {
        if (visible) {
            loadingView.showLoading();
        } else {
            loadingView.hideAll();
        }
    }

    /**
     * A non-empty list shows the strip and puts its size into the confirm label, for example three
     * picks give the label formatted with 3. A null or empty list hides the strip and formats the
     * label with 0.
     */
    private void updateSelectedView(List<IMUser> list) {
        if (list != null && list.size() > 0) {
            selectedContainer.setVisibility(View.VISIBLE);
            selectedAdapter.setDatas(list);
            confirmButton.setText(getString(R.string.setting_member_delete_confirm, Integer.valueOf(list.size())));
        } else {
            selectedContainer.setVisibility(View.GONE);
            selectedAdapter.setDatas(null);
            confirmButton.setText(getString(R.string.setting_member_delete_confirm, Integer.valueOf(0)));
        }
    }


    private void setData() {
        // The adapter is created and attached on the first load only; later loads just swap its
        // data. invalidateOptionsMenu re-runs onCreateOptionsMenu now that the adapter exists.
        if (memberAdapter == null) {
            memberAdapter = new GroupMemberListAdapter(this, members);
            memberAdapter.setOnRecyclerViewListener(this);
            memberListView.setAdapter(memberAdapter);
        } else {
            memberAdapter.setDatas(members);
        }
        invalidateOptionsMenu();
    }

    private boolean searchName(String keyword, IMUser user) {

        String imUsername = user.username;
        String conversationName = user.oaname;
        // Case-sensitive substring match on either username or oaname; a user with either field
        // null never matches.
        return imUsername != null && conversationName != null && (imUsername.contains(keyword) || conversationName.contains(keyword));
    }


    /**
     * 检测自己是否是管理员
     */
    private boolean checkSelfAdmin() {
        String userId = UserHelper.getInstance().getCurrentUser().id;
        for (int i = 0; i < members.size(); i++) {
            IMUser user = members.get(i);

            // Matches only when the current user is also an owner entry still present in members.
            if (IMClient.chatAdapter.isAdministor(user) && userId.equals(user.id)) {
                isAdmin = true;
                return true;
            }
        }
        return false;
    }

    /**
     * 找到管理员的index
     */
    private int findAdminIndex() {

        int adminIndex = -1;
        for (int i = 0; i < members.size(); i++) {
            IMUser user = members.get(i);

            // There is no break, so with owners at indexes 2 and 5 this returns 5.
            if (IMClient.chatAdapter.isAdministor(user)) {
                adminIndex = i;
            }
        }
        return adminIndex;
    }

    /**
     * 移除管理员并设置isAdmin 属性
     */
    private void removeAdministrator() {
        String userId = UserHelper.getInstance().getCurrentUser().id;
        for (int i = 0; i < members.size(); i++) {
            IMUser user = members.get(i);
            if (IMClient.chatAdapter.isAdministor(user)) {
                // Only the first owner entry is removed; the break right after also avoids
                // stepping past the element that shifts into slot i.
                members.remove(i);
                if (userId.equals(user.id)) {
                    isAdmin = true;
                }
                break;
            }
        }
    }

    /**
     * 移除自身
     */
    private void removeSelf() {
        String userId = UserHelper.getInstance().getCurrentUser().id;
        for (int i = 0; i < members.size(); i++) {
            IMUser user = members.get(i);
            // Removes the first entry whose id equals the current user's id, so a picker never
            // offers the user themself.
            if (userId.equals(user.id)) {
                members.remove(i);
                break;
            }
        }
    }

    /**
     * 搜索
     */
    private void searchUser(String keyword) {
        // An empty keyword, or no loaded members, returns without touching the views, so earlier
        // results stay in place.
        if (keyword.isEmpty() || members == null || searchResults == null) {
            return;
        }

        searchResults.clear();
        for (int i = 0; i < members.size(); i++) {
            IMUser user = members.get(i);

            if (searchName(keyword, user)) {
                searchResults.add(user);
            }
        }

        //显示搜索结果
        if (searchResults.size() > 0) {
            memberListView.setVisibility(View.GONE);
            loadingView.hideAll();
            //开始显示
            searchAdapter.setDatas(searchResults);
            // Search hits always show in edit mode, and pick up memberAdapter's current selection
            // so checked members stay checked.
            searchAdapter.setEditMode(true);
            searchAdapter.refreshSelectedItems(memberAdapter.getSelectUsers());
            searchResultView.setVisibility(View.VISIBLE);
            if (getSupportActionBar() != null) {
                // The title is reset to the member list title even when the page was opened for
                // ownership transfer.
                getSupportActionBar().setTitle(getString(R.string.group_member_list_title));
            }
        } else {
            //无搜索结果
            memberListView.setVisibility(View.VISIBLE);
            searchResultView.setVisibility(View.GONE);
            loadingView.showNoData();
        }
    }

    @Override
    public void onItemClick(IMUser user, boolean isEditMode) {
        // Clicks that arrive while the adapter is in edit mode are ignored here.
        if (!isEditMode) {
            Intent intent = new Intent();
            intent.putExtra("extra_im_user", user);

            if (isSelectMode) {
                // In select mode the picked member is returned to the caller under "extra_im_user"
                // and the page closes.
                setResult(RESULT_OK, intent);
                finish();
            } else if (changeMaster) {
                setGroupMaster(user);
            } else {
                // 群成员列表
                ContactInfoManger.getInstance().checkContactInfo(this, user);
            }

        }

    }

    @Override
    public void onSeletectItemChanged(int number) {
        // The search adapter is refreshed only when something is selected, while the strip and
        // count are updated on every change, including down to zero.
        if (number > 0) {

            //将选中的UID更新到搜索列表
            searchAdapter.refreshSelectedItems(memberAdapter.getSelectUsers());
        }

        updateSelectedView(memberAdapter.getSelectUsers());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusEvent(MyEventBusEvent event) {
        if (event == null) {
            return;
        }
        // Another screen asking for a reload refetches the members; a user status change only
        // redraws the current rows.
        if (event.type.equals("updateGroupMembersList")) {
            getMembers();
        } else if (TextUtils.equals(event.type, "user_status_change")) {
            if (memberAdapter != null) {
                memberAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onItemClick(SwipeMenuBridge menuBridge, int position) {
        // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
        menuBridge.closeMenu();

        int menuDirection = menuBridge.getDirection();
        int menuPosition = menuBridge.getPosition();
        // Direction -1 marks the right-side menu. Positions 0 and 1 follow the order in which
        // createMenu adds the transfer and delete items.
        if (menuDirection == -1) { // 如果是右侧菜单。
            if (menuPosition == 0) {
                //转让群主权限
                IMUser member = memberAdapter.getItem(position);
                setGroupMaster(member);
            } else if (menuPosition == 1) {
                //删除群成员
                showDeleteDialog(position);
            }
        }
    }

    /**
     * Delegates to createMenu, which builds the same two right-side items for every row.
     */
    private SwipeMenuCreator menuCreator = (leftMenu, rightMenu, position) -> createMenu(leftMenu, rightMenu, position);

    /**
     * 创建Menu，列表中的每一个Item渲染到屏幕的时候会被调用。
     */
    private void createMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
        Resources res = getResources();
        // Widths are given in dp and converted to pixels with PhoneUtil.dp2px: 104 for the
        // transfer item and 74 for delete.
        SwipeMenuItem changeItem = new SwipeMenuItem(this).setText("转让群主")
                .setTextColor(res.getColor(R.color.white))
                .setBackgroundColor(res.getColor(R.color.color_1564ff))
                .setTextSize(15)
                .setWidth(PhoneUtil.dp2px(this, 104))
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(changeItem);

        SwipeMenuItem deleteItem = new SwipeMenuItem(this).setText("删除")
                .setTextColor(res.getColor(R.color.white))
                .setBackgroundColor(res.getColor(R.color.color_fc4034))
                .setTextSize(15)
                .setWidth(PhoneUtil.dp2px(this, 74))
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(deleteItem);
    }


    public void setGroupMaster(IMUser imUser) {
        // A null member is ignored; choosing yourself only shows a toast, and anyone else gets a
        // confirmation dialog before the transfer request is sent.
        if (imUser == null)
            return;

        //如果是群主的话，就直接提示.
        if (IMUserHelper.getInstance().isCurrentUser(imUser)) {
            ToastUtils.showToast("你已经是群主了");
            return;
        }

        //是成员则询问转让群主
        SimpleDialog.Builder builder = new SimpleDialog.Builder(GroupMemberListActivity.this);
        builder.setMessage("确认将群主转让给" + imUser.username + "？")
                .setPositiveColor(getResources().getColor(R.color.color_1564ff))
                .setNegativeButton("取消")
                .setPositiveButton("确定")
                .setOnClickListener(new SimpleDialog.OnSimpleDialogListener() {
                    @Override
                    public void onPositiveButton(String tag, Object extData) {
                        chagenGroupMaster(imUser);
                    }

                    @Override
                    public void onNegativeButton(String tag, Object extData) {
                        //取消不做处理.
                    }
                });

        SimpleDialog dialog = builder.create();
        dialog.show();
    }

    public void chagenGroupMaster(IMUser imUser) {
        IConversation conversation = ConManager.getInstance().getCurrentConversation();

        // The "changeGroupMaster" tag makes requestCallback post the update event and finish this
        // page on success.
        IMClient.groupAdapter.transferGroupMaster("changeGroupMaster", TAG, conversation, imUser, requestCallback);
    }

    /**
     * 显示删除对话框
     */
    private void showDeleteDialog(int position) {
        // Deletion is only offered to someone who entered as owner.
        if (!groupFirst) {
            return;
        }

        // The member is read before the dialog opens, so the confirmation acts on the row that was
        // swiped even if the list changes meanwhile.
        final IMUser member = memberAdapter.getItem(position);

        SimpleDialog.Builder builder = new SimpleDialog.Builder(this);
        builder.setCancelable(true)
                .setMessage("是否删除该成员?")
                .setTitle("删除群成员")
                .setPositiveButton("确定")
                .setOnClickListener(new SimpleDialog.OnSimpleDialogListener() {
                    @Override
                    public void onPositiveButton(String tag, Object extData) {
                        kickMember(member.id);
                    }

                    @Override
                    public void onNegativeButton(String tag, Object extData) {
                    }
                });

        dialog = builder.create();
        dialog.show();
    }

    private void kickMember(String uid) {
        ArrayList<String> uids = new ArrayList<>(1);
        uids.add(uid);
        // Uses the same "kickGroupMember" tag as the bulk path, so both share the callback's
        // reload and exit-edit handling.
        IMClient.groupAdapter.kickMember("kickGroupMember", "tag", ConManager.getInstance().getCurrentConversation(), uids, requestCallback);
    }

    private void kickMembers(List<IMUser> imUsers) {
        // With nothing selected, pressing confirm sends no request.
        if (imUsers == null || imUsers.size() <= 0) {
            return;
        }

        ArrayList<String> uids = new ArrayList<>();
        for (IMUser member : imUsers) {
            uids.add(member.getId());
        }
        IMClient.groupAdapter.kickMember("kickGroupMember", "tag", ConManager.getInstance().getCurrentConversation(), uids, requestCallback);
    }

    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        // Turns edit mode off in both adapters, empties and hides the strip, and brings back the
        // action bar. invalidateOptionsMenu makes the "more" entry visible again.
        memberAdapter.setEditMode(false);
        editContainer.setVisibility(View.GONE);

        searchAdapter.setEditMode(false);
        selectedAdapter.setDatas(null);
        selectedContainer.setVisibility(View.GONE);

        //显示actionbar
        getSupportActionBar().show();
        invalidateOptionsMenu();
    }

    /**
     * 进入编辑模式
     */
    private void enterEditMode() {
        // Edit mode is turned on in both adapters, the action bar gives way to the edit bar, and
        // the confirm label starts at a count of 0.
        memberAdapter.setEditMode(true);
        editContainer.setVisibility(View.VISIBLE);

        searchAdapter.setEditMode(true);
        //隐藏actionbar
        getSupportActionBar().hide();

        confirmButton.setText(getString(R.string.setting_member_delete_confirm, 0));
        invalidateOptionsMenu();
    }


    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate and drops the member list parked by addMember.
        MyEventBus.getInstance().unregister(this);
        LargeBundleUtil.getInstance().clean("bundle_key_users");
        super.onDestroy();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The request from the arrow click to SelectedMemberListActivity: the ids it returns are
            // deselected in both adapters and the strip is rebuilt from the main adapter.
            if (requestCode == SelectedMemberListActivity.REQUEST_CODE) {
                ArrayList<String> uids = data.getStringArrayListExtra("extra_im_user_id");
                memberAdapter.refreshUnSelectedItems(uids);
                searchAdapter.refreshUnSelectedItems(uids);

                List<IMUser> list = memberAdapter.getSelectUsers();
                updateSelectedView(list);

            }
        }
    }

    /**
     * TextWatcher
     */


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!"".equals(s.toString())) {
            // Spaces are stripped before searching, so "zh ang" searches for "zhang". Text made
            // only of spaces passes the check but becomes an empty keyword, which searchUser
            // ignores.
            searchUser(s.toString().replace(" ", ""));
            searchClearButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.GONE);
            // The left padding shrinks from 36dp to 8dp while the search icon is hidden, and is
            // restored when the text is emptied.
            searchEdit.setPadding(PhoneUtil.dp2px(this, 8), 0, 0, 0);
            searchResultView.setVisibility(View.VISIBLE);
        } else {
            searchClearButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
            searchEdit.setPadding(PhoneUtil.dp2px(this, 36), 0, 0, 0);
            searchResultView.setVisibility(View.GONE);
            //恢复群成员列表
            memberListView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.common_search_clear_btn) {
            // Emptying the text runs afterTextChanged's empty branch, which hides the results and
            // shows the full list again.
            searchEdit.setText("");
        } else if (i == R.id.btnConfirm) {
            // Kicks every member selected in memberAdapter, which also holds picks made in the
            // search results.
            kickMembers(memberAdapter.getSelectUsers());
        } else if (i == R.id.btnCancel) {
            exitEditMode();
        } else if (i == R.id.iv_group_member_arrow) {
            // Opens the full list of selected members; the ids it hands back are deselected in
            // onActivityResult.
            SelectedMemberListActivity.startForResult(this, memberAdapter.getSelectUsers(), targetId, SelectedMemberListActivity.REQUEST_CODE);
        }
    }

    /**
     * MenuItemClickListener
     */
    @Override
    public void onMenuItemClick(int itemTitleResId) {
        // The value 0 runs addMember and 1 enters edit mode, but only for an owner; either way the
        // sheet is dismissed afterwards if it is showing.
        if (itemTitleResId == 0) {
            //设置"添加群成员"
            addMember();
        } else if (itemTitleResId == 1) {
            //设置"删除群成员"
            if (groupFirst) {
                enterEditMode();
            }
        }
        if (bottomDialog != null && bottomDialog.isShow()) {
            bottomDialog.dismiss();
        }
    }

    public void onShowBottomMenuDialog() {
        // The item array depends on groupFirst. The dialog is built once and reused, so later
        // calls keep the first choice.
        int menuListResId = groupFirst ? R.array.group_setting_members_manager_owner : R.array.group_setting_members_manager_default;

        if (bottomDialog == null) {
            bottomDialog = GroupSettingBottomDialog.newInstance(menuListResId);
            bottomDialog.setItemClickListener(this);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        bottomDialog.show(ft, "ChatListItemSettingDialog");
    }

}
