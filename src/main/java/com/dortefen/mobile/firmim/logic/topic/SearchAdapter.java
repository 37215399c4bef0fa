/*
 * Shows topic search results, one row per TopicBean with cover image, type icon, title, read count
 * and comment count. Each holder listens for clicks on its whole row, reads its adapter position
 * at click time and passes that topic to the OnClickItemListener. setData replaces the list and
 * refreshes every row; a null list shows no rows.
 */
package com.dortefen.mobile.firmim.logic.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.firmim.ImageLoader;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.request.model.topic.TopicBean;
import com.dortefen.mobile.plugin.contact.widget.listview.SetResultColorUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchHolder> {

    /**
     * Used to load cover images and to format the count strings.
     */
    private Context context;
    private List<TopicBean> topics;

    public SearchAdapter(Context context, List<TopicBean> topics) {
        this.context = context;
        this.topics = topics;
    }


    @Override
    public int getItemCount() {
        return this.topics == null ? 0 : this.topics.size();
    }

    class SearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView coverView;
        private ImageView typeView;
        private TextView titleView;
        private TextView viewCountView;
        private TextView commentCountView;
        private FrameLayout topBadgeView;

        public SearchHolder(View view) {
            super(view);
            coverView = (ImageView) view.findViewById(R.id.image_item_topic);
            typeView = (ImageView) view.findViewById(R.id.image_item_topic_type);
            titleView = (TextView) view.findViewById(R.id.txt_item_topic_title);
            viewCountView = (TextView) view.findViewById(R.id.txt_item_topic_view);
            commentCountView = (TextView) view.findViewById(R.id.txt_item_topic_comment);
            topBadgeView = (FrameLayout) view.findViewById(R.id.layout_item_topic_istop);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the position at click time rather than at bind time, so the topic passed on is
            // the one now shown; NO_POSITION, as while the data is changing, is skipped.
            int position = getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onClickItem(topics.get(position));
            }
        }
    }

    private OnClickItemListener itemClickListener;

    /**
     * Keeps the given list itself as the data source; null is allowed and gives a count of 0.
     */
    public void setData(ArrayList<TopicBean> topics) {
        this.topics = topics;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnClickItemListener listener) {
        this.itemClickListener = listener;
    }

    interface OnClickItemListener {
        void onClickItem(TopicBean item);
    }

    @Override
    public void onBindViewHolder(SearchHolder holder, int position) {
        // Every view is set on each bind, so a recycled row keeps nothing from the topic it showed
        // before.
        TopicBean topic = this.topics.get(position);
        ImageLoader.topicListItem(this.context, topic.cover, holder.coverView);
        // Types 1, 2 and 3 each set their own icon. Any other type clears the icon, so a recycled
        // view does not keep the icon from its previous bind.
        if (topic.type == 1) {
            holder.typeView.setImageResource(R.drawable.huati);
        } else if (topic.type == 2) {
            holder.typeView.setImageResource(R.drawable.huodong);
        } else if (topic.type == 3) {
            holder.typeView.setImageResource(R.drawable.zixun);
        } else {
            holder.typeView.setImageDrawable(null);
        }
        // The title goes through SetResultColorUtil instead of a plain setText.
        SetResultColorUtil.setResultColor(holder.titleView, topic.title);
        // Shows the preformatted readedNumSimple and commentNumSimple values through the
        // topic_view and topic_comment format strings.
        holder.viewCountView.setText(this.context.getString(R.string.topic_view, topic.readedNumSimple));
        holder.commentCountView.setText(this.context.getString(R.string.topic_comment, topic.commentNumSimple));

        // The top badge is hidden for every row in this list.
        holder.topBadgeView.setVisibility(View.GONE);
    }

    @Override
    public SearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_topic_list, parent, false);
        return new SearchHolder(view);
    }
}
