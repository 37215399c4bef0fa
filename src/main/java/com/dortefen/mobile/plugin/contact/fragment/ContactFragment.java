/*
 * Drives the contacts home tab: ContactPresenter loads a ContactBean, and ContactAdapter renders
 * it as a header row, a department list and a person list. A load starts when the tab becomes
 * visible, on pull-to-refresh, or from the loading view's retry. The result arrives in
 * showContacts, or a failure arrives in loadError. Once the first result has been shown, becoming
 * visible no longer triggers a load. Taps on rows and header entries open other activities or call
 * routed IM services for chat and dialing, and most of them log analytics events. The toolbar
 * avatar is loaded from shared preferences and reloaded on an "update_avatar" event bus message;
 * the fragment subscribes to the bus in onViewCreated and unsubscribes in onDestroyView.
 */
package com.dortefen.mobile.plugin.contact.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.BaseFragment;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.base.common.utils.StatusBarUtil;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.mobile.imlib.util.SyncMessageAnalysisUtil;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.contact.ContactInfoManger;
import com.dortefen.mobile.plugin.contact.activity.ComConActivity;
import com.dortefen.mobile.plugin.contact.activity.GroupListActivity;
import com.dortefen.mobile.plugin.contact.activity.OfficialListActivity;
import com.dortefen.mobile.plugin.contact.activity.ShowContactListActivity;
import com.dortefen.mobile.plugin.contact.adapter.ContactAdapter;
import com.dortefen.mobile.plugin.contact.bean.ContactBean;
import com.dortefen.mobile.plugin.contact.bean.Department;
import com.dortefen.mobile.plugin.contact.mvp.ContactContract;
import com.dortefen.mobile.plugin.contact.mvp.presenter.ContactPresenter;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.router_base.im.IConversationService;
import com.dortefen.mobile.router_base.im.IDailService;
import com.dortefen.mobile.search.expose.SearchApi;
import com.dortefen.mobile.widget.WaterMarkView;

import java.util.List;
import java.util.Properties;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通讯录：tabHost主页面
 */

