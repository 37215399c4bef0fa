/*
 * Shows a list of replies in a RecyclerView, optionally preceded by one header view at adapter
 * position 0. While the header is set, every position mapping subtracts one (data index = adapter
 * position − 1) and getItemCount adds one. Binding fills in the avatar, name, time and text, plus
 * a praise counter whose color and icon show whether the user has praised the reply. Clicks on the
 * row, avatar, text or counter all go to one registered listener along with the clicked view. Data
 * can be replaced, appended, or prepended in reversed order, and each of these is followed by a
 * full refresh.
 */
package com.dortefen.mobile.firmim.logic.topic.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.dortefen.mobile.firmim.logic.topic.detail.model.ReplyBean;

import java.util.ArrayList;
import java.util.Collections;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ViewHolder> {
    private Context context;
    private ArrayList<ReplyBean.ContentBean> data;
    private ReplyAdapterContract.OnItemClickListener listener;
    private View headerView;
    /**
     * Both praise icons are loaded once in the constructor and reused for every row; they stay
     * null when the constructor gets a null context.
     */
    private Drawable unpraisedIcon;
    private Drawable praisedIcon;
    private boolean needsRefresh;

    /**
     * View type of the header row, reported only for position 0 while a header view is set.
     */
    public static final int viewTypeHeader = 0;
    public static final int viewTypeItem = 1;

    public ReplyAdapter(Context context, ArrayList<ReplyBean.ContentBean> data) {
        this.context = context;
        this.data = data;
        if (this.context != null) {
            this.unpraisedIcon = ContextCompat.getDrawable(this.context, R.mipmap.weizan);
            this.praisedIcon = ContextCompat.getDrawable(this.context, R.mipmap.dianzan);
        }
    }

    public void setOnItemClickListener(ReplyAdapterContract.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list object itself, so any later change the caller makes to that list
     * shows up after the next refresh.
     */
    public void setDatas(ArrayList<ReplyBean.ContentBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Returns without adding anything while no list is held; otherwise appends to the held list in
     * place, which may be the caller's own list from the constructor or setDatas.
     */
    public void addDatas(ArrayList<ReplyBean.ContentBean> data) {
        if (this.data == null)
            return;
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 在之前的数据的后面加
     */
    public void addAfterDatas(ArrayList<ReplyBean.ContentBean> data) {
        // Same effect as addDatas: nothing happens while the held list is null.
        if (this.data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    // 新数据倒序后放在已有数据之前
    public void addPreDatas(ArrayList<ReplyBean.ContentBean> data) {
        if (this.data != null) {
            // The passed list is reversed in place and then becomes the adapter's list, so the
            // caller's list is changed; e.g. held [c, d] and new [b, a] become [a, b] and then [a,
            // b, c, d].
            Collections.reverse(data);
            data.addAll(this.data);
            this.data = data;
            notifyDataSetChanged();
        }
    }

    public void setHeaderView(View view) {
        this.headerView = view;
        // Announces the header as a new row at position 0; from here on every reply sits one
        // position later.
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return this.headerView;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The header holder has no row child views, so there is nothing to bind.
        if (getItemViewType(position) == viewTypeHeader) {
            return;
        }
        // Uses the holder's layout position, minus one when a header is set; e.g. with a header,
        // layout position 3 reads data index 2.
        int realPosition = getRealPosition(holder);
        ReplyBean.ContentBean item = data.get(realPosition);
        if (item == null) return;

        ImageLoader.topicCommentItem(context, item.getHeadPicture(), holder.avatar);
        holder.layout.setBackgroundColor(Color.parseColor("#F6F6F6"));
        holder.name.setText(item.getRealName());
        holder.time.setText(item.getTimeSimple());

        holder.content.setText(item.getContent());

        holder.like.setText(item.getPraiseNumSimple());

        // The praised look needs hasPraised to be exactly "y" and a simplified count other than
        // "0"; e.g. "y" with a count of "0" still shows the gray unpraised icon.
        if ("y".equals(item.getHasPraised()) && !TextUtils.equals("0", item.getPraiseNumSimple())) {
            holder.like.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.like.setCompoundDrawablesWithIntrinsicBounds(praisedIcon, null, null, null);
        } else {
            holder.like.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
            holder.like.setCompoundDrawablesWithIntrinsicBounds(unpraisedIcon, null, null, null);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header view object is wrapped directly instead of inflating a layout.
        if (headerView != null && viewType == viewTypeHeader) {
            return new ViewHolder(headerView);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_topic_comment, parent, false);
        return new ViewHolder(view);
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
        // The header counts as one extra row; e.g. five replies plus a header give six.
        return headerView == null ? data.size() : data.size() + 1;
    }

    /**
     * Unlike getItemCount, this counts replies only and returns 0 while no list is held.
     */
    public int getListCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    /**
     * Converts a holder's layout position to a data index; for the header holder itself it gives
     * -1.
     */
    public int getRealPosition(RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getLayoutPosition();
        return headerView == null ? position : position - 1;
    }

    public ArrayList<ReplyBean.ContentBean> getData() {
        return data;
    }

    public ReplyBean.ContentBean getFirstItem() {
        if (data != null && data.size() > 0) {
            return data.get(0);
        }
        return null;
    }

    public ReplyBean.ContentBean getLastItem() {
        if (data != null && data.size() > 0) {
            return data.get(data.size() - 1);
        }
        return null;
    }

    /**
     * Same result as getLastItem, but visible only within this package.
     */
    ReplyBean.ContentBean findLastItem() {
        if (data == null || data.size() == 0) {
            return null;
        }
        return data.get(data.size() - 1);
    }

    /**
     * Holds the child views of one reply row and acts as their shared click handler; for the
     * header holder every field stays null.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ConstraintLayout layout;
        private ImageView avatar;
        private TextView name;
        private TextView time;
        private TextView content;
        private TextView like;

        ViewHolder(View itemView) {
            super(itemView);
            // The header is supplied from outside, so no row child views are looked up and no
            // click handlers are attached.
            if (itemView == headerView) {
                return;
            }
            layout = itemView.findViewById(R.id.text_item_topic_comment_layout);
            avatar = itemView.findViewById(R.id.image_item_topic_comment_avatar);
            name = itemView.findViewById(R.id.text_item_topic_comment_name);
            time = itemView.findViewById(R.id.text_item_topic_comment_time);
            content = itemView.findViewById(R.id.text_item_topic_comment_content);
            like = itemView.findViewById(R.id.text_item_topic_comment_like);

            layout.setOnClickListener(this);
            avatar.setOnClickListener(this);
            content.setOnClickListener(this);
            like.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks use the adapter position, not the layout position used in binding; a holder
            // with no current adapter position, e.g. one being removed, ignores the click.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The listener receives the adapter position, which still counts the header, while the
            // item is read at that position minus one.
            ReplyBean.ContentBean item = data.get(headerView == null ? position : position - 1);
            if (listener != null) {
                listener.onItemClick(view, getAdapterPosition(), item);
            }
        }
    }
}
