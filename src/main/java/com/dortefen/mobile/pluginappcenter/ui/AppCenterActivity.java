/*
 * Runs the app center screen. It shows the full app list with category tabs, a read-only strip of
 * the user's common apps, a grid of recently used apps, and an edit mode where common apps (at
 * most 8) are added, deleted and reordered by drag. The common-app state lives in the AppManager
 * singleton and is shared with AppDragHelper and the adapters. The presenter loads apps and badges
 * and reports back through showAppList, showTabLayout and showBadgeNumber. The edit button
 * snapshots the list and enters edit mode; save persists, uploads and broadcasts it, while back
 * resets it.
 */
package com.dortefen.mobile.pluginappcenter.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.pluginappcenter.R;
import com.dortefen.mobile.pluginappcenter.data.AppManager;
import com.dortefen.mobile.pluginappcenter.data.AppStateHelper;
import com.dortefen.mobile.pluginappcenter.data.local.AppsService;
import com.dortefen.mobile.pluginappcenter.data.local.AppsServiceImp;
import com.dortefen.mobile.pluginappcenter.event.AppsEvent;
import com.dortefen.mobile.pluginappcenter.model.AppModel;
import com.dortefen.mobile.pluginappcenter.ui.helper.AppDragHelper;
import com.dortefen.mobile.pluginappcenter.ui.helper.AppListAdapter;
import com.dortefen.mobile.pluginappcenter.ui.helper.DragAppAdapter;
import com.dortefen.mobile.pluginappcenter.ui.helper.DragHelper;
import com.dortefen.mobile.pluginappcenter.ui.helper.LongClickListener;
import com.dortefen.mobile.pluginappcenter.ui.helper.RecentUseAppListAdapter;
import com.dortefen.mobile.pluginappcenter.ui.helper.SimpleAppAdapter;
import com.dortefen.mobile.router_base.appcenters.IAppRouterService;
import com.dortefen.mobile.toolbar.ToolbarUtil;

