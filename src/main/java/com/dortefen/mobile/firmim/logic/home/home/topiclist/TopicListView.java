/*
 * Pull-to-refresh container that hosts the topic RecyclerView in a two-column grid and drives
 * TopicAdapter. Callers fill it through setData or addData, optionally with a capped count and a
 * "more" footer, and may add a header. The span lookup makes header and footer rows full width.
 * Tapping the footer card opens the full list and logs an event.
 */
package com.dortefen.mobile.firmim.logic.home.home.topiclist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.imkit.plugin.JumpManager;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.widget.WrapContentGridLayoutManager;

import java.util.ArrayList;

public class TopicListView extends SwipeRefreshLayout implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TopicAdapter adapter;
    private Context context;
    /**
     * initView is given the constructor's parameter because the context field is assigned only
     * after it returns; addFootView, called later, reads the field.
     */
    public TopicListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        this.context = context;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Inflates a fresh footer on each call, replacing any previous one in the adapter, and wires
     * its card to this view's onClick.
     */
    private void addFootView() {
        View footer = LayoutInflater.from(context).inflate(R.layout.view_foot_home, recyclerView, false);
        CardView cardView=footer.findViewById(R.id.card_topic_more_home);
        cardView.setOnClickListener(this);
        adapter.setFooterView(footer);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_home_topic_list, this);
        setColorSchemeResources(R.color.colorAccent);
        recyclerView = findViewById(R.id.recycler_view_home_topic);
        adapter=new TopicAdapter(context);
        WrapContentGridLayoutManager layoutManager=new WrapContentGridLayoutManager(context,2);
        // Header and footer occupy both columns, while each topic takes one, so topics fill rows
        // two at a time.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                if (type == TopicAdapter.VIEW_TYPE_HEADER || type == TopicAdapter.VIEW_TYPE_FOOTER) {
                    return 2;
                }
                return 1;
            }
        });
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new VerticalGridCardSpacingDecoration());
        recyclerView.setAdapter(adapter);
    }

    private void removeFootView() {
        adapter.removeFooterView();
    }

    /**
     * Replaces the list: clears first, then the three-argument addData re-adds, sets or removes
     * the footer, and notifies.
     */
    public void setData(ArrayList<TopicModel> lst, int maxLength, boolean showFooter) {
        adapter.clearData();
        addData(lst, maxLength, showFooter);
    }

    /**
     * Appends with no cap; it neither touches the footer nor notifies the adapter.
     */
    public void addData(ArrayList<TopicModel> lst) {
        adapter.addData(lst, -1);
    }

    public void addData(ArrayList<TopicModel> lst, int maxLength, boolean showFooter) {
        adapter.addData(lst,maxLength);
        // A null list also removes the footer. removeFootView notifies on its own, and another
        // full refresh follows below.
        if (showFooter && lst != null) {
            addFootView();
        } else {
            removeFootView();
        }
        adapter.notifyDataSetChanged();
    }

    public void addHeadView(View view) {
        adapter.addHeaderView(view);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.card_topic_more_home){
            JumpManager.getInstance().getMagicHomeApi().startMagicHomeList(getContext());
            AnalysisCenter.onEvent(context,"home_magicHome_more");
        }
    }
}
