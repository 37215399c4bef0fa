/*
 * Shows topic categories as tabs over a pager of PageFragments, with a toggleable grid panel as a
 * second way to pick a tab. onCreate wires the views, asks MagicHomePresenter for categories and
 * then reads the intent extras; when showCategorysData arrives it builds one fragment per
 * category, fills the pager and the grid, selects the category named by the "id" extra and hides
 * the tabs if asked. Every category change goes through tab selection: grid taps call selectTab,
 * and the tab listener moves the pager, updates the grid highlight, closes the panel and logs an
 * analytics event. A double tap on the toolbar scrolls the current page to the top, and
 * reselecting a tab refreshes that page.
 */
package com.dortefen.mobile.firmim.logic.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.permission.PermissionsHelper;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.topic.category.PageFragment;
import com.dortefen.mobile.firmim.logic.topic.detail.model.MagicHomeCategory;
import com.dortefen.mobile.firmim.logic.topic.view.MagicHomeViewPager;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.search.expose.SearchApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 话题首页main
 */
@Route(path = "mis://magicHome/categories#push")
public class MagicHomeActivity extends BaseActivity implements MagicHomeContract.MainView, View.OnClickListener, LoadingView.OnFreshListener {

    private MagicHomePresenter presenter;
    private MagicHomeViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView moreCategoryIcon;
    private RecyclerView categoryRecycler;
    /**
     * Created with an empty list so the grid can be attached in onCreate before any data arrives;
     * showError checks its list to tell whether content is already shown.
     */
    private CategoryAdapter categoryAdapter = new CategoryAdapter(new ArrayList<MagicHomeCategory>());
    private FrameLayout categoryShadow;
    private LoadingView loadingView;
    /**
     * Null until the first non-empty result; the tab listener checks it before logging.
     */
    private List<MagicHomeCategory> categories;
    /**
     * One Toast is reused, so a new message replaces the shown one instead of queueing behind it.
     */
    private Toast currentToast;
    /**
     * Index-aligned with categories and with the pager's pages.
     */
    private List<PageFragment> pageFragments;
    /**
     * hideTab becomes true only when the "hideTab" extra equals this string exactly; "0", any
     * other value or no extra leaves the tabs visible.
     */
    private static final String hideTabFlag = "1";
    private String categoryId;
    private boolean hideTab;

    Toolbar toolbar;

    /**
     * Missing extras leave categoryId null and hideTab false, and the toolbar title is replaced
     * only by a non-empty "appName". These values must be set before showCategorysData runs, which
     * reads them.
     */
    private void applyIntentExtras(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        categoryId = extras.getString("id");
        String title = extras.getString("appName");
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
        hideTab = hideTabFlag.equals(extras.getString("hideTab"));
    }

    /**
     * Maps the pager's current index into pageFragments; the guard makes a double tap before data
     * has arrived do nothing.
     */
    private void scrollCurrentPageToTop() {
        if (pageFragments == null || pageFragments.isEmpty()) {
            return;
        }
        pageFragments.get(viewPager.getCurrentItem()).quickToTop();
    }

    private void reportPageView() {
        Properties properties = new Properties();
        properties.put("from", "首页");
        AnalysisCenter.onEvent(this, "v4_topic_pv", properties);
    }

    /**
     * Sets the grid highlight, then selects the tab, whose listener moves the pager and notifies
     * the grid. If the tab is already selected, TabLayout calls onTabReselected instead, which
     * closes the panel and refreshes that page.
     */
    private void selectTab(int index) {
        categoryAdapter.setCurrentPosition(index);
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Picks the first category whose id equals the "id" extra and also shows its name as the
     * action-bar title; with no match the tab selected by default stays.
     */
    private void selectCategoryFromId() {
        if (this.categoryId == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            if (!categoryId.equals(categories.get(i).id)) {
                continue;
            }
            selectTab(i);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(categories.get(i).name);
            }
            break;
        }
    }

    /**
     * Removes the tab bar and turns off swiping on the pager, so the page can no longer change by
     * tab or swipe.
     */
    private void hideTabsIfNeeded() {
        if (!hideTab) {
            return;
        }
        tabLayout.setVisibility(View.GONE);
        viewPager.setScrollState(false);
    }

