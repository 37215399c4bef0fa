/*
 * A card that shows one section of search results: a title, a RecyclerView list and a "more" row.
 * Construction inflates the shared layout, configures the list and then calls initRecycler, where
 * each subclass must create the adapter and attach it to recyclerView. Callers fill the card with
 * setData, which can cap the number of rows and decides whether the "more" row shows. Tapping that
 * row reports the current type to the OnClickMoreListener, and setType keeps the view's type and
 * the adapter's type in step.
 */
package com.dortefen.mobile.plugin.contact.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.plugin.contact.adapter.search.BaseSearchAdapter;
import com.dortefen.mobile.plugin.contact.bean.SearchBean;
import com.dortefen.mobile.plugin.contact.select.R;

import java.util.ArrayList;

public abstract class BaseSearchListView extends CardView implements View.OnClickListener {
    protected TextView titleTxt;
    protected TextView moreTxt;
    private RelativeLayout moreLayout;
    protected RecyclerView recyclerView;
    protected BaseSearchAdapter adapter;
    protected OnClickMoreListener clickMoreListener;

    /**
     * Stays SearchListView.ALL until setType is called; this is the value the "more" listener
     * receives.
     */
    protected int type = SearchListView.ALL;

    public BaseSearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflates view_search_list with this card as parent, so the ids below are found among its
        // children.
        FrameLayout.inflate(context, R.layout.view_search_list, this);
        titleTxt = findViewById(R.id.text_search_list_title);
        recyclerView = findViewById(R.id.recycler_search_list);
        moreLayout = findViewById(R.id.layout_search_list_more);
        moreTxt = findViewById(R.id.text_search_list_more);
        moreLayout.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.view_widget_divider));
        // Disabled so that the list does not scroll on its own inside a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        // Runs from the constructor, after recyclerView is set. Subclass field initializers have
        // not run yet at this point, so the override should only assign the base-class adapter.
        initRecycler(context);
    }

    public void addData(@NonNull ArrayList<SearchBean> data) {
        // The data methods here do nothing until initRecycler has set an adapter.
        if (adapter != null) {
            adapter.addData(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * hide and show switch only between VISIBLE and GONE; both leave a view that is INVISIBLE as
     * it is.
     */
    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    public void hideMore() {
        moreLayout.setVisibility(View.GONE);
    }

    protected abstract void initRecycler(Context context);

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_search_list_more && clickMoreListener != null) {
            clickMoreListener.onClickMore(type);
        }
    }

    /**
     * block is the maximum number of rows to show, and -1 means no limit. With 5 items and block
     * 3, the "more" row shows and the adapter gets the first 3. With 2 items and block 3, the row
     * is hidden and both items are shown.
     */
    public void setData(@NonNull ArrayList<SearchBean> data, int block) {
        if (adapter == null) {
            return;
        }
        if (data.size() <= block) {
            hideMore();
        } else {
            moreLayout.setVisibility(View.VISIBLE);
        }
        // With block -1 the size check above can never pass, so the "more" row was just made
        // visible; this hides it again.
        if (block == -1 && moreLayout.getVisibility() == VISIBLE) {
            moreLayout.setVisibility(View.GONE);
        }
        if (data.size() > block && block != -1) {
            // subList is a view backed by data, not a copy.
            adapter.setData(data.subList(0, block));
        } else {
            adapter.setData(data);
        }
    }

    public void setKeyWord(String key) {
        // The keyword is stored statically in SetResultColorUtil, so every list view shares it.
        SetResultColorUtil.setKeyWord(key);
    }

    public void setMoreHint(@NonNull String hint) {
        moreTxt.setText(hint);
    }

    public void setOnItemClickListener(@NonNull OnClickItemListener listener) {
        // There is no null check here, so this needs the adapter from initRecycler.
        adapter.setOnItemClickListener(listener);
    }

    public void setOnMoreClickListener(@NonNull OnClickMoreListener listener) {
        clickMoreListener = listener;
    }

    public void setTitle(@NonNull String title) {
        titleTxt.setText(title);
    }

    public void setType(int type) {
        this.type = type;
        if (adapter != null) {
            adapter.setType(type);
        }
    }

    public void show() {
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
    }

}
