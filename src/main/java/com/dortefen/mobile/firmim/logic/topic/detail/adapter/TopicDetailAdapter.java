/*
 * Shows a topic's comments in a RecyclerView with an optional header at position 0, and shifts
 * every data index by one while that header is set. Each row is bound like a reply row, plus a
 * summary line naming up to two recent repliers and the reply count; the line is hidden when there
 * are no repliers. Clicks on the row, text, avatar, summary or praise counter go to one listener.
 * Replacing the list first empties the previous list object, and both appends and replacements
 * trigger a full refresh.
 */
package com.dortefen.mobile.firmim.logic.topic.detail.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.firmim.ImageLoader;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.logic.topic.detail.model.TopicBean;

import java.util.List;

/**
 * 话题评论适配器
 */
public class TopicDetailAdapter extends RecyclerView.Adapter<TopicDetailAdapter.ItemViewHolder> {

    private Context context;
    private List<TopicBean.CommentsBean> datas;
    private View headerView;
    /**
     * Loaded once in the constructor and shared by all rows; both stay null when the context is
     * null.
     */
    private Drawable unpraisedIcon;
    private Drawable praisedIcon;
    private TopicDetailAdapterContract.OnItemClickListener listener;

    public static final int viewTypeHeader = 0;
    public static final int viewTypeItem = 1;

    public TopicDetailAdapter(Context context, List<TopicBean.CommentsBean> data) {
        this.context = context;
        this.datas = data;
        if (this.context != null) {
            this.unpraisedIcon = ContextCompat.getDrawable(this.context, R.mipmap.weizan);
            this.praisedIcon = ContextCompat.getDrawable(this.context, R.mipmap.dianzan);
        }
    }

    public List<TopicBean.CommentsBean> getDatas() {
        return datas;
    }

    /**
     * The previous list object is emptied before the swap, so anyone still holding it, such as a
     * caller of getDatas, sees it empty; passing that same list back in leaves the adapter with no
     * comments.
     */
    public void setDatas(List<TopicBean.CommentsBean> data) {
        if (this.datas != null) {
            this.datas.clear();
        }
        this.datas = data;
        notifyDataSetChanged();
    }

    /**
     * Does nothing while no list is held; otherwise appends to the held list in place.
     */
    public void addDatas(List<TopicBean.CommentsBean> data) {
        if (this.datas == null)
            return;
        this.datas.addAll(data);
        notifyDataSetChanged();
    }

    public void setHeaderView(View view) {
        this.headerView = view;
        // Announces the header as a new first row; every comment moves one position later.
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return this.headerView;
    }


