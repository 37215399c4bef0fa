/*
 * Binds TopicBean rows in a RecyclerView: cover image, type badge, title, read and comment counts
 * and, inside a category, a pinned marker. The backing list is either the adapter's own ArrayList
 * or the list given to the three-argument constructor. setData and addData change that list in
 * place, and getList returns that same instance. Each row's holder sends taps to one
 * OnClickItemListener with the TopicBean at the holder's current position.
 */
package com.dortefen.mobile.firmim.logic.topic.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.firmim.ImageLoader;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.request.model.topic.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class PageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The three-argument constructor replaces this with the caller's list, so a caller holding
     * that list sees every setData and addData change.
     */
    private List<TopicBean> items = new ArrayList<>();
    private Context context;
    private String categoryId;
    /**
     * item的点击事件
     */
    private OnClickItemListener itemClickListener;

    public PageListAdapter(Context context, String categoryId) {
        this.context = context;
        this.categoryId = categoryId;
    }

    /**
     * Appends to the end and refreshes every row; a null argument throws from addAll.
     */
    public void addData(List<TopicBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns null for an empty list, so a caller that reads a field from the result needs at
     * least one item.
     */
    public TopicBean getLastItem() {
        TopicBean bean = null;
        if (items != null && items.size() > 0) {
            bean = items.get(items.size() - 1);
        }
        return bean;
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<TopicBean> getList() {
        return items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopicBean bean = items.get(position);
        // onCreateViewHolder only ever creates TopicHolder, so this cast holds for every row.
        PageListAdapter.TopicHolder topicHolder = (PageListAdapter.TopicHolder) holder;
        ImageLoader.topicListItem(context, bean.cover, topicHolder.coverView);
        int type = bean.type;
        // Type 1, 2 and 3 each get their own badge. Other values clear the icon.
        if (1 == type) {
            topicHolder.typeView.setImageResource(R.drawable.huati);
        } else if (2 == type) {
            topicHolder.typeView.setImageResource(R.drawable.huodong);
        } else if (3 == type) {
            topicHolder.typeView.setImageResource(R.drawable.zixun);
        } else {
            topicHolder.typeView.setImageDrawable(null);
        }
        topicHolder.titleView.setText(bean.title);
        topicHolder.viewCountView.setText(bean.readedNumSimple);
        topicHolder.commentCountView.setText(bean.commentNumSimple);
        // Visibility is set in both branches so a recycled row never keeps an old pinned marker.
        // With a null or empty categoryId the marker is always gone; otherwise it shows only when
        // isToped is 1.
        if (TextUtils.isEmpty(categoryId)) {
            topicHolder.topView.setVisibility(View.GONE);
        } else {
            topicHolder.topView.setVisibility(1 == bean.isToped ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_topic_list2, parent, false);
        return new PageListAdapter.TopicHolder(v);
    }

    /**
     * Clears and refills the same list instance, so references taken through getList stay valid.
     * Passing getList() itself would clear it first and leave it empty.
     */
    public void setData(List<TopicBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnClickItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Keeps the given list as the backing store without copying it.
     */
    public PageListAdapter(Context context, ArrayList<TopicBean> items, String categoryId) {
        this.context = context;
        this.items = items;
        this.categoryId = categoryId;
    }

    private class TopicHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView coverView;
        private ImageView typeView;
        private TextView titleView;
        private TextView viewCountView;
        private TextView commentCountView;
        private FrameLayout topView;


        TopicHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.image_item_topic);
            typeView = view.findViewById(R.id.image_item_topic_type);
            titleView = view.findViewById(R.id.txt_item_topic_title);
            viewCountView = view.findViewById(R.id.txt_item_topic_view);
            commentCountView = view.findViewById(R.id.txt_item_topic_comment);
            topView = view.findViewById(R.id.layout_item_topic_istop);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Skips the tap when the position is -1 (no position, for example during a layout
            // change) or past the end after the list has shrunk.
            if (itemClickListener != null && getAdapterPosition() >= 0 && getAdapterPosition() <= items.size() - 1) {
                itemClickListener.onClickItem(items.get(getAdapterPosition()));
            }
        }
    }

    public interface OnClickItemListener {
        void onClickItem(TopicBean topicBean);
    }
}
