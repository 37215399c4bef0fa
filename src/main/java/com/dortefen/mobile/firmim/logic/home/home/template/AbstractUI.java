/*
 * Base for a home-screen section driven by a host. onCreate stores the context and builds the item
 * view inside the parent. It then creates the presenter, attaches this section as its view, and
 * calls initView and bindEvents on that item view. The lifecycle, animation and refresh hooks are
 * empty defaults for subclasses to override.
 */
package com.dortefen.mobile.firmim.logic.home.home.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractUI<P extends AbstractPresenter> implements
        AbstractView, LifeCycleUI, RefreshUI, AnimatorUI {
    private P presenter;
    protected Context context;

    private ViewGroup parent;

    protected ViewGroup itemView;

    protected OnRefreshListener2 refreshListener;
    protected OnLoadMoreListener2 loadMoreListener;

    protected RefreshLayoutAction refreshLayoutAction;


    public AbstractUI(ViewGroup parent){
        this.parent = parent;
    }

    protected P getPresenter() {
        // Creates a presenter lazily if called before onCreate; that presenter gets no view, and
        // onCreate replaces it with a new one.
        if(presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    protected abstract void initView(View v);

    protected void bindEvents(View v) {
    }

    /**
     * 创建ItemView
     * @param context 上下文
     * @param parent 父控件
     * @return View
     */
    protected abstract ViewGroup createItemView(Context context, ViewGroup parent);
    protected abstract P createPresenter();
    @Override
    public void onCreate(Context context) {
        // Assigned before createItemView because subclasses may read context there.
        this.context = context;
        itemView = createItemView(context,parent);
        presenter = createPresenter();
        presenter.setView(this);
        initView(itemView);
        bindEvents(itemView);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume(boolean isVisibleToUser) {

    }

    @Override
    public void onLoadMore(OnLoadMoreListener2 onLoadMoreListener) {
        // Only the first listener is kept; later calls are ignored.
        if (loadMoreListener == null)
            this.loadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onRefresh(OnRefreshListener2 onRefreshListener) {
        if (refreshListener == null)
            this.refreshListener = onRefreshListener;
    }

    @Override
    public void animator(float offsetScale) {

    }

    @Override
    public void setRefreshLayoutAction(RefreshLayoutAction refreshLayoutAction) {
        this.refreshLayoutAction = refreshLayoutAction;
    }
}
