/*
 * Card hosting a five-column, non-scrolling RecyclerView of home apps backed by AppAdapter. The
 * view registers itself as the adapter's permission listener, so each tapped app has its new state
 * cleared and its badge reset before the click listener runs. Data, the click listener and refresh
 * calls pass straight through to the adapter.
 */
package com.dortefen.mobile.firmim.logic.home.home.applist;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.appcenter.AppCheckManager;
import com.dortefen.mobile.pluginappcenter.badgeicon.BadgeView;
import com.dortefen.mobile.pluginappcenter.data.AppStateHelper;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.List;

/**
 * 首页展示应用列表
 *
 */
public class AppListView extends CardView implements OnPermissionListener {

    private Context context;
    private AppAdapter adapter;

    public AppListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_home_app_list, this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_home_app);
        adapter = new AppAdapter();
        // Five columns. Fixed size means content changes are not expected to resize the
        // RecyclerView. With nested scrolling off, the grid scrolls with its parent container.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        adapter.setOnPermissionListener(this);
    }

    public AppModel getAppById(String appId) {
        return adapter.getAppById(appId);
    }

    /**
     * Redraws every item, for example after changing models obtained through getAppById.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void notifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onCheckPermission(AppModel model) {
        //去除角标
        AppStateHelper.getInstance().changeNewState(model, false);
        // Locked apps switch to the lock badge; all others switch to a number badge with a count
        // of 0, which hides the new-app marker. The string passed to clickNewApp labels the tap's
        // origin.
        if (model.isLock()) {
            model.badgeType = BadgeView.TYPE_LOCK;
        } else {
            model.badgeType = BadgeView.TYPE_NUMBER;
            model.badgeNumber = 0;
        }
        AppCheckManager.getInstance().clickNewApp(context, model, "首页");
    }

    public void setData(List<AppModel> apps, boolean showAppCenter) {
        adapter.setApps(apps, showAppCenter);
    }

    public void setOnAppClickListener(OnAppClickListener clickListener) {
        adapter.setOnAppClickListener(clickListener);
    }

}
