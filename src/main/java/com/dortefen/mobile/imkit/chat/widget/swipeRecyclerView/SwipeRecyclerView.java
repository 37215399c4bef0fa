/*
 * The view puts a private Wrapper adapter between RecyclerView and the adapter given to
 * setAdapter. Wrapper shows the header views first, then the adapter's rows, then the footer
 * views, and shifts every position and change notice by the header count. View types tell the
 * three kinds apart, and when a SwipeMenuCreator is set, a row's adapter holder is wrapped in a
 * SwipeMenuLayout. Every scroll callback checks whether the list has reached its end; if so it
 * calls the LoadMoreListener once, and no further call comes until loadMoreFinish clears the
 * loading flag.
 */
package com.dortefen.mobile.imkit.chat.widget.swipeRecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header and footer views around the adapter's rows, swipe menus on the rows
 * (when a SwipeMenuCreator is set) and loading more once the list is scrolled to its end (until
 * loadMoreFinish says there is no more).
 */
public class SwipeRecyclerView extends RecyclerView {

    /**
     * Called from a scroll callback once the list can't scroll further down; each load must end
     * with loadMoreFinish, or no further call comes.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * View-type bases: a header's type is 100000 plus its index, and a footer's is 200000 plus its
     * index. A swipe row's type is 300000 plus the adapter's own type. The kinds stay apart only
     * while headers and footers number under 100000 and the adapter's own types are not negative
     * and stay below 100000.
     */
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;
    private static final int TYPE_MENU = 300000;

    /**
     * Display order; a view's index here is also its view-type offset.
     */
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    /**
     * Wrapper's methods read this without a null check; that holds because a Wrapper exists only
     * while this is non-null.
     */
    private Adapter originAdapter;
    private Wrapper wrapper;
    private SwipeMenuCreator menuCreator;
    private OnItemMenuClickListener menuClickListener;
    private LoadMoreListener loadMoreListener;
    /**
     * True from the onLoadMore call until loadMoreFinish; while hasMore is false, no load starts.
     */
    private boolean loading;
    private boolean hasMore = true;