    /**
     * The icon is chosen from the panel's visibility before it flips, so a closing panel shows
     * ic_topic_category. The shadow flips from its own state, so it stays in step with the panel
     * only while every caller sets both together.
     */
    public void changeCategoryVisibility() {
        moreCategoryIcon.setImageResource(categoryRecycler.getVisibility() == View.VISIBLE ? R.mipmap.ic_topic_category : R.mipmap.ic_topic_category_close);
        categoryRecycler.setVisibility(categoryRecycler.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        categoryShadow.setVisibility(categoryShadow.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more_category:
            case R.id.fl_more_category_shadow:
                changeCategoryVisibility();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_main);
        toolbar = findViewById(com.dortefen.mismobile.R.id.toolbar);
        toolbar.setTitle(R.string.title_activity_magic_home);

        // Fed by the toolbar's touch listener below, which returns false so the toolbar still
        // handles its own touches.
        GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                scrollCurrentPageToTop();
                return super.onDoubleTap(e);
            }

        });
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        ActivityUtils.initToolbarBack(this, toolbar);
        viewPager = (MagicHomeViewPager) findViewById(R.id.pager_magic_home);
        moreCategoryIcon = (ImageView) findViewById(R.id.iv_more_category);
        moreCategoryIcon.setOnClickListener(this);
        loadingView = (LoadingView) findViewById(R.id.topic_loading);
        loadingView.setFreshListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout_magic_home);
        // Creates the tabs from the pager adapter, using getPageTitle for their labels.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switches pages without the smooth scroll animation.
                viewPager.setCurrentItem(tab.getPosition(), false);
                categoryAdapter.setCurrentPosition(tab.getPosition());
                categoryAdapter.notifyDataSetChanged();
                categoryRecycler.setVisibility(View.GONE);
                categoryShadow.setVisibility(View.GONE);
                moreCategoryIcon.setImageResource(R.mipmap.ic_topic_category);
                if (categories != null) {
                    Properties properties = new Properties();
                    // The tab position indexes categories, which is index-aligned with the tabs
                    // once data is shown.
                    properties.setProperty("type", categories.get(tab.getPosition()).name);
                    AnalysisCenter.onEvent(MagicHomeActivity.this, "magicHome_tabbar", properties);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                categoryRecycler.setVisibility(View.GONE);
                categoryShadow.setVisibility(View.GONE);
                // Tabs exist only after showCategorysData has filled pageFragments, so the index
                // is valid here.
                pageFragments.get(tab.getPosition()).onFresh();
                moreCategoryIcon.setImageResource(R.mipmap.ic_topic_category);
            }
        });
        // The category panel is a four-column grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        categoryRecycler = (RecyclerView) findViewById(R.id.rv_more_category);
        categoryRecycler.setLayoutManager(layoutManager);
        categoryRecycler.setNestedScrollingEnabled(false);
        categoryRecycler.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new CategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectTab(position);
            }
        });
        categoryShadow = (FrameLayout) findViewById(R.id.fl_more_category_shadow);
        categoryShadow.setOnClickListener(this);
        // The request starts before applyIntentExtras runs; the category selection in
        // showCategorysData relies on the extras being read by the time the result arrives.
        presenter = new MagicHomePresenter(this);
        presenter.getCategorysData();
        applyIntentExtras(getIntent());
        reportPageView();
    }

    @Override
    protected void checkPermissions(String[] permissions, PermissionsHelper.onAllNeedPermissionsGrantedListener listener) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_magic_home_main, menu);
        return true;
    }

    /**
     * Clears this screen's pending requests and detaches the view, so any callback that still
     * arrives finds a null view and does nothing.
     */
    @Override
    protected void onDestroy() {
        presenter.cancelTasks();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFresh() {
        presenter.getCategorysData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Logs the search tap and opens the search main page with fixed arguments; the item still
        // goes on to the superclass.
        if (id == R.id.topic_search) {
            AnalysisCenter.onEvent(this, "magicHome_search");
            SearchApi.startMainPage("im", "tac");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showCategorysData(ArrayList<MagicHomeCategory> categories) {
        if (categories == null || categories.size() <= 0) {
            loadingView.showNoData();
            return;
        }
        loadingView.hideAll();
        this.categories = categories;
        pageFragments = new ArrayList<>(this.categories.size());
        for (int i = 0; i < this.categories.size(); i++) {
            pageFragments.add(PageFragment.newInstance(this.categories.get(i).id));
        }
        PageAdapter pageAdapter = new PageAdapter(getSupportFragmentManager(), pageFragments, this.categories);
        viewPager.setAdapter(pageAdapter);
        categoryAdapter.setData(this.categories);
        // Posted so it runs after layout, when measured widths exist; the tab strip's minimum
        // width becomes its own measured width plus the icon's measured width.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
                tabStrip.setMinimumWidth(tabStrip.getMeasuredWidth() + moreCategoryIcon.getMeasuredWidth());
            }
        });
        selectCategoryFromId();
        hideTabsIfNeeded();
    }

    @Override
    public void showError(String error, String errorCode) {
        toast(error, Toast.LENGTH_SHORT);
        if (categoryAdapter.getList() != null && categoryAdapter.getList().size() > 0)
            return;
        if (ErrorCode.EMPTY_RESULT.getStringValue().equals(errorCode)) {
            loadingView.showNoData();
        } else {
            loadingView.showFresh();
        }
    }

    /**
     * Null or empty messages are dropped; the work is posted to the UI thread, so callers on any
     * thread may use it.
     */
    public void toast(final String msg, final int duration) {
        if (!TextUtils.isEmpty(msg)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currentToast == null) {
                        currentToast = Toast.makeText(getApplicationContext(), msg, duration);
                    } else {
                        currentToast.setText(msg);
                        currentToast.setDuration(duration);
                    }
                    currentToast.show();
                }
            });
        }
    }
}
