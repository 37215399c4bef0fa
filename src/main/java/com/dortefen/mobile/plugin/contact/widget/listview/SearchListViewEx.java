/*
 * A FrameLayout version of the search result section that sets up SearchAdapterEx directly instead
 * of inheriting from BaseSearchListView. Beyond what the base class does, it has an APPS type,
 * applies GlideUtil.glideScrollLoad to the list, and tracks its own shown state in mIsHide for
 * isShow. Its setData decides on the "more" row from a fixed threshold of 3 items, while block
 * still caps the rows handed to the adapter.
 */
package com.dortefen.mobile.plugin.contact.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.plugin.contact.adapter.search.SearchAdapterEx;
import com.dortefen.mobile.plugin.contact.bean.SearchBean;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.widget.GlideUtil;
import com.dortefen.mobile.widget.search.OnClickContactListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class SearchListViewEx extends FrameLayout implements View.OnClickListener {

    public static final int CONTACT = 0;
    public static final int RECORD = 1;
    public static final int TOPIC = 2;
    public static final int ALL = 10;
    public static final int APPS = 3;
    protected OnClickMoreListener clickMoreListener;
    protected SearchAdapterEx adapter;
    protected TextView titleTxt;
    protected TextView moreTxt;
    protected int type = SearchListViewEx.ALL;
    /** 记录自身的显隐状态，由 show()/hide() 维护 */
    public boolean mIsHide = true;
    protected RecyclerView recyclerView;
    private RelativeLayout moreLayout;

    public SearchListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflates the shared view_search_list layout into this frame, so the same ids as in the
        // base card apply.
        inflate(context, R.layout.view_search_list, this);
        titleTxt = findViewById(R.id.text_search_list_title);
        recyclerView = findViewById(R.id.recycler_search_list);
        moreLayout = findViewById(R.id.layout_search_list_more);
        moreTxt = findViewById(R.id.text_search_list_more);
        moreLayout.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.view_widget_divider));
        recyclerView.setNestedScrollingEnabled(false);
        GlideUtil.glideScrollLoad(context, recyclerView);
        initRecycler(context);
    }

    public void addData(@NonNull ArrayList<SearchBean> data) {
        if (adapter != null) {
            adapter.addData(data);
            adapter.notifyDataSetChanged();
        }
    }

    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
            // mIsHide changes only when visibility actually changes here; a view that is already
            // GONE keeps its flag.
            mIsHide = true;
        }
    }

    public void hideMore() {
        moreLayout.setVisibility(View.GONE);
    }

    /**
     * Called from the constructor, so an override runs before subclass fields are initialized.
     */
    protected void initRecycler(Context context) {
        adapter = new SearchAdapterEx(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Requires both real visibility and the flag. The flag starts true and show() clears it only
     * when the view was GONE. A view that begins VISIBLE therefore reports false until it has been
     * hidden and shown once.
     */
    public boolean isShow() {
        return getVisibility() == View.VISIBLE && !mIsHide;
    }

    public void notifyData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_search_list_more && clickMoreListener != null) {
            clickMoreListener.onClickMore(type);
        }
    }

    public void setData(@NonNull List<SearchBean> data, int block) {
        if (adapter == null) {
            return;
        }
        // Unlike the base class, the "more" row depends on having more than 3 items, not on block.
        // With 5 items and block 2, the row shows and 2 rows are set. With 3 items and block 2,
        // the row is hidden and still only 2 rows are set.
        if (data.size() <= 3) {
            hideMore();
        } else {
            moreLayout.setVisibility(View.VISIBLE);
        }
        // With block -1, this hides "more" even when more than 3 items exist.
        if (block == -1 && moreLayout.getVisibility() == VISIBLE) {
            moreLayout.setVisibility(View.GONE);
        }
        // With block -1, or a block not smaller than the list, the whole list is passed on.
        // Otherwise the adapter gets a subList view of the first block items.
        if (data.size() > block && block != -1) {
            adapter.setData(data.subList(0, block));
        } else {
            adapter.setData(data);
        }
    }

    public void setKeyWord(String key) {
        // This keyword is a single static value shared with all other search lists.
        SetResultColorUtil.setKeyWord(key);
    }

    public void setMoreHint(@NonNull String hint) {
        moreTxt.setText(hint);
    }

    public void setOnItemClickListener(@NonNull OnClickItemListener listener) {
        // Like the other listener setters, this requires the adapter created in initRecycler.
        adapter.setOnItemClickListener(listener);
    }

    public void setOnMoreClickListener(@NonNull OnClickMoreListener listener) {
        clickMoreListener = listener;
    }

    public void setOnSearchClickListener(@NonNull OnClickContactListener listener) {
        adapter.setOnSearchClickListener(listener);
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
            mIsHide = false;
        }
    }

    /**
     * Has the same values as SearchListView plus APPS, and is checked by lint only.
     */
    @IntDef({SearchListViewEx.CONTACT, SearchListViewEx.RECORD, SearchListViewEx.TOPIC, SearchListViewEx.APPS, SearchListViewEx.ALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchType {
    }
}
