/*
 * Runs the app-center grid. The constructor loads AppManager's model and builds AppListAdapter on
 * a five-column GridLayoutManager. It also routes the adapter's app and footer clicks back into
 * this helper. Scroll callbacks keep a shared scrolling flag and move the category tab indicator
 * to the section at the top of the list. A tab tap jumps the grid to that section's first row only
 * while the list is at rest. getCategoryIndex maps each tab to the adapter position where its
 * category starts, getAppListRecyclerScrollPos turns a visible range into a tab index, and tapped
 * apps are sent as JSON to the app-center router service.
 */
package com.dortefen.mobile.pluginappcenter.ui.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.DisplayUtil;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.pluginappcenter.R;
import com.dortefen.mobile.pluginappcenter.data.AppManager;
import com.dortefen.mobile.pluginappcenter.data.AppStateHelper;
import com.dortefen.mobile.pluginappcenter.data.local.AppsService;
import com.dortefen.mobile.pluginappcenter.data.local.AppsServiceImp;
import com.dortefen.mobile.pluginappcenter.model.AppModel;
import com.dortefen.mobile.router_base.appcenters.IAppRouterService;

import java.util.ArrayList;
import java.util.Properties;

public class AppDragHelper implements AppListAdapter.OnAppItemClickListener, AppListAdapter.onFootViewClickListener {
    private Context context;
    private RecyclerView recyclerView;
    private AppListAdapter appListAdapter;
    private AppsService appsService;
    private OnNotifyRecentListListener notifyRecentListListener;
    private TabLayout tabLayout;
    private int selectedTabPosition = 0;
    private boolean scrolling = false;
    GridLayoutManager gridLayoutManager;
    /**
     * Paints a full-width divider, spacing pixels tall, just under the first attached child when
     * that child's view tag equals TYPE_TITLE; in every other case nothing extra is drawn.
     */
    class CustomDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            drawHeaderDivider(c, parent);

        }

        /**
         * Overwritten in the constructor with 8dp converted to pixels, so the initial 20 is never
         * used for drawing.
         */
        int spacing = 20;
        private Drawable divider;

        CustomDecoration(Context context) {
            // The pixel size uses the outer helper's context while the drawable comes from the
            // constructor argument; initRecyclerView passes that same context, so both agree.
            spacing = DisplayUtil.dip2px(AppDragHelper.this.context, 8);
            divider = context.getResources().getDrawable(R.drawable.bg_app_center_decoration);
        }

        private void drawHeaderDivider(Canvas c, RecyclerView parent) {

            // With zero or one attached child there is nothing to separate, and the guard also
            // keeps getChildAt(0) from running on an empty parent.
            if (parent.getChildCount() <= 1) {
                return;
            }

            View child = parent.getChildAt(0);

            // The tag is unboxed to int, so this relies on every child carrying the Integer
            // view-type tag that AppListAdapter.onCreateViewHolder sets.
            if ((int) child.getTag() != AppListAdapter.TYPE_TITLE) {
                return;
            }

            int top = child.getBottom();
            int bottom = top + spacing;
            int left = 0;
            int right = parent.getWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildCount() <= 1) {
                return;
            }

            View child = parent.getChildAt(0);

            // Every item gets zero offsets when the first child is tagged TYPE_TITLE; otherwise
            // outRect keeps what the base class set.
            if ((int) child.getTag() == AppListAdapter.TYPE_TITLE) {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    /**
     * Order matters: AppManager's model is initialised before initRecyclerView builds the adapter,
     * whose constructor reads AppManager.getList() immediately.
     */
    private void initData() {
        AppManager.getInstance().initModel();
        appsService = new AppsServiceImp();
        initRecyclerView();
    }

    private void initRecyclerView() {

        ViewCache cache = new ViewCache(context, R.layout.view_item_app_list);
        appListAdapter = new AppListAdapter(context, cache);
        recyclerView.setAdapter(appListAdapter);
        recyclerView.setHasFixedSize(true);

        // Five spans per row; the adapter's span lookup gives each app cell one span and category
        // headers and the footer all five, so a row shows at most five app icons.
        gridLayoutManager = new GridLayoutManager(context, 5);
        gridLayoutManager.setSpanSizeLookup(appListAdapter.getSpanSizeLookup());

        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addItemDecoration(new CustomDecoration(context));
        recyclerView.setItemViewCacheSize(30);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        /**
         *
         * 1、快速滑动的时候，不加载图片
         * 2、滑动停止的时候，加载图片
         */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image requests pause only during a fling (SETTLING); DRAGGING and IDLE both
                // resume them, so icons still load while a finger holds the list.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // 惯性滑动的时候
                    Glide.with(BaseApplication.getAppContext()).pauseRequests();
                } else {
                    Glide.with(BaseApplication.getAppContext()).resumeRequests();
                }
            }
        });

        appListAdapter.setOnAppClickListener(this);
        appListAdapter.setOnFootViewClickListener(this);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The shared flag is true for drags and flings and false only at rest; onScrolled
                // and the tab listener read it to tell scroll-driven tab changes apart from user
                // taps.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrolling = false;
                } else {
                    scrolling = true;
                }
                //当SCROLL_STATE_DRAGGING时，手指在屏幕上，表示用户正在拖动。这里认为刚开始滑动。

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The tab follows the list only while it is being scrolled, and the category start
                // positions are recomputed from the tab titles on every such callback.
                if (scrolling) {
                    //当前页第一个和最后一个位置
                    int firstIndex = gridLayoutManager.findFirstVisibleItemPosition();
                    int lastItemIndex = gridLayoutManager.findLastVisibleItemPosition();

                    // tabLayout stays null until setTabLayout is called, and getCategoryIndex
                    // needs it.
                    if (tabLayout != null) {
                        int appListRecyclerScrollPos = getAppListRecyclerScrollPos(getCategoryIndex(), firstIndex, lastItemIndex);
                        selectedTabPosition = appListRecyclerScrollPos;
                        // selectedTabPosition is updated as well, so a later setTabLayout call
                        // selects the same tab again.
                        tabLayout.setScrollPosition(appListRecyclerScrollPos, 0, true);
                    }
                }

            }
        });
    }

    /**
     * 设置最近列表 View
     * @param notifyRecentListListener
     */
    public void setNotifyCommonListListener(OnNotifyRecentListListener notifyRecentListListener) {
        this.notifyRecentListListener = notifyRecentListListener;
    }

    public interface OnNotifyRecentListListener {
        void onNotifyRecentList();
    }

    /**
     * Everything is built during construction, so the RecyclerView has its adapter and layout
     * manager before this returns; tab tracking starts only once setTabLayout is called.
     */
    public AppDragHelper(@NonNull Context context, @NonNull RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        initData();
    }

    /**
     * 显示编辑模式
     * 切换到编辑模式
     */
    public void changeModel() {
        // After AppManager switches mode the list is rebuilt, so every cell rebinds with the new
        // mode's checkbox, badge and background.
        AppManager.getInstance().changeModel();
        notifyData();
    }

    /**
     * 设置Tablayout
     */
    public void setTabLayout(final TabLayout tabLayout, final AppBarLayout appBarLayout,int colorText) {
        this.tabLayout = tabLayout;
        // Re-selects the tab remembered from earlier scrolling or taps; the null check covers a
        // remembered position beyond the current tab count.
        if (tabLayout.getTabAt(selectedTabPosition) != null) {
            tabLayout.getTabAt(selectedTabPosition).select();
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                selectedTabPosition = position;
                // A tab selected while the list is moving neither scrolls the grid nor logs an
                // event. A tap at rest jumps to the category's first row: with starts {0, 3, 6},
                // tab 2 brings position 6 to the top.
                if (!scrolling) {
                    gridLayoutManager.scrollToPositionWithOffset(getCategoryIndex()[position], 0);
                    Properties properties = new Properties();
                    properties.put("分类名称", tab.getText());
                    AnalysisCenter.onEvent(context, "v4_appCenter_allAppPage_categoryTab_click", properties);
                }
                // The app bar collapses on every selection, whether or not the list was moving.
                appBarLayout.setExpanded(false, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    @Nullable
    public AppModel getAppById(String appId) {
        // Null or empty ids return null without scanning.
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        // The data also holds a blank footer model and a header copy per category; each header
        // copy is the same AppModel object as its category's first app, so returning the first
        // match is unaffected.
        ArrayList<AppModel> models = appListAdapter.getData();
        for (int i = 0, j =
                models.size(); i < j; i++) {
            AppModel model = models.get(i);
            if (model != null && appId.equals(model.appId)) {

                return model;

            }
        }


        return null;
    }

    /**
     * Maps a visible range to a tab index using category start positions. With starts {0, 3, 6}
     * and 10 items, first 4 and last 8 fall in [3, 6) and give 1, while last 9 (the footer) or
     * first 6 or more give 2. If no range matches, 0 is returned.
     */
    public int getAppListRecyclerScrollPos(int[] categoryIndex, int firstIndex, int lastItemIndex) {
        int pos = 0;
        int appListAdapterDataSize = appListAdapter.getData().size();
        //如果最后一个Item显示出来了，就把categoryIndex items都显示出来了。选中tab设置为最后一个index
        if (lastItemIndex == appListAdapterDataSize - 1) {
            pos = categoryIndex.length - 1;

        } else {

            // When the last category's start row is at or above the top, the last tab is chosen even
            // if the final item is not yet visible.
            if (firstIndex >= categoryIndex[categoryIndex.length - 1]) {

                pos = categoryIndex.length - 1;
            } else {
                for (int i = 0; i < categoryIndex.length - 1; i++) {
                    if (firstIndex == categoryIndex[i] || ((firstIndex > categoryIndex[i] && firstIndex < categoryIndex[i + 1]))) {
                        return i;
                    }
                }
            }
        }
        return pos;
    }

    /**
     * Needs at least one tab, since slot 0 is written unconditionally and fixed at 0. Each other
     * slot ends as the lowest position whose categoryName equals that tab's text, because the scan
     * runs downward and keeps overwriting; tabs with no match stay 0. Data A,A,A,B,B,B,C,C,footer
     * with tabs A,B,C gives {0, 3, 6}, at items times tabs comparisons per call.
     */
    public int[] getCategoryIndex() {
        int count = tabLayout.getTabCount();
        int[] indexArray = new int[count];
        indexArray[0] = 0;
        for (int i = appListAdapter.getData().size() - 1; i >= 0; i--) {

            for (int j = 1; j < count; j++) {
                // The inner loop stops at the first tab with this name, so when two tabs share a
                // title only the earlier one is filled.
                String cateName = appListAdapter.getData().get(i).categoryName;
                CharSequence tabName = tabLayout.getTabAt(j).getText();
                if (TextUtils.equals(cateName, tabName)) {
                    indexArray[j] = i;
                    break;
                }
            }

        }

        return indexArray;
    }


    /**
     * Rebuilds the flattened list from AppManager and redraws every item; it is the way to pick up
     * changes to AppManager's list or mode.
     */
    public void notifyData() {
        appListAdapter.refresh();
    }

    /**
     * Passes release on to the adapter, which releases its ViewCache.
     */
    public void onDestroy() {
        if (appListAdapter != null) {
            appListAdapter.release();
        }
    }

    /**
     * 进入应用
     * @param appModel
     */
    @Override
    public void onAppItemClick(AppModel appModel) {
        // Clears the app's new flag before routing; the whole model then travels as Gson JSON to
        // the router service with a source label.
        AppStateHelper.getInstance().changeNewState(appModel, false);
        IAppRouterService appRouterService = (IAppRouterService) Router.build("mis://appcenters/router").navigation(context);
        Gson gson = new Gson();
        String json = gson.toJson(appModel);
        appRouterService.clickNewApp(context, json, "应用中心");


    }

    /**
     * 底部客服的点击事件
     */
    @Override
    public void onFootViewClick() {
        // The footer always opens the app with id ICservice from the local apps service, and the
        // footer view itself is shown only when an ICservice URL is stored in preferences.
        AppModel app = appsService.getAppModel("ICservice");
        IAppRouterService appRouterService = (IAppRouterService) Router.build("mis://appcenters/router").navigation(context);
        Gson gson = new Gson();
        String json = gson.toJson(app);
        appRouterService.clickNewApp(context, json, "应用中心");

        // After routing, an analytics event records the app center as the source.
        Properties properties = new Properties();
        properties.put("来源", "应用中心");
        AnalysisCenter.onEvent(context, "v4_advisory", properties);
    }
}