    public void setOnItemClickListener(TopicDetailAdapterContract.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The header type is reported only while headerView is set, so for position 0 this branch
        // always requests focus on the header and returns before any row binding.
        if (getItemViewType(position) == viewTypeHeader) {
            if (headerView != null) {
                headerView.requestFocus();
                return;
            }
        }
        // Layout position minus one when a header is set; e.g. position 4 reads comment index 3.
        int realPosition = getRealPosition(holder);
        TopicBean.CommentsBean item = datas.get(realPosition);
        if (item == null) return;

        ImageLoader.topicCommentItem(context, item.getHeadPicture(), holder.avatar);
        holder.name.setText(item.getRealName());
        holder.time.setText(item.getTimeSimple());

        // 文字
        holder.content.setText(item.getContent());

        holder.like.setText(item.getPraiseNumSimple());

        // The praised look requires hasPraised to be exactly "y" and a simplified count other than
        // "0"; otherwise the gray unpraised icon is shown.
        if ("y".equals(item.getHasPraised()) && !TextUtils.equals("0", item.getPraiseNumSimple())) {
            holder.like.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.like.setCompoundDrawablesWithIntrinsicBounds(praisedIcon, null, null, null);
        } else {
            holder.like.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
            holder.like.setCompoundDrawablesWithIntrinsicBounds(unpraisedIcon, null, null, null);
        }

        // The summary line appears only when the comment has at least one recent replier.
        List<String> replyer = item.getNewReplyer();
        if (replyer != null && replyer.size() > 0) {
            holder.reply.setVisibility(View.VISIBLE);
            // Names are HTML-escaped before being put into markup, so characters such as < or & in
            // a name show as text instead of being parsed by Html.fromHtml.
            String itemStr = TextUtils.htmlEncode(item.getNewReplyer().get(0));
            // With two or more repliers only the first two names appear, joined by a separator;
            // with one, only that name. Both cases add a fixed colored suffix and the reply-hint
            // string formatted with the simplified reply count.
            if (replyer.size() >= 2) {
                String t = itemStr + "、" + TextUtils.htmlEncode(item.getNewReplyer().get(1));
                String html = t + "<font color='#1F1F1F'>等人 </font>" + context.getString(R.string.topic_comment_reply_hint, item.getReplyNumSimple());
                Spanned result = Html.fromHtml(html);

                holder.reply.setText(result);
            } else {
                String html = itemStr + "<font color='#1F1F1F'>等人 </font>" + context.getString(R.string.topic_comment_reply_hint, item.getReplyNumSimple());
                Spanned result = Html.fromHtml(html);
                holder.reply.setText(result);
            }
        } else {
            // GONE also frees the line's space and resets a recycled row that earlier showed a
            // summary.
            holder.reply.setVisibility(View.GONE);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerView != null && viewType == viewTypeHeader) {
            // Gives the header full list width and its own content height, whatever layout params
            // it came with.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(lp);
            return new ItemViewHolder(headerView);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_comment, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView == null) {
            return viewTypeItem;
        }
        if (position == 0) {
            return viewTypeHeader;
        }
        return viewTypeItem;
    }

    @Override
    public int getItemCount() {
        // The header counts as one extra row; e.g. three comments plus a header give four.
        return headerView == null ? datas.size() : datas.size() + 1;
    }

    /**
     * Converts a holder's layout position to a comment index; for the header holder itself it
     * gives -1.
     */
    public int getRealPosition(RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getLayoutPosition();
        return headerView == null ? position : position - 1;
    }

    public TopicBean.CommentsBean getLastItem() {
        if (datas != null && datas.size() > 0) {
            return datas.get(datas.size() - 1);
        }
        return null;
    }

    /**
     * Holds one comment row's child views and handles their clicks; for the header holder every
     * field stays null.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ConstraintLayout layout;
        private ImageView avatar;
        private TextView name;
        private TextView time;
        private TextView content;
        private TextView reply;
        private TextView like;

        ItemViewHolder(View itemView) {
            super(itemView);
            // The header comes from outside, so no row views are looked up and no click handlers
            // are attached.
            if (itemView == headerView) return;

            layout = (ConstraintLayout) itemView.findViewById(R.id.text_item_topic_comment_layout);
            avatar = itemView.findViewById(R.id.image_item_topic_comment_avatar);
            name = itemView.findViewById(R.id.text_item_topic_comment_name);
            time = itemView.findViewById(R.id.text_item_topic_comment_time);
            content = itemView.findViewById(R.id.text_item_topic_comment_content);
            reply = itemView.findViewById(R.id.text_item_topic_comment_reply);
            like = itemView.findViewById(R.id.text_item_topic_comment_like);

            layout.setOnClickListener(this);
            content.setOnClickListener(this);
            avatar.setOnClickListener(this);
            reply.setOnClickListener(this);
            like.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored while the holder has no current adapter position, e.g. during
            // removal.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The listener gets the adapter position, which includes the header, while the comment
            // is read at that position minus one.
            TopicBean.CommentsBean item = datas.get(headerView == null ? getAdapterPosition() : getAdapterPosition() - 1);
            if (listener != null) {
                listener.onItemClick(view, getAdapterPosition(), item);
            }
        }
    }
}
