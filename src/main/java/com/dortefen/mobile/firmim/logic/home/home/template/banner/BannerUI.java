/*
 * Drives a banner carousel. It wires a ViewPager to BannerPageAdapter, asks BannerPresenter for
 * cached and then network banners in onCreate, and requests again in onRefresh. When more than one
 * banner is shown, it jumps to a middle page and runs AutoScrollHandler, which advances one page
 * every 3 seconds unless paused. Dragging, onPause and a list of one or zero banners stop
 * advancing; releasing the drag, onResume and new multi-banner data let it run again. Page clicks
 * go to OnBannerClickHandler and are logged as an analytics event with the banner title and index.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.home.home.template.AbstractUI;
import com.dortefen.mobile.firmim.logic.home.home.template.OnRefreshListener2;
import com.dortefen.mobile.firmim.logic.home.home.utils.OnBannerClickHandler;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.middle.mis.base.route.Router;

import java.util.List;
import java.util.Properties;

public class BannerUI extends AbstractUI<BannerPresenter> implements BannerContract.View, BannerPageAdapter.OnPageClickListener, View.OnClickListener, ViewPager.OnPageChangeListener {

    private BannerPageAdapter pageAdapter;

    private ViewPager viewPager;

    public BannerUI(ViewGroup view) {
        super(view);
    }

    @Override
    protected void initView(View view) {
        viewPager = view.findViewById(R.id.banner_home);
        viewPager.addOnPageChangeListener(this);
        // The negative 22dp margin pulls neighbouring pages in so they overlap. It works together
        // with the adapter's page width, which is narrower than the screen.
        viewPager.setPageMargin(SizeUtils.dp2px(context, -22));

        pageAdapter = new BannerPageAdapter(viewPager, context);
        viewPager.setAdapter(pageAdapter);

        TextView textMagic = view.findViewById(R.id.text_magic_home_home);
        textMagic.setOnClickListener(this);
    }

    @Override
    protected void bindEvents(View view) {
        super.bindEvents(view);
        pageAdapter.setOnPageClickListener(this);
    }

    @Override
    public BannerPresenter createPresenter() {
        return new BannerPresenter();
    }

    @Override
    public ViewGroup createItemView(Context context, ViewGroup parent) {
        // Reuses the given parent as the item view instead of inflating a new one.
        return parent;
    }

    @Override
    public void showBannerList(List<BannerBean> banners) {
        pageAdapter.setBannerList(banners);
        pageAdapter.notifyDataSetChanged();

        if (refreshListener != null) {
            refreshListener.onRefreshComplete();
        }
        // getCount exceeds 1 only when there are two or more banners, in which case it is 10000.
        loopEnabled = pageAdapter.getCount() > 1;
        if (loopEnabled) {
            // Starts in the middle of the virtual pages so the user can swipe either way. Example:
            // 4 banners start at page 200, which maps to banner 200 % 4 = 0.
            viewPager.setCurrentItem( banners.size() * 50);
            // resume removes any pending tick before scheduling, so repeated data loads never
            // stack several ticks.
            autoScrollHandler.resume();
        } else {
            autoScrollHandler.pause();
        }

    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // Cached banners appear first, and the network request follows inside loadFirstData.
        getPresenter().loadFirstData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_magic_home_home) {
            Router.build("mis://magicHome/categories#push").go(context);
        }
    }


    @Override
    public void onPageItemClicked(int position, BannerBean data) {
        // position here is the real list index supplied by the adapter, not the virtual pager
        // page.
        OnBannerClickHandler.onBannerClick(position, context, data);

        Properties properties = new Properties();
        properties.put("title", data.title);
        properties.put("position", position);
        AnalysisCenter.onEvent(context, "v4_home_action_banner", properties);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                // Only the flag changes here. Ticks keep arriving every interval but skip
                // advancing while paused is true.
                autoScrollHandler.paused = true;
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                autoScrollHandler.paused = false;
                break;
        }

    }

    @Override
    public void onRefresh(OnRefreshListener2 listener) {
        super.onRefresh(listener);
        getPresenter().loadBannerList();
    }

    /**
     * Set by showBannerList. It gates onResume and onPause, so a single banner or an empty list
     * never starts auto-scroll.
     */
    private boolean loopEnabled = false;
    private AutoScrollHandler autoScrollHandler = new AutoScrollHandler();

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * constructs BannerUI.
     */
    class AutoScrollHandler extends Handler {
        boolean paused = false;
        /**
         * The same message code is used to schedule ticks and to cancel them.
         */
        int scrollMessage = 0x400;

        final int scrollIntervalMs = 3000;

        void resume() {
            paused = false;
            removeMessages(scrollMessage);
            sendEmptyMessageDelayed(scrollMessage, scrollIntervalMs);
        }

        void pause() {
            paused = true;
            removeMessages(scrollMessage);
        }

        @Override
        public void handleMessage(Message msg) {
            if (!paused) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
            // Reschedules itself even while paused, so a drag only suspends advancing; pause() is
            // what ends the chain by removing the pending message.
            sendEmptyMessageDelayed(msg.what, scrollIntervalMs);
        }
    }

    @Override
    public void onResume(boolean isFirstIn) {
        super.onResume(isFirstIn);
        // Scrolling restarts on every resume, since onPause stops it.
        if (loopEnabled) {
            if (isFirstIn) {
                autoScrollHandler.resume();
            } else {
                autoScrollHandler.resume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loopEnabled) {
            // Removes the pending tick, so no page changes happen until onResume calls resume
            // again.
            autoScrollHandler.pause();
        }
    }
}
