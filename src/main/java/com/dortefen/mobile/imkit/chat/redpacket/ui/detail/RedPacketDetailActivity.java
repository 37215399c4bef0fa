/*
 * Screen listing a red packet's luckers, driven by RedPacketDetailPresenter through the contract's
 * view callbacks. The presenter loads the first page when it is created. showRpLuckes builds the
 * adapter from the first result and appends later ones, and finishLoadAnim stops the footer and
 * decides whether more can load. Reaching the footer calls onLoadmore, which derives the cursor
 * and page from the adapter. A failed first load shows the LoadingView retry, and its onFresh
 * starts over from page 1. The top-right text opens the record screen unless the presenter hides
 * it.
 */
package com.dortefen.mobile.imkit.chat.redpacket.ui.detail;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.support.base.BaseMvpActivity;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.redpacket.adapter.RedPacketSnaptAdapter;
import com.dortefen.mobile.imkit.chat.redpacket.domain.Luckers;
import com.dortefen.mobile.imkit.chat.redpacket.widget.FootLineDecoration;
import com.dortefen.mobile.loadingview.LoadingView;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.toolbar.ToolbarUtil;

/**
 * The record fragment opens this screen through the same route path, passing redpackId and
 * redpacket_record_flag.
 */
@Route(path = "mis://mis.58.com/RedEnvelope/Result")
public class RedPacketDetailActivity extends BaseMvpActivity<RedPacketDetailContract.RedPacketDetailView, RedPacketDetailContract.Presenter> implements RedPacketDetailContract.RedPacketDetailView, View.OnClickListener, OnLoadmoreListener,LoadingView.OnFreshListener {

    private RecyclerView recyclerView;
    private RedPacketSnaptAdapter adapter;
    private TextView recordButton;
    private SmartRefreshLayout refreshLayout;
    private TextView refundText;
    private LoadingView loadingView;
    private View contentLayout;



    /**
     * Needs refreshLayout and loadingView already assigned by initActivityViews; tv_right is the
     * same view kept as recordButton.
     */
    @Override
    protected void bindListeners() {
        findViewById(R.id.tv_right).setOnClickListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        loadingView.setFreshListener(this);
    }

    @Override
    protected RedPacketDetailPresenter createPresenter() {
        return new RedPacketDetailPresenter();
    }

    /**
     * The cast is unchecked, so the result takes whatever type the caller assigns it to; a wrong
     * target type fails with ClassCastException at that assignment.
     */
    @Override
    public <T> T findViewByIds(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void finishLoadAnim(boolean b) {
        refreshLayout.finishLoadmore();
        if (adapter != null) {
            refreshLayout.setEnableLoadmore(b);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_redpacket_detail;
    }

    @Override
    public void hideRedpacketRecord() {
        recordButton.setVisibility(View.GONE);
    }

    @Override
    protected void initActivityViews() {
        recyclerView = findViewByIds(R.id.recycler_rp);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        FootLineDecoration footLineDecoration = new FootLineDecoration(this, LinearLayoutManager.VERTICAL);
        footLineDecoration.setDrawable(getResources().getDrawable(R.drawable
                .recycler_item_line));
        recyclerView.addItemDecoration(footLineDecoration);
        recordButton = findViewByIds(R.id.tv_right);
        refreshLayout = findViewByIds(R.id.refreshLayout);
        // Pull-down refresh is off, and load more does not fire while the list is shorter than the
        // screen; only the footer pages in data.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        ToolbarUtil.initToolbar(this,R.string.redpacket_title);
        recordButton.setText(getString(R.string.redpacket_record));
        refundText = findViewByIds(R.id.tv_rp_refund);
        loadingView = findViewByIds(R.id.loading);
        contentLayout = findViewById(R.id.layout_redpacket);
    }

    @Override
    public void onClick(View v) {
        // Opens the record screen with a source label naming this detail page.
        if(v.getId()==R.id.tv_right){
            Router.build("mis://RedEnvelope/Record#push")
                    .with("redpacket_record_source","红包详情页")
                    .go(RedPacketDetailActivity.this);
        }
    }



    @Override
    public void onFresh() {
        getPresenter().getRpLuckes("1",1);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {

        // The cursor comes from getLastLuckes(), and the page is getLuckers() integer-divided by
        // 20 (the presenter's PAGE_SIZE) plus one: 40 gives page 3, and 45 also gives 3.
        getPresenter().getRpLuckes(adapter.getLastLuckes(), (adapter.getLuckers()/20)+1);
    }

    @Override
    public void showLoadFailed() {
        // Only a failure with nothing shown yet swaps the content for the retry view; a failed
        // load more keeps the list on screen.
        if(adapter==null){
            loadingView.showFresh();
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
    }

    @Override
    public void showReFundView(String s) {
        refundText.setVisibility(View.VISIBLE);
        refundText.setText(s);
    }

    @Override
    public void showRpLuckes(Luckers luckers) {
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        // The first result creates the adapter and attaches it; later pages are appended through
        // addLuckes.
        if(adapter==null){
            adapter = new RedPacketSnaptAdapter(this,luckers);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else {
            adapter.addLuckes(luckers);
        }

    }
}