import java.util.List;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/appcenter/index")
public class AppCenterActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AppCenterContract.View,
        View.OnClickListener,
        DragAppAdapter.OnAppDeleteListener,
        RecentUseAppListAdapter.onRecentUseAppClickListener,
        AppListAdapter.OnAppEditListener,
        AppDragHelper.OnNotifyRecentListListener {

    /**
     * Shown only in edit mode; editButton is shown only outside it.
     */
    private TextView saveButton;
    private Button editButton;
    /**
     * appsList is the full list, simpleAppList the read-only common strip, editAppList the drag
     * grid used while editing, and useAppList the recent-use grid.
     */
    private RecyclerView appsList, simpleAppList, editAppList, useAppList;
    private TextView editEmptyView, useAppCountView, editTipsText;
    private ImageButton searchButton;
    /**
     * recentUserLayout wraps the recent grid and is hidden whenever there are no recent apps or
     * edit mode is on; barLayout's scroll flags are switched on entering and leaving edit mode.
     */
    private View mineLayout, barLayout, recentUserLayout;
    private AppBarLayout appBarLayout;

    private AppCenterContract.AppListPresenter presenter;
    private AppDragHelper dragHelper;
    private TabLayout tabLayout;
    private CoordinatorLayout coordinatorLayout;

    private SimpleAppAdapter simpleAppAdapter;
    private DragAppAdapter dragAppAdapter;
    private RecentUseAppListAdapter recentUseAppAdapter;

    /**
     * Up to 10 entries read from appsService; every check below treats null the same as empty.
     */
    private List<AppModel> recentApps;

    private AppsService appsService;

    /**
     * Must run after recentApps is loaded. It casts appsList's adapter without setting one, so an
     * AppListAdapter must already be attached to appsList by then.
     */
    private void initRecyclerViews() {
        simpleAppAdapter = new SimpleAppAdapter(this);
        dragAppAdapter = new DragAppAdapter(this);
        recentUseAppAdapter = new RecentUseAppListAdapter(this);

        // 不可编辑的列表
        simpleAppList.setAdapter(simpleAppAdapter);
        simpleAppList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // 编辑列表-拖动
        editAppList.setAdapter(dragAppAdapter);
        editAppList.setLayoutManager(new GridLayoutManager(this, 5));
        dragAppAdapter.setOnAppDeleteListener(this);

        // The drag callback is given both the edit adapter and that adapter's data list.
        DragHelper helper = new DragHelper(dragAppAdapter, dragAppAdapter.getData());
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(helper);
        itemTouchHelper.attachToRecyclerView(editAppList);

        // Dragging starts only from a long press, which also vibrates for 70 ms as feedback.
        editAppList.addOnItemTouchListener(new LongClickListener(editAppList) {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                itemTouchHelper.startDrag(vh);
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(70);
            }
        });

        // 全部列表
        ((AppListAdapter) appsList.getAdapter()).setOnAppEditClickListener(this);
        ((AppListAdapter) appsList.getAdapter()).setOnAppDeleteListener(this);

        // 最近使用
        useAppList.setLayoutManager(new GridLayoutManager(this, 5));
        useAppList.setAdapter(recentUseAppAdapter);
        recentUseAppAdapter.setOnRecentUseAppClickListener(this);
        recentUseAppAdapter.setData(recentApps);
        // The recent section is hidden for a null or empty list, and its show event is only
        // counted when there is something to show.
        if (recentApps == null || recentApps.size() == 0) {
            recentUserLayout.setVisibility(View.GONE);
        } else {
            recentUserLayout.setVisibility(View.VISIBLE);
        }
        if (recentApps != null && recentApps.size() > 0)
            AnalysisCenter.onEvent(this, "v4_appCenter_allAppPage_recentApp_show");// 最近使用应用展示量
    }

    /**
     * Each view pair is toggled in opposite directions, so calling this with the same value twice
     * is harmless. dragHelper.changeModel is called on every switch in either direction.
     */
    private void setEditMode(boolean isEdit) {
        searchButton.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        saveButton.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        simpleAppList.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        useAppCountView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        editTipsText.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        editButton.setVisibility(isEdit ? View.GONE : View.VISIBLE);

        if (isEdit) {
            // Only one of the two is made visible here. This relies on the non-edit branch having
            // hidden both on the last exit from edit mode.
            if (AppManager.getInstance().getCommonList().size() == 0) {
                editEmptyView.setVisibility(View.VISIBLE);
            } else {
                editAppList.setVisibility(View.VISIBLE);
            }
            // For example, 3 common apps gives "（3/8）". 8 is the cap kept by enabling and
            // disabling entries in the full list.
            useAppCountView.setText("（" + AppManager.getInstance().getCommonList().size() + "/8）");
            recentUserLayout.setVisibility(View.GONE);
        } else {
            editAppList.setVisibility(View.GONE);
            editEmptyView.setVisibility(View.GONE);
            if (recentApps != null && recentApps.size() > 0) {
                recentUserLayout.setVisibility(View.VISIBLE);
            }
        }
        // The toolbar title follows the mode: the edit title while editing, the normal title
        // otherwise.
        ToolbarUtil.initToolbar(this, isEdit ? R.string.title_activity_app_list_edit : R.string.title_activity_app_list);  //设置toolbar

        dragHelper.changeModel();
    }

    /**
     * Stores each title under its saved position. For two apps, the keys are index_0 and index_1,
     * in the order the list was saved.
     */
    private void reportEditResult(@NonNull List<AppModel> itemList) {
        AnalysisCenter.onEvent(this, "v4_appCenter_allAppPage_edit_save");//点击保存

        Properties properties = new Properties();
        for (int i = 0; i < itemList.size(); i++) {
            properties.put("index_" + i, itemList.get(i).title);
        }
        AnalysisCenter.onEvent(this, "v4_appCenter_allAppPage_edit_result", properties);//点击保存后，常用应用结果
    }

    /**
     * A return of 0 from deleteApp is taken to mean the common list is now empty, so the empty
     * view replaces the grid.
     */
    @Override
    public void onAppDelete(AppModel appModel, int position) {
        if (AppManager.getInstance().deleteApp(appModel) == 0) {
            editEmptyView.setVisibility(View.VISIBLE);
            editAppList.setVisibility(View.GONE);
        }
        dragAppAdapter.notifyLastItem();
        dragAppAdapter.notifyItemRemoved(position);

        dragHelper.notifyData();

        useAppCountView.setText("（" + AppManager.getInstance().getCommonList().size() + "/8）");

        // Once below the cap, every app not already added is enabled again. For example, deleting
        // one app from a full 8 leaves 7, and all the others become selectable.
        if (AppManager.getInstance().getCommonList().size() < 8) {
            for (int i = 0; i < ((AppListAdapter) appsList.getAdapter()).getData().size(); i++) {
                AppModel model = ((AppListAdapter) appsList.getAdapter()).getData().get(i);
                if (!model.isAdd) {
                    model.isEnable = true;
                }
            }
            dragHelper.notifyData();
        }
    }

    /**
     * position is where the app was inserted into the common list. The editAppList null check
     * skips all UI updates if the views are not bound yet.
     */
    @Override
    public void onAppEdit(int position) {        //常用应用更新数据
        if (editAppList != null) {
            editEmptyView.setVisibility(View.GONE);
            editAppList.setVisibility(View.VISIBLE);

            dragAppAdapter.notifyItemInserted(position);
            useAppCountView.setText("（" + AppManager.getInstance().getCommonList().size() + "/8）");

            // Reaching 8 disables every app not yet added, so a ninth cannot be picked from the
            // full list.
            if (AppManager.getInstance().getCommonList().size() >= 8) {
                for (int i = 0; i < ((AppListAdapter) appsList.getAdapter()).getData().size(); i++) {
                    AppModel model = ((AppListAdapter) appsList.getAdapter()).getData().get(i);
                    if (!model.isAdd) {
                        model.isEnable = false;
                    }
                }
                dragHelper.notifyData();
            }
        }
    }

    /**
     * Runs on entering edit mode; a back press later calls resetDragData and leaves edit mode
     * without saving.
     */
    public void onAppEditClick() {
        AppManager.getInstance().setTempList();
    }

    @Override
    public void onBackPressed() {
        // Back while editing cancels the edit and stays on this screen; only outside edit mode
        // does back leave the activity.
        if (AppManager.getInstance().isEditModel()) {
            AppManager.getInstance().resetDragData();
            setEditMode(false);
            dragAppAdapter.notifyDataSetChanged();
            // Scrolling is restored so the app bar collapses with the list again; entering edit
            // mode sets the flags to 0.
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) barLayout.getLayoutParams();
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            barLayout.setLayoutParams(layoutParams);

            AnalysisCenter.onEvent(this, "v4_appCenter_allAppPage_edit_cancel");//取消只进行返回
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.app_list_menu_search) {
            // Opens the search screen through the router with these bundle values.
            Bundle bundle = new Bundle();
            bundle.putInt("type", 3);
            bundle.putBoolean("hide", true);
            Router.build("mis://search/home").with(bundle).go(this);
        } else if (view.getId() == R.id.app_list_save) {
            setEditMode(false);
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) barLayout.getLayoutParams();
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            barLayout.setLayoutParams(layoutParams);
            // Changes are written first (locally, then to the server), then other screens are
            // told. The simple strip and listeners of "apps_update_me" then read the saved list.
            AppManager.getInstance().saveDBData();
            presenter.uploadAppSetting(AppManager.getInstance().getCommonList());
            AppManager.getInstance().notifyWithoutAppCenter();
            simpleAppAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(new AppsEvent("apps_update_me"));//发送常用应用更新广播
            // Reported last, so it records the list as saved.
            reportEditResult(AppManager.getInstance().getCommonList());
        } else if (view.getId() == R.id.text_app_list_edit) {

            // This covers entering edit mode with the list already full, because onAppEdit only
            // disables entries when an add reaches 8.
            if (AppManager.getInstance().getCommonList().size() >= 8) {
                for (int i = 0; i < ((AppListAdapter) appsList.getAdapter()).getData().size(); i++) {
                    AppModel model = ((AppListAdapter) appsList.getAdapter()).getData().get(i);
                    if (!model.isAdd) {
                        model.isEnable = false;
                    }
                }
            }

            setEditMode(true);
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) barLayout.getLayoutParams();
            // Flags of 0 keep the app bar from scrolling away while editing.
            layoutParams.setScrollFlags(0);
            barLayout.setLayoutParams(layoutParams);
            onAppEditClick();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useMisStyle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        ToolbarUtil.initToolbar(this, R.string.title_activity_app_list);  //设置toolbar

        searchButton = (ImageButton) findViewById(R.id.app_list_menu_search);
        saveButton = (TextView) findViewById(R.id.app_list_save);
        editButton = (Button) findViewById(R.id.text_app_list_edit);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_list_appbar_layout);
        barLayout = findViewById(R.id.app_list_bar_layout);
        mineLayout = findViewById(R.id.app_list_mine_layout);
        useAppCountView = (TextView) findViewById(R.id.app_list_use_app_count);
        editTipsText = (TextView) findViewById(R.id.app_list_edit_tips_text);

        appsList = (RecyclerView) findViewById(R.id.app_list_apps);
        simpleAppList = (RecyclerView) findViewById(R.id.recycler_app_list_simple);
        editAppList = (RecyclerView) findViewById(R.id.recycler_app_list_edit);
        editEmptyView = (TextView) findViewById(R.id.app_list_edit_empty);
        useAppList = (RecyclerView) findViewById(R.id.recycler_app_list_use);
        tabLayout = (TabLayout) findViewById(R.id.app_list_tab);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coor);
        recentUserLayout = findViewById(R.id.app_List_recent_user_layout);

        presenter = new AppCenterPresenter(this);
        // AppDragHelper receives appsList here, before initRecyclerViews reads that list's
        // adapter.
        dragHelper = new AppDragHelper(this, appsList);

        searchButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        dragHelper.setNotifyCommonListListener(this);

        appsService = new AppsServiceImp();
        // Common apps are seeded with at most 8, matching the edit cap, and recent apps are
        // limited to 10, before initRecyclerViews hands them to the adapters.
        AppManager.getInstance().setCommentData(appsService.getMeApps(8));
        recentApps = appsService.getRecentApps(10);
        initRecyclerViews();
        AnalysisCenter.onEvent(this, "v4_appCenter_allAppPage_show");

    }

    @Override
    protected void onDestroy() {
        // Guarded because dragHelper is only assigned partway through onCreate.
        if (dragHelper != null) {
            dragHelper.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Reloads recent apps when the drag helper asks. This only shows the section for a non-empty
     * list; it does not hide it.
     */
    @Override
    public void onNotifyRecentList() {
        recentApps = appsService.getRecentApps(10);
        recentUseAppAdapter.setData(recentApps);
        if (recentApps != null && recentApps.size() > 0) {
            recentUserLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the app's new-state marker, then opens it through IAppRouterService, passing the
     * model as Gson JSON with the recent-use source label.
     */
    @Override
    public void onRecentAppClickListener(View view, AppModel model) {         //点击最近使用条目进入应用
        AppStateHelper.getInstance().changeNewState(model, false);
        IAppRouterService appRouterService = (IAppRouterService) Router.build("mis://appcenters/router").navigation(this);
        String jsonData = new Gson().toJson(model);
        appRouterService.clickNewApp(this, jsonData, "最近使用");
    }

    @Override
    public void onRefresh() {
        presenter.loadApp();
    }

    /**
     * Each return to the screen refreshes the list and reloads apps, so changes made elsewhere
     * appear; pull-to-refresh in onRefresh reloads the same way.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dragHelper.notifyData();
        presenter.loadApp();
    }

    /**
     * Presenter callback after the app data has changed. It refreshes the list, asks for the badge
     * count, and reloads recent apps without changing the recent section's visibility.
     */
    @Override
    public void showAppList() {
        dragHelper.notifyData();
        presenter.getAppBadge();
        //最近使用
        this.recentApps = appsService.getRecentApps(10);
        recentUseAppAdapter.setData(recentApps);
    }

    @Override
    public void showBadgeNumber(String appId, int number) {
        // A badge for an app id not in the list is ignored.
        AppModel app = dragHelper.getAppById(appId);
        if (app != null) {
            app.badgeNumber = number;
            dragHelper.notifyData();
        }
    }

    @Override
    public void showErrorMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showTabLayout(String[] tabNames) {

        // Tabs and their listeners are cleared first, so repeated loads rebuild the tabs instead
        // of adding duplicates.
        tabLayout.removeAllTabs();
        tabLayout.clearOnTabSelectedListeners();

        for (String tabName : tabNames) {
            TabLayout.Tab tab = tabLayout.newTab().setText(tabName);
            tabLayout.addTab(tab);
        }

        // dragHelper receives the tab layout, the app bar, and the negated current y position of
        // the tab layout.
        dragHelper.setTabLayout(tabLayout, appBarLayout, -((int) tabLayout.getY()));
    }

    @Override
    public void setPresenter(AppCenterContract.AppListPresenter presenter) {

    }

}
