/*
 * Feeds a RecyclerView with topic cards, optionally wrapped by one header view and one footer view
 * supplied by the caller. When a header is set, every adapter position is shifted by one, so
 * getItemViewType, onBindViewHolder and the click handler all remove that offset before indexing
 * the topics list. The header and footer are single View instances used directly as their own
 * holders and are never bound. Topic rows are inflated from a layout, filled from a TopicModel,
 * and open the topic detail screen when tapped. addData and clearData change the list without
 * notifying, so callers notify afterwards.
 */
package com.dortefen.mobile.firmim.logic.home.home.topiclist;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.common.widget.RoundBackgroundSpan;
import com.dortefen.mobile.firmim.logic.topic.detail.TopicDetailActivity;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;

import java.util.ArrayList;
import java.util.Properties;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.ViewHolder> {

    private static final String PLACEHOLDER = "未定义";
    private static final String SPACE = " ";
    private static final String PADDING = "　";

    private static final int VIEW_TYPE_ITEM = 0;
    static final int VIEW_TYPE_HEADER = 1;
    static final int VIEW_TYPE_FOOTER = 2;

    private Context context;
    private ArrayList<TopicModel> topics;

    /**
     * At most one header and one footer exist; a null field means that slot is absent and takes no
     * position.
     */
    private View headerView;
    private View footerView;

    public TopicAdapter(Context context) {
        this.context = context;
        topics = new ArrayList<>();
    }

    void addHeaderView(View headerView) {
        this.headerView = headerView;
    }

    void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    /**
     * Unlike the header and footer setters, this also refreshes the whole list, because the item
     * count drops by one.
     */
    void removeFooterView() {
        footerView = null;
        notifyDataSetChanged();
    }

    void clearData() {
        if (topics != null) {
            topics.clear();
        }
    }

    /**
     * Appends without notifying. A maxLength of -1 means no cap; otherwise at most maxLength items
     * are taken. For example, 7 incoming items with maxLength 4 adds the first 4, while 3 incoming
     * items adds all 3. Any other negative maxLength makes subList throw, and a null list is
     * ignored.
     */
    public void addData(ArrayList<TopicModel> lst, int maxLength) {
        if (lst == null || topics == null) {
            return;
        }
        if (maxLength != -1 && lst.size() >= maxLength) {
            topics.addAll(lst.subList(0, maxLength));
        } else {
            topics.addAll(lst);
        }
    }

    @Override
    public TopicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the stored view instances directly. A header or footer
        // view type with no view set falls through to inflating a normal topic item.
        if (headerView != null && viewType == VIEW_TYPE_HEADER) {
            return new ViewHolder(headerView);
        }
        if (footerView != null && viewType == VIEW_TYPE_FOOTER) {
            return new ViewHolder(footerView);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_home_topic, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Joins the two strings and applies RoundBackgroundSpan only over the leading channartitle
     * characters. For example, "AB" + "Title" styles indices 0 to 2 (exclusive) and leaves "Title"
     * plain.
     */
    private SpannableString buildTitleSpan(String channartitle,String topictitle){
        String tmpTitle=channartitle+topictitle;
        SpannableString sp=new SpannableString(tmpTitle);
        sp.setSpan(new RoundBackgroundSpan(Color.parseColor("#F7F6F6"),Color.parseColor("#808080")),0,channartitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置背景
        return sp;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Header and footer are shown as given and need no binding.
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_FOOTER || type == VIEW_TYPE_HEADER) {
            return;
        }
        // With a header, adapter position 1 maps to topics index 0.
        TopicModel model = topics.get(headerView != null ? position - 1 : position);
        //缩略图优化
        Glide.with(context).load(model.b)
                .thumbnail(Glide.with(context).load(R.mipmap.magichome_default_pic)
                .centerCrop())
                .centerCrop()
                .into(holder.thumbnailView);
        // Values 1, 2 and 3 each pick an icon; other values clear it.
        int type_iconid=model.i;
        if(type_iconid==1) {
            holder.typeIconView.setImageResource(R.drawable.huati_home);
        }else {
            if(type_iconid==2){
                holder.typeIconView.setImageResource(R.drawable.huodong_home);
            }else {
                if(type_iconid==3){
                    holder.typeIconView.setImageResource(R.drawable.zixun_home);
                }else {
                    holder.typeIconView.setImageDrawable(null);
                }
            }
        }
        //加分类
        if(TextUtils.isEmpty(model.k) || PLACEHOLDER.equals(model.k)) {
            // When k is empty or equals PLACEHOLDER, c is shown alone with no styled prefix.
            holder.titleView.setText(model.c);
        }else {
            // Otherwise k is drawn as a prefix before c, styled by buildTitleSpan.
            SpannableString spanTitle=buildTitleSpan(model.k,model.c);
            holder.titleView.setText(spanTitle);
        }

        holder.pageViewsView.setText(model.e);
        holder.commentsView.setText(model.f);
    }

    /**
     * Holds the views of one topic card. Header and footer holders keep all fields null, because
     * the constructor returns before any lookup.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnailView;
        private ImageView typeIconView;
        TextView titleView;
        TextView pageViewsView;
        TextView commentsView;
        LinearLayout pageViewsLayout;
        LinearLayout commentsLayout;

        ViewHolder(View itemView) {
            super(itemView);
            // This is an identity check against the adapter's stored views, so the header and
            // footer get no lookups and no click listeners.
            if (itemView == headerView || itemView == footerView) {
                return;
            }
            thumbnailView = itemView.findViewById(R.id.image_item_top_home);
            typeIconView = itemView.findViewById(R.id.image_item_top_home_type);
            titleView = itemView.findViewById(R.id.txt_item_topic_title_home);
            pageViewsView = itemView.findViewById(R.id.text_item_topic_page_views);
            commentsView = itemView.findViewById(R.id.text_item_topic_comments);
            pageViewsLayout = itemView.findViewById(R.id.layout_item_topic_page_views);
            commentsLayout = itemView.findViewById(R.id.layout_item_topic_comments);

            // Four areas of the card share one handler: the thumbnail, the title, the page-views
            // layout and the comments layout all open the same topic.
            thumbnailView.setOnClickListener(this);
            titleView.setOnClickListener(this);
            pageViewsLayout.setOnClickListener(this);
            commentsLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION (-1) while the adapter is being updated. That
            // value, or the header offset, can drive pos below zero, and the guard below ignores
            // those taps.
            int pos = getAdapterPosition();
            if (headerView != null) {
                pos -= 1;
            }
            if (pos < 0) {
                return;
            }
            TopicModel item = topics.get(pos);
            if (item == null) {
                return;
            }
            Properties properties = new Properties();
            properties.setProperty("from", "热门内容");
            AnalysisCenter.onEvent(context, "magicHome_read", properties);
            // Logs the read event first, then passes fields a, d and i of the tapped model to the
            // detail screen.
            TopicDetailActivity.launchTopic(context, item.a, item.d,item.i);
        }
    }

    /**
     * Counts the extra non-topic slots: 0, 1 or 2.
     */
    private int getCount() {
        int count = 0;
        if (headerView != null) {
            count++;
        }
        if (footerView != null) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemCount() {
        // Example: a header, 3 topics and a footer give 5 positions.
        int result = getCount();
        if (topics != null) {
            result += topics.size();
        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // The header, when present, takes position 0. The footer sits right after the last topic,
        // and that position moves by one when there is a header. With a header, 3 topics and a
        // footer: 0 is the header, 1 to 3 are items, 4 is the footer. Without a header: 0 to 2 are
        // items and 3 is the footer.
        if (position == 0) {
            if (headerView != null) {
                return VIEW_TYPE_HEADER;
            } else {
                return VIEW_TYPE_ITEM;
            }
        } else {
            if (headerView != null && position == topics.size() + 1 && footerView != null) {
                return VIEW_TYPE_FOOTER;
            } else if (headerView == null && position == topics.size() && footerView != null) {
                return VIEW_TYPE_FOOTER;
            } else {
                return VIEW_TYPE_ITEM;
            }
        }
    }
}