public class ContactFragment extends BaseFragment
        implements ContactContract.View,
        ContactAdapter.OnRecyclerViewListener,
        LoadingView.OnFreshListener,
        ContactAdapter.OnClickHeadListener,
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in onViewCreated; visibility changes, pull-to-refresh and the loading view's retry
     * all call its loadData.
     */
    private ContactPresenter presenter;

    private LoadingView mLoadingView;

    private ContactAdapter adapter;

    /**
     * Null until the first showContacts call, and replaced on every later one. The click handlers
     * index its departmentList and personList directly with adapter positions.
     */
    private ContactBean mContactBean;
    /**
     * Set in onAttach, which runs before onCreateView reads it for the status bar height.
     */
    private Context mContext;
    /**
     * Resolved by route path in onAttach and may be null, so each use is guarded.
     */
    private IDailService iDailService;

    private SwipeRefreshLayout swipeRefreshLayout;
    private boolean isFirstRequest;//首次没有请求数据前，不允许页面刷新进行数据刷新
    private IConversationService iConversationService;


    private ImageView userIcon;

    private ImageView userSlogan ;

    /**
     * Analytics event key logged when the avatar is long-pressed.
     */
    private final String ECARD_HEADIMG_ENTER = "ecard_headimg_enter";

    /**
     * Read here only for the "oaName" watermark text; bindHeadImage reads "headImg" through the
     * no-argument SpHelper.getInstance() instead.
     */
    private final SpHelper helper = SpHelper.getInstance(BaseApplication.getAppContext());
    /**
     * 点击的时间
     */
    private long mClickTime = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_home, container, false);

        // On API 21 and above, adds top padding equal to the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setPadding(0, StatusBarUtil.getStatusBarHeight(mContext), 0, 0);
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Both services are looked up with the application context and cast from the router's
        // result.
        iDailService = (IDailService) Router.build("/mis/im/dail").navigation(BaseApplication.getAppContext());
        iConversationService = (IConversationService) Router.build("/mis/im/conversation").navigation(BaseApplication.getAppContext());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        TextView txtTitle = (TextView) view.findViewById(R.id.txt_menu_contact_title);
        txtTitle.setText(R.string.contact_title);

        ImageButton btnSearch = (ImageButton) view.findViewById(R.id.btn_menu_contact_search);
        btnSearch.setOnClickListener(this);

        WaterMarkView waterMarkView = view.findViewById(R.id.water_mark_contact_home);
        waterMarkView.setText(helper.getString("oaName"));

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_contact_home);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_contact_home);
        swipeRefreshLayout.setColorSchemeResources(R.color.MisColorAccent);

        mLoadingView = (LoadingView) view.findViewById(R.id.loading_contact_home);
        // The swipe spinner shows progress for normal loads; this view is shown again only by
        // loadError, as a retry prompt.
        mLoadingView.hideAll();

        // On the first creation mContactBean is still null here. If the view is recreated, the
        // adapter starts from the last loaded bean.
        adapter = new ContactAdapter(mContext, mContactBean);
        adapter.setOnRecyclerViewListener(this);
        adapter.setHeadListener(this);

        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setNestedScrollingEnabled(false);

        presenter = new ContactPresenter(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        mLoadingView.setFreshListener(this);

        userIcon = view.findViewById(R.id.toolbar_user_icon);
        userSlogan  = view.findViewById(R.id.contact_user_slogan);
        userIcon.setOnClickListener(this);
        userIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Router.build("mis://personalCenter/eCard").go(ContactFragment.this.getContext());
                Properties properties = new Properties();
                properties.setProperty("source", "Contacts_profilephoto");
                AnalysisCenter.onEvent(mContext,ECARD_HEADIMG_ENTER,properties);
                return true;
            }
        });

        // The avatar is bound through a posted task, so it is drawn after this method returns.
        bindHeadImage();

        // Registration is paired with the unregister in onDestroyView, so eventBusEvent only runs
        // while adapter and userIcon exist.
        MyEventBus.getInstance().register(this);
    }

    /**
     * Posts to the main handler and reads the stored "headImg" URL, defaulting to "". The load is
     * skipped when the URL is empty or the activity is null or destroyed, so the icon keeps
     * whatever it showed before. Glide is bound to the application context and shows the default
     * male icon while loading or on error.
     */
    public void bindHeadImage() {

        ExecutorUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                String headImg = SpHelper.getInstance().getString("headImg","");
                Activity activity = getActivity();

                if (!TextUtils.isEmpty(headImg) && activity != null && !activity.isDestroyed()) {
                    Glide.with(BaseApplication.getAppContext())
                            .asBitmap()
                            .load(headImg).circleCrop()
                            .placeholder(R.drawable.icon_favicon_male)
                            .error(R.drawable.icon_favicon_male)
                            .into(userIcon);
                }
            }
        });

    }

    @Override
    public void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isHappenBeforeOnViewCreated) {
        super.onVisibilityChangedToUser(isVisibleToUser, isHappenBeforeOnViewCreated);
        // Before the first successful result, every time the tab becomes visible the spinner is
        // shown and loadData is called again, for example after a failed load. After that, only
        // pull-to-refresh or retry reload.
        if (isVisibleToUser) {
            if (isFirstRequest) {
                return;
            }
            swipeRefreshLayout.setRefreshing(true);
            presenter.loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusEvent(MyEventBusEvent myEventBusEvent) {
        // Events are dispatched by their type string, and unknown types are ignored.
        if (TextUtils.equals(myEventBusEvent.type, "user_status_change")) {
            adapter.notifyDataSetChanged();
        }
        else if(TextUtils.equals(myEventBusEvent.type, "dual_sdk_change")){
            adapter.bindDualSdkState();
        }
        else if(TextUtils.equals(myEventBusEvent.type, "update_avatar")){
            //刷新当前页面头像
            bindHeadImage();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MyEventBus.getInstance().unregister(this);
    }

    @Override
    public void setPresenter(ContactContract.Presenter presenter) {
    }

    @Override
    public void onItemClick(int position, ContactAdapter.ItemType type) {
        if (type == ContactAdapter.ItemType.DEPT) {
            Department department = mContactBean.departmentList.get(position);
            String departName = null;
            boolean isPermission = false;
            if (mContactBean.permissionDeptList != null && !mContactBean.permissionDeptList.isEmpty()) {
                isPermission = true;
                departName = mContactBean.permissionDeptList.get(0).departfullname;
            } else {
                departName = department.deptName;
            }
            Intent departIntent = new Intent(mContext, ShowContactListActivity.class);
            departIntent.putExtra("parentId", department.id);
            departIntent.putExtra("parentName", departName);
            if (isPermission) {
                departIntent.putExtra("parentNameSec", department.deptName);
            }
            startActivity(departIntent);

        } else {
            ContactInfoManger.getInstance().checkContactInfo(mContext, mContactBean.personList.get(position));
        }
    }

    @Override
    public void onClick(int position, ContactAdapter.ClickType type) {
        if (mContactBean == null) {
            return;
        }
        List<IMUser> personList = mContactBean.personList;
        if (personList == null) {
            return;
        }
        if (type == ContactAdapter.ClickType.SEND_MESSAGE) {
            if (iConversationService != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("IMUser", mContactBean.personList.get(position));
                iConversationService.createSingleConversationAndGo(mContext, bundle);
            }
            SyncMessageAnalysisUtil.conversationCreate(mContext, "单聊", "列表");
        } else if (type == ContactAdapter.ClickType.CALL_PHONE) {
            if (personList.get(position) != null && mContactBean.personList.get(position).id != null) {
                if (iDailService != null) {
                    iDailService.dail(mContext, mContactBean.personList.get(position).id);
                }
            }
            Properties properties = new Properties();
            properties.put("from", "列表");
            AnalysisCenter.onEvent(mContext, "addressbook_phone", properties);
        }
    }

    @Override
    public void onLongClick(int position, View v) {

    }

    @Override
    public void showContacts(String title, ContactBean contactBeanTmp) {
        swipeRefreshLayout.setRefreshing(false);
        isFirstRequest = true;
        mContactBean = contactBeanTmp;
        mLoadingView.hideAll();
        adapter.setTitle(title);
        adapter.setContactBean(mContactBean);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadError(String errorCode, String errorMsg) {
        swipeRefreshLayout.setRefreshing(false);
        mLoadingView.showFresh();
    }

    @Override
    public void onFresh() {
        presenter.loadData();
    }

    @Override
    public void onClickHead(View view) {
        if (view.getId() == R.id.txt_contact_group) {
            startActivity(new Intent(mContext, GroupListActivity.class));

            AnalysisCenter.onEvent(mContext, "addressbook_group");
        } else if (view.getId() == R.id.txt_contact_favorite) {
            startActivity(new Intent(mContext, ComConActivity.class));

            AnalysisCenter.onEvent(mContext, "addressbook_frequentContacts");
        } else if (view.getId() == R.id.txt_contact_official) {
            startActivity(new Intent(mContext, OfficialListActivity.class));

            AnalysisCenter.onEvent(mContext, "addressbook_officialAccount");
        } else if(view.getId() == R.id.txt_contact_file_helper){
            //跳转到文件助手
            if (iConversationService != null) {
                iConversationService.toChat(mContext);
            }
        }
    }

    @Override
    public void onRefresh() {
        presenter.loadData();
    }

    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - mClickTime < 500) {
            return;
        }
        mClickTime = currentTimeMillis;
        if (v.getId() == R.id.btn_menu_contact_search) {
            //启动搜索主页面
            SearchApi.startMainPage("contact", "all");
            AnalysisCenter.onEvent(BaseApplication.getAppContext(), "search_addressBook_mian");
        }else if(v.getId() == R.id.toolbar_user_icon){
            Router.build("mis://home/me")
                    .with("from", "main_contact").go(getActivity());
        }
    }

    /**
     * 展示头像旁的slogan图片，resID为0时隐藏
     * 需要切换到主线程，因为Activity的创建周期可能不是主线程回调
     *
     * @param resID
     */
    public void setSlogan(final int resID) {
        ExecutorUtil.getMainHandler().post(new Runnable() {
            // userSlogan stays null until onViewCreated, so an early call has no effect. INVISIBLE
            // keeps the image's space in the layout.
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null && !activity.isDestroyed()) {
                    if (userSlogan != null) {
                        if (resID == 0) {
                            userSlogan.setVisibility(View.INVISIBLE);
                        } else {
                            userSlogan.setImageResource(resID);
                            userSlogan.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }
}
