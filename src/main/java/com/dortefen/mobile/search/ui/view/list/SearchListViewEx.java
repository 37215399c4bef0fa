/*
 * A card section of search results made of a title row with a "more" link, a divider, and a
 * RecyclerView backed by a SearchAdapterEx. init inflates the layout, binds the child views and
 * creates the adapter, so the setters can rely on those fields. Callers set the type, title and
 * listeners, then pass items through setData, which caps the list length and decides whether
 * "more" shows. A tap on "more" reports searchType to the more listener. show and hide change
 * visibility together with the hidden flag that isShow reads.
 */
package com.dortefen.mobile.search.ui.view.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.router_base.search.SearchBean;
import com.dortefen.mobile.search.R;
import com.dortefen.mobile.search.expose.SearchParams;
import com.dortefen.mobile.search.ui.main.OnClickContactListener;
import com.dortefen.mobile.search.utils.SetResultColorUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SearchListViewEx extends CardView implements View.OnClickListener {

    public static final int MAX_COUNT = 10;
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    protected RecyclerView recyclerView;
    protected TextView titleText;
    protected TextView moreText;
    protected SearchAdapterEx adapter;

    protected OnClickMoreListener moreListener;
    @SearchParams.SearchType
    protected String searchType;

    /**
     * Starts true and is changed only by show() and hide(), so isShow stays false until show() has
     * switched the card from GONE to VISIBLE.
     */
    public boolean hidden = true;
    protected RelativeLayout titleLayout;
    private View dividerView;

    public SearchListViewEx(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    /**
     * Returns the adapter position of the first attached child, or 0 when there is no layout
     * manager or no child. The cast requires a LinearLayoutManager, so a different manager passed
     * to setLayoutManager would make it throw.
     */
    private int getFirstVisiblePosition() {
        int position = 0;
        LinearLayoutManager linearLayoutManager =
                (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager != null && recyclerView.getChildCount() > 0) {
            View firstVisibleItem = recyclerView.getChildAt(0);
            if (firstVisibleItem != null) {
                position = linearLayoutManager.getPosition(firstVisibleItem);
            }
        }
        return position;
    }

    /**
     * Same as getFirstVisiblePosition but for the last attached child; it also returns 0 for an
     * empty list.
     */
    private int getLastVisiblePosition() {
        int position = 0;
        LinearLayoutManager linearLayoutManager =
                (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager != null && recyclerView.getChildCount() > 0) {
            View lastVisibleItem = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            if (lastVisibleItem != null) {
                position = linearLayoutManager.getPosition(lastVisibleItem);
            }
        }
        return position;
    }

    /**
     * Inflates into this card, so the views found below are its children. initRecycler runs last
     * because it attaches the adapter to recyclerView, which must already be bound.
     */
    private void init(Context context) {
        FrameLayout.inflate(context, R.layout.layout_search_list_view, this);
        titleText = (TextView) findViewById(R.id.text_search_list_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_search_list);
        moreText = (TextView) findViewById(R.id.text_search_list_more);
        titleLayout = (RelativeLayout) findViewById(R.id.layout_search_title);
        dividerView = findViewById(R.id.view_divider);

        moreText.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The RecyclerView keeps its size when the items change, and with nested scrolling off,
        // scrolling is left to the enclosing parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        initRecycler(context);
    }

    /**
     * The work is posted to the main handler, so the adapter is touched on the UI thread even if
     * this is called from another thread. The task scans every item from index 0 and refreshes
     * only the first one whose SearchBean id matches searchId by TextUtils.equals; null items and
     * null beans are skipped. The early return checks the adapter at call time, but the data is
     * read again when the task runs.
     */
    protected void notifyItemChangedById(String searchId) {
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        ExecutorUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ArrayList<ISearchBean> items = adapter.getData();
                int count = items.size() - 1;
                // The list may have emptied after the check above; count is -1 then, and the scan
                // is skipped.
                if (count < 0 || count >= items.size()){
                    return;
                }
                int startVisible, endVisible;
                startVisible = 0;
                endVisible = count;
                for (int i = startVisible; i <= endVisible; i++) {
                    ISearchBean item = items.get(i);
                    SearchBean searchBean = item == null ? null : item.getSearchBean();
                    if (searchBean != null) {
                        if (TextUtils.equals(searchBean.getSearchId(), searchId)) {
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            }
        });
    }
    /**
     * Appends through the adapter and redraws the whole list; nothing happens while adapter is
     * null.
     */
    public void addData(@NonNull ArrayList<ISearchBean> items) {
        if (adapter != null) {
            adapter.addData(items);
            adapter.notifyDataSetChanged();
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Acts only when the card is VISIBLE, so an INVISIBLE card stays as it is and hidden is not
     * changed.
     */
    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(GONE);
            hidden = true;
        }
    }

    public void hideDivider() {
        dividerView.setVisibility(GONE);
    }

    public void hideMore() {
        moreText.setVisibility(GONE);
    }

    public void hideTitle() {
        if (titleText.getVisibility() == View.VISIBLE) {
            titleText.setVisibility(GONE);
        }
    }

    public void hideTitleLayout() {
        if (this.titleLayout != null) {
            this.titleLayout.setVisibility(View.GONE);
        }
    }

    protected void initRecycler(Context context) {
        adapter = new SearchAdapterEx(context, this);
        recyclerView.setAdapter(adapter);
    }

    public boolean isShow() {
        return getVisibility() == View.VISIBLE && !hidden;
    }

    public void notifyData() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * In init only the "more" text registers this listener; the id check keeps other views out.
     * Without a more listener a tap does nothing.
     */
    @Override
    public void onClick(@NotNull View view) {
        if (view.getId() == R.id.text_search_list_more) {
            if (moreListener != null) {
                moreListener.onClickMore(searchType);
            }
        }
    }

    /**
     * More than 3 items shows "more", otherwise it is hidden. type is a row limit here, and -1
     * means no limit and always hides "more". Examples: 5 items with type 3 show "more" and give
     * the adapter items 0 to 2; 5 items with type -1 hide "more" and pass all 5; 2 items with type
     * 3 hide "more" and pass both.
     */
    public void setData(@NonNull List<ISearchBean> items, int type) {
        if (adapter == null) {
            return;
        }
        if (items.size() > 3) {
            moreText.setVisibility(View.VISIBLE);
        } else {
            hideMore();
        }
        // -1 means no limit: show everything and hide the "more" entry
        if (type == -1) {
            if (moreText.getVisibility() == View.VISIBLE) {
                moreText.setVisibility(GONE);
            }
        }
        if (items.size() > type && type != -1) {
            adapter.setData(items.subList(0, type));
        } else {
            adapter.setData(items);
        }
    }
    /**
     * The keyword goes to the static SetResultColorUtil.setKeyWord and is not kept on this view.
     */
    public void setKeyWord(String keyWord){
        SetResultColorUtil.setKeyWord(keyWord);
    }

    public void setLayoutManager(@Nullable RecyclerView.LayoutManager layout) {
        recyclerView.setLayoutManager(layout);
    }

    public void setMoreHint(@NonNull String hint) {
        moreText.setText(hint);
    }

    /**
     * Forwarded without a null check, unlike setData, so it relies on the adapter created in init.
     */
    public void setOnItemClickListener(@NonNull OnClickItemListener listener) {
        adapter.setOnItemClickListener(listener);
    }


    public void setOnMoreClickListener(@NonNull OnClickMoreListener listener) {
        moreListener = listener;
    }

    public void setOnSearchClickListener(@NonNull OnClickContactListener listener) {
        adapter.setOnSearchClickListener(listener);
    }

    public void setTitle(@NonNull String title) {
        titleText.setText(title);
    }

    /**
     * The type is kept for the "more" callback in onClick and also forwarded to the adapter.
     */
    public void setType(@SearchParams.SearchType String type) {
        searchType = type;
        if (adapter != null) {
            adapter.setType(type);
        }
    }

    public void show() {
        if (getVisibility() == View.GONE) {
            setVisibility(VISIBLE);
            hidden = false;
        }
    }

    public void showDivider() {
        dividerView.setVisibility(VISIBLE);
    }

    /**
     * A source-retention annotation with no members, dropped at compile time; the fields here use
     * SearchParams.SearchType instead.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchType {
    }
}
