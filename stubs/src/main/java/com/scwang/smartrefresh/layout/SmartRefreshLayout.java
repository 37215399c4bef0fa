/* Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served): written from the app's callers. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Hosts one content view. Pulling down at the top of the content refreshes, pulling up at its end
 * loads more (each when enabled, and not while the other runs); finishRefresh/finishLoadmore end
 * the run. The header and footer are told of state changes but not animated.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout, RefreshKernel {

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean loadmoreWhenContentNotFull = true;
    private float headerMaxDragRate = 2.5f;
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    /**
     * Only None, Refreshing and Loading are ever set in this stub; SmartRefreshLayout also passes
     * through the pulling, release and finish states, so its headers and footers get more
     * onStateChanged calls.
     */
    private RefreshState state = RefreshState.None;
    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    private float dragY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enable) {
        loadmoreWhenContentNotFull = enable;
        return this;
    }

    @Override
    public RefreshLayout setHeaderMaxDragRate(float rate) {
        headerMaxDragRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        // The header is only stored and told its sizes; SmartRefreshLayout also adds its view to
        // the layout, which this stub never does, so no header is shown (the footer below is
        // handled the same way).
        this.header = header;
        if (header != null) {
            header.onInitialized(this, triggerDistance, (int) (triggerDistance * (headerMaxDragRate - 1)));
        }
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        this.footer = footer;
        if (footer != null) {
            footer.onInitialized(this, triggerDistance, 0);
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        refreshListener = listener;
        loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (state == RefreshState.Refreshing) {
            if (header != null) {
                // The value onFinish returns is ignored here and the state goes back to None at
                // once; SmartRefreshLayout waits that long before it closes the header.
                header.onFinish(this, success);
            }
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        return finishLoadmore(true);
    }

    @Override
    public RefreshLayout finishLoadmore(boolean success) {
        if (state == RefreshState.Loading) {
            if (footer != null) {
                footer.onFinish(this, success);
            }
            setState(RefreshState.None);
        }
        return this;
    }

    /** Starts a refresh as a pull would; false when refreshing is off or something runs. */
    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state != RefreshState.None) {
            return false;
        }
        setState(RefreshState.Refreshing);
        if (header != null) {
            header.onStartAnimator(this, triggerDistance, 0);
        }
        if (refreshListener != null) {
            // The listener runs at once, inside this call; SmartRefreshLayout first animates the
            // header open and only then reports the refresh.
            refreshListener.onRefresh(this);
        }
        return true;
    }

    /** Starts loading more as a pull up would; false when loading is off, not allowed or running. */
    @Override
    public boolean autoLoadmore() {
        if (!enableLoadmore || state != RefreshState.None || (!loadmoreWhenContentNotFull && !contentIsFull())) {
            return false;
        }
        setState(RefreshState.Loading);
        if (footer != null) {
            footer.onStartAnimator(this, triggerDistance, 0);
        }
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
        return true;
    }

    @Override
    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return state == RefreshState.Loading;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout getRefreshLayout() {
        return this;
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean contentIsFull() {
        View content = content();
        return content != null && (content.canScrollVertically(1) || content.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragY = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == RefreshState.None && content != null) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                return true;
            }
            if (dy < -touchSlop && enableLoadmore && !content.canScrollVertically(1)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The content is not moved with the finger in this stub; SmartRefreshLayout slides
                // it to show the header or footer.
                dragY = ev.getY() - downY;
                if (dragY > 0 && header != null) {
                    header.onPullingDown(dragY / triggerDistance, (int) dragY, triggerDistance, 0);
                } else if (dragY < 0 && footer != null) {
                    footer.onPullingUp(-dragY / triggerDistance, (int) -dragY, triggerDistance, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // onReleasing is never called on the header or footer in this stub, unlike
                // SmartRefreshLayout, which reports the release while the spinner returns.
                dragY = ev.getY() - downY;
                if (dragY >= triggerDistance) {
                    autoRefresh();
                } else if (dragY <= -triggerDistance) {
                    autoLoadmore();
                }
                dragY = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragY = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
