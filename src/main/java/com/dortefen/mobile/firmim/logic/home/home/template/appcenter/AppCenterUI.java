/*
 * Home-screen app-center section that reuses the host layout as its item view and shows home apps
 * in a five-column grid. It listens on EventBus from initView until onDestroy. Pull-to-refresh and
 * becoming visible start app initialisation. An apps_net_result or apps_update_me event makes the
 * presenter reload the list, which comes back through showAppList. Badge counts arrive through
 * showOABadgeNumber, which updates the grid and the database and posts the count as a NumsEvent.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.appcenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.appcenter.AppCheckManager;
import com.dortefen.mobile.firmim.logic.home.home.applist.AppListAdapter;
import com.dortefen.mobile.firmim.logic.home.home.template.AbstractUI;
import com.dortefen.mobile.firmim.logic.home.home.template.OnRefreshListener2;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.pluginappcenter.badgeicon.BadgeView;
import com.dortefen.mobile.pluginappcenter.data.AppDataHelper;
import com.dortefen.mobile.pluginappcenter.data.AppStateHelper;
import com.dortefen.mobile.pluginappcenter.event.AppsEvent;
import com.dortefen.mobile.pluginappcenter.event.AppsFacade;
import com.dortefen.mobile.pluginappcenter.model.AppModel;
import com.dortefen.mobile.pluginappcenter.ui.AppCenterActivity;
import com.dortefen.mobile.router_base.appcenters.NumsEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 应用中心
 */
public class AppCenterUI extends AbstractUI<AppCenterPresenter>
        implements AppCenterContract.View, AppListAdapter.OnAppClickListener {

    private View moreView;
    private RecyclerView appRecyclerView;
    /**
     * Created with the object so createItemView can attach it to the RecyclerView.
     */
    private AppListAdapter adapter = new AppListAdapter();

    public AppCenterUI(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void initView(View v) {
        // Registration happens inside AbstractUI.onCreate, before getFirstAppList; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void bindEvents(View v){
        super.bindEvents(v);

        v.findViewById(R.id.home_tv_all_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full app center and logs an analytics event.
                Intent intent = new Intent(context, AppCenterActivity.class);
                context.startActivity(intent);
                AnalysisCenter.onEvent(BaseApplication.getAppContext(), "v4_home_action_all_apps");
            }
        });
    }

    @Override
    public ViewGroup createItemView(Context context, ViewGroup parent ) {
        // Nothing is inflated: views are looked up in the parent, which is returned as the item
        // view. The grid reads this.context, which AbstractUI.onCreate assigns before calling this
        // method.
        moreView = parent.findViewById(R.id.home_apps_more);
        appRecyclerView = parent.findViewById(R.id.app_list_home);
        appRecyclerView.setLayoutManager(new GridLayoutManager(this.context, 5));
        appRecyclerView.setAdapter(adapter);
        adapter.setOnAppClickListener(this);
        return parent;
    }


    @Override
    public AppCenterPresenter createPresenter() {
        return new AppCenterPresenter();
    }

    @Override
    public void onAppClick(AppModel mAppModel, int adapterPosition) {
        onAppItemClick(mAppModel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppsResult(AppsEvent e){
        if (TextUtils.equals(e.action, "apps_net_result")){
            // Badge counts are requested only when extra equals net; the stored refresh listener,
            // if any, is then told the refresh is complete.
            getPresenter().loadAppList(TextUtils.equals("net", e.extra));
            if (refreshListener != null)
                refreshListener.onRefreshComplete();

        }else if (TextUtils.equals(e.action, "apps_update_me")){
            getPresenter().loadAppList(false);
        }
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // Runs after super.onCreate so the presenter already holds this view.
        getPresenter().getFirstAppList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh(OnRefreshListener2 onRefreshListener) {
        super.onRefresh(onRefreshListener);
        // The base class keeps only the first listener, but initialisation starts on every
        // refresh.
        initApps2();
    }

    @Override
    public void onResume(boolean isVisibleToUser) {
        super.onResume(isVisibleToUser);
        if(isVisibleToUser) {
            initApps2();
        }
    }

    private void initApps2(){
        // A new facade is made for each call; the grid itself changes only when onAppsResult
        // triggers loadAppList.
        AppsFacade facade = new AppsFacade();
        facade.initApps();
    }

    @Override
    public void showAppList(List<AppModel> appList, boolean getBadgeNumber) {
        // A null or empty list hides the grid and its more view, keeps the adapter's old data and
        // skips badges.
        if(appList == null || appList.size() == 0) {
            moreView.setVisibility(View.GONE);
            appRecyclerView.setVisibility(View.GONE);
        }else{
            moreView.setVisibility(View.VISIBLE);
            appRecyclerView.setVisibility(View.VISIBLE);
            adapter.setData(appList);
            if (getBadgeNumber){
                // Requested after setData so showOABadgeNumber can find the app in the adapter.
                getPresenter().getBadgeNumber();
            }
        }
    }

    @Override
    public void showOABadgeNumber(String appId, int badgeNumber) {
        // If the app is not in the adapter, only the NumsEvent below is posted.
        AppModel newApp = adapter.getAppById(appId);
        if (newApp != null){
            newApp.badgeNumber = badgeNumber;
            adapter.notifyDataSetChanged();
            updateAppInDb(newApp);
        }
        //EventBus 通知
        EventBus.getDefault().post(new NumsEvent(appId, badgeNumber));
    }

    private void updateAppInDb(AppModel appModel) {
        AppDataHelper.getInstance().updateInDB(appModel);
    }

    //点击方法在这
    private void onAppItemClick(AppModel appItem) {
        // Marks the app as not new. A locked app then shows a lock badge, while any other app
        // switches to a number badge reset to 0. AppCheckManager then handles the click, with a
        // fixed label passed in.
        AppStateHelper.getInstance().changeNewState(appItem, false);
        if (appItem.isLock()) {
            appItem.badgeType = BadgeView.TYPE_LOCK;
        } else {
            appItem.badgeType = BadgeView.TYPE_NUMBER;
            appItem.badgeNumber = 0;
        }
        AppCheckManager.getInstance().clickNewApp(context, appItem, "\u9996\u9875");
    }
}