    public SwipeRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnItemMenuClickListener(OnItemMenuClickListener listener) {
        menuClickListener = listener;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Ends a load: whether it brought nothing, and whether more can be loaded. */
    public void loadMoreFinish(boolean dataEmpty, boolean hasMore) {
        loading = false;
        // Passing false for hasMore stops all further loads until a later call passes true.
        this.hasMore = hasMore;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (wrapper != null) {
            // The new header takes the last header position. For example, with two headers already
            // shown, it is inserted at 2 and pushes the rows down.
            wrapper.notifyItemInserted(headers.size() - 1);
        }
    }

    public void addFooterView(View view) {
        footers.add(view);
        if (wrapper != null) {
            // The count already includes the new footer, so count minus one is its position.
            wrapper.notifyItemInserted(wrapper.getItemCount() - 1);
        }
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    /** The adapter given to setAdapter (getAdapter answers the one that adds headers and footers). */
    public Adapter getOriginAdapter() {
        return originAdapter;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Unhooks the old adapter, so its changes stop reaching the replaced wrapper.
        if (originAdapter != null && wrapper != null) {
            originAdapter.unregisterAdapterDataObserver(wrapper.observer);
        }
        originAdapter = adapter;
        // Each adapter gets a fresh Wrapper; a null adapter passes null to super, which empties
        // the list.
        wrapper = adapter == null ? null : new Wrapper();
        if (adapter != null) {
            // Registering here makes the adapter's change notices reach the wrapper.
            adapter.registerAdapterDataObserver(wrapper.observer);
        }
        super.setAdapter(wrapper);
    }

    private void checkLoadMore() {
        // A load needs a listener, no load running, more to load and at least one adapter row
        // (headers and footers alone never trigger one). canScrollVertically(1) being false means
        // the bottom is reached, so a list shorter than the screen loads at its first scroll
        // callback.
        if (loadMoreListener != null && !loading && hasMore && originAdapter != null
                && originAdapter.getItemCount() > 0 && !canScrollVertically(1)) {
            // Set before the call, so scrolling caused by the listener can't start a second load.
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * Holds a header or footer view; Wrapper skips it in every bind and attach callback.
     */
    private static class FixedHolder extends ViewHolder {
        FixedHolder(View view) {
            super(view);
        }
    }

    /**
     * The holder's itemView is the SwipeMenuLayout; origin is the adapter's own holder, whose
     * itemView is the layout's content, and every adapter callback gets origin.
     */
    private static class MenuHolder extends ViewHolder {
        final ViewHolder origin;

        MenuHolder(SwipeMenuLayout layout, ViewHolder origin) {
            super(layout);
            this.origin = origin;
        }
    }

    private class Wrapper extends Adapter<ViewHolder> {

        /**
         * Turns the adapter's positions into wrapper positions by adding the header count. For
         * example, with two headers, an insert at adapter position 0 is notified at 2.
         */
        final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + headers.size() + i, toPosition + headers.size() + i);
                }
            }
        };

        @Override
        public int getItemCount() {
            // For example, 2 headers, 10 rows and 1 footer give 13.
            return headers.size() + originAdapter.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Trace with 2 headers and 10 rows: position 1 gives 100001. Position 12 gives item
            // 10, which is not below 10, so the type is 200000. Position 5 gives item 3, which
            // takes the adapter's type, plus 300000 when a creator is set.
            if (position < headers.size()) {
                return TYPE_HEADER + position;
            }
            int item = position - headers.size();
            if (item >= originAdapter.getItemCount()) {
                return TYPE_FOOTER + item - originAdapter.getItemCount();
            }
            int type = originAdapter.getItemViewType(item);
            return menuCreator != null ? TYPE_MENU + type : type;
        }

        @Override
        public long getItemId(int position) {
            int item = position - headers.size();
            // Headers and footers answer NO_ID.
            return item >= 0 && item < originAdapter.getItemCount() ? originAdapter.getItemId(item) : NO_ID;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Checked against the current list sizes, so an index past the end falls through to
            // the next test.
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
                return new FixedHolder(headers.get(viewType - TYPE_HEADER));
            }
            if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) {
                return new FixedHolder(footers.get(viewType - TYPE_FOOTER));
            }
            // Any type at or above 300000 that is not a footer is a swipe row; the adapter creates
            // its holder from its own type.
            if (viewType >= TYPE_MENU) {
                ViewHolder origin = originAdapter.onCreateViewHolder(parent, viewType - TYPE_MENU);
                SwipeMenuLayout layout = new SwipeMenuLayout(parent.getContext());
                layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                layout.setContent(origin.itemView);
                MenuHolder holder = new MenuHolder(layout, origin);
                // The position is read at click time, so moves since binding count; subtracting
                // the header count gives the adapter's position.
                layout.setOnMenuItemClick(bridge -> {
                    if (menuClickListener != null) {
                        menuClickListener.onItemClick(bridge, holder.getBindingAdapterPosition() - headers.size());
                    }
                });
                return holder;
            }
            return originAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (holder instanceof FixedHolder) {
                return;
            }
            int item = position - headers.size();
            if (holder instanceof MenuHolder) {
                // Both menus are rebuilt on every full bind, so the creator decides them for each
                // item index.
                SwipeMenu left = new SwipeMenu(SwipeMenu.LEFT_DIRECTION);
                SwipeMenu right = new SwipeMenu(SwipeMenu.RIGHT_DIRECTION);
                menuCreator.onCreateMenu(left, right, item);
                ((SwipeMenuLayout) holder.itemView).setMenus(left, right);
                // The adapter binds its own holder, not the wrapping one.
                originAdapter.onBindViewHolder(((MenuHolder) holder).origin, item);
                return;
            }
            originAdapter.onBindViewHolder(holder, item);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            // Empty payloads mean a full bind, menus included; a payload bind leaves the menus as
            // they were.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
                return;
            }
            if (holder instanceof FixedHolder) {
                return;
            }
            int item = position - headers.size();
            originAdapter.onBindViewHolder(holder instanceof MenuHolder ? ((MenuHolder) holder).origin : holder, item, payloads);
        }

        /** The adapter's rows are told when they come on and go off the window (read receipts, urgent acks). */
        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            // Headers and footers are skipped, since the adapter didn't create them; swipe rows
            // pass their origin holder.
            if (!(holder instanceof FixedHolder)) {
                originAdapter.onViewAttachedToWindow(holder instanceof MenuHolder ? ((MenuHolder) holder).origin : holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                originAdapter.onViewDetachedFromWindow(holder instanceof MenuHolder ? ((MenuHolder) holder).origin : holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                // The same rule as attach: only the adapter's own holders reach it.
                originAdapter.onViewRecycled(holder instanceof MenuHolder ? ((MenuHolder) holder).origin : holder);
            }
        }
    }
}
