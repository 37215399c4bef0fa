/*
 * Builds the topic section of the home screen: a horizontal tab list of categories above a
 * ViewPager of per-category topic lists. The presenter supplies categories through
 * showCategorysData, which fills the tab adapter and either creates the pager adapter on first use
 * or updates it afterwards. A tab tap moves the pager through onCateClick, and a page change moves
 * the tab highlight through the page listener, so the two stay in step. A pull-to-refresh asks
 * again for the categories, and the refresh is completed once new ones arrive.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.topic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.home.home.template.AbstractUI;
import com.dortefen.mobile.firmim.logic.home.home.template.OnLoadMoreListener2;
import com.dortefen.mobile.firmim.logic.home.home.template.OnRefreshListener2;
import com.dortefen.mobile.firmim.logic.topic.detail.model.MagicHomeCategory;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.loadingview.LoadingView;

import java.util.List;
import java.util.Properties;

public class TopicUI extends AbstractUI<TopicPresenter> implements TopicContract.View, TopicCateAdapter.OnItemClickListener {

    private LoadingView loadingView;
    private TopicCateAdapter cateAdapter;
    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private TopicPageAdapter pageAdapter;
    private RecyclerView cateRecyclerView;

    /**
     * The tab RecyclerView and FragmentManager are supplied from outside; initView gives the tab
     * list its layout manager.
     */
    public TopicUI(ViewGroup viewGroup, RecyclerView recyclerView, FragmentManager fragmentManager) {
        super(viewGroup);

        this.cateRecyclerView = recyclerView;
        this.fragmentManager = fragmentManager;
    }

    private void showCategories( List<MagicHomeCategory> categories){
        loadingView.setVisibility(View.GONE);
        // The tab adapter is created once; later calls only swap its data, which also moves the
        // highlight back to the first tab.
        if(cateAdapter == null){
            cateAdapter = new TopicCateAdapter();
            cateAdapter.setOnItemClickListener(this);
            cateRecyclerView.setAdapter(cateAdapter);
        }
        cateAdapter.setData(categories);
    }

    @Override
    protected void initView(View view) {
        viewPager = view.findViewById(R.id.viewPager);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        loadingView = view.findViewById(R.id.loading);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false);
        cateRecyclerView.setLayoutManager(linearLayoutManager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The bounds check keeps pager and tab list from going out of step when their
                // lengths differ.
                if(cateAdapter != null && position >= 0 && position < cateAdapter.getItemCount()){
                    cateAdapter.setCheckedPosition(position);
                    cateRecyclerView.scrollToPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected TopicPresenter createPresenter() {
        return new TopicPresenter();
    }

    @Override
    public void onCateClick(MagicHomeCategory category, int position) {
        // Passing false jumps straight to the page without a smooth scroll; if the page changes,
        // onPageSelected then marks the tab.
        viewPager.setCurrentItem(position, false);

        Properties properties = new Properties();
        // Appending "" turns a null name into the text "null", since Properties.setProperty throws
        // on a null value.
        properties.setProperty("catergoryName", category.name + "");
        properties.setProperty("position", position + "");
        AnalysisCenter.onEvent(BaseApplication.getAppContext(), "v4_home_topic_action_catergory", properties);
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // Starts the category load, cache first and then network, when the UI is created.
        getPresenter().loadFirstData();
    }

    @Override
    public void onLoadMore(OnLoadMoreListener2 listener) {
        super.onLoadMore(listener);
    }

    @Override
    public void onRefresh(OnRefreshListener2 listener) {
        super.onRefresh(listener);
        // Only the categories are requested again; the refresh listener is completed in
        // showCategorysData when they arrive.
        getPresenter().requestCategories();
    }

    @Override
    protected ViewGroup createItemView(Context mContext, ViewGroup mContainer) {
        // The container itself serves as the item view; no further layout is inflated.
        return mContainer;
    }

    @Override
    public void showCategorysData(List<MagicHomeCategory> categorys) {
        showCategories(categorys);

        if (pageAdapter == null) {
            // No adapter is created while the FragmentManager is destroyed or missing; pageAdapter
            // then stays null, so a later call tries again.
            if (fragmentManager != null && !fragmentManager.isDestroyed()) {
                try {
                    pageAdapter = new TopicPageAdapter(fragmentManager, categorys, refreshLayoutAction);
                    viewPager.setAdapter(pageAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            pageAdapter.setHomeCategories(categorys);
            // The tab list scrolls back to the start, matching the highlight that setData reset to
            // the first tab.
            cateRecyclerView.scrollToPosition(0);
        }

        if (refreshListener != null) {
            refreshListener.onRefreshComplete();
        }
    }

    @Override
    public void showNoData() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showNoData();
    }
}
