/*
 * Binds notice history entries into RecyclerView rows with avatar, name, time, text and a
 * collapsible body. setData keeps the caller's list itself, so removals the owner makes and
 * reports through notifyItemRemoved show up here. Edit icons appear only for master users on
 * entries with a real notice id, and their clicks go to OnItemListener with the row's current
 * position. Each holder measures its text after layout and folds anything longer than ten lines
 * behind an expand checkbox.
 */
package com.dortefen.mobile.imkit.chat.detail.notice.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.detail.notice.list.view.NoticeLinkMovementMethod;
import com.dortefen.mobile.imkit.chat.detail.notice.list.view.NoticeLinkTextView;
import com.dortefen.mobile.imlib.model.group.detail.NoticeListHistory;
import com.dortefen.mobile.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupNoticeHistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NoticeListHistory> notices = new ArrayList<>();
    private OnItemListener itemListener;
    /**
     * Defaults to true, so edit icons can show until setIsMaster says otherwise.
     */
    private boolean isMaster = true;
    private Context context;

    public GroupNoticeHistoryListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HistoryItemViewHolder itemViewHolder = (HistoryItemViewHolder) holder;

        itemViewHolder.setItemData(notices.get(position));
        if (isMaster) {
            // The icon shows only for a non-null entry with a noticeId other than "0"; a null id
            // or "0" hides it, as does a non-master user.
            if (notices != null
                    && notices.get(position) != null
                    && notices.get(position).noticeId != null
                    && !TextUtils.equals(notices.get(position).noticeId, "0")) {
                itemViewHolder.editButton.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.editButton.setVisibility(View.GONE);
            }

        } else {
            itemViewHolder.editButton.setVisibility(View.GONE);
        }

        itemViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time rather than the bound position, so the right
                // entry is reported after earlier rows are removed.
                int pos = holder.getAbsoluteAdapterPosition();
                itemListener.OnItemClickListener(notices.get(pos).noticeId, pos);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the application context; Glide and drawables use the adapter's context.
        LayoutInflater inflater = LayoutInflater.from(BaseApplication.getAppContext());
        View layout = inflater.inflate(R.layout.activity_group_list_notice_item, parent, false);
        return new HistoryItemViewHolder(layout);
    }

    public void setData(List<NoticeListHistory> notices) {
        // Replaces the list reference only; callers must notify the adapter themselves.
        this.notices = notices;
    }

    public void setIsMaster(boolean isMaster) {
        this.isMaster = isMaster;
    }

    public void setOnItemClickListener(OnItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Receives the clicked entry's noticeId and its adapter position.
     */
    public interface OnItemListener {
        public void OnItemClickListener(String historyId, int position);
    }

    class HistoryItemViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        private RoundImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private ImageView editButton;
        private NoticeLinkTextView contentView;
        private CheckBox expandCheckBox;
        /**
         * Full line count of the current text, measured in setItemData and used as the expanded
         * max lines.
         */
        private int lineCount;

        public HistoryItemViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_notice_list_header);
            nameView = itemView.findViewById(R.id.tv_notice_list_name);
            timeView = itemView.findViewById(R.id.tv_notice_list_modify);
            editButton = itemView.findViewById(R.id.iv_notice_list_edit);
            contentView = itemView.findViewById(R.id.tv_notice_list_text);
            contentView.setMovementMethod(NoticeLinkMovementMethod.getInstance());
            expandCheckBox = itemView.findViewById(R.id.cb_notice_list_load_more);
            // A transparent button drawable hides the default check mark; the state is shown by
            // text and a right-hand icon.
            expandCheckBox.setButtonDrawable(R.color.transparent);
            expandCheckBox.setOnCheckedChangeListener(this);
        }

        private void setCheckBoxIcon(int iconResId) {
            Drawable icon = context.getResources().getDrawable(iconResId);
            // setCompoundDrawables does not size the drawable, so bounds are set to its minimum
            // size first.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            expandCheckBox.setCompoundDrawables(null, null, icon, null);
        }

        /**
         * 展开 收起
         *
         * @param buttonView The compound button view whose state has changed.
         * @param isChecked  The new checked state of buttonView.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                expandCheckBox.setText("收起");
                setCheckBoxIcon(R.mipmap.notice_list_up);
                // Expands to the measured count: a 14-line notice shows 14 lines, while collapsing
                // returns to 10.
                contentView.setMaxLines(lineCount);
                contentView.postInvalidate();
            } else {
                contentView.setMaxLines(10);
                contentView.postInvalidate();
                expandCheckBox.setText("展开全部");
                setCheckBoxIcon(R.mipmap.notice_list_down);
            }
        }

        public void setItemData(NoticeListHistory notice) {
            Glide.with(context).load(notice.operatorAvatar).into(avatarView);
            nameView.setText(notice.operatorName);
            timeView.setText(notice.updateTime);
            // Resets a recycled row to collapsed; if it was checked this fires onCheckedChanged,
            // which the next line then overrides.
            expandCheckBox.setChecked(false);
            // Lifts the cap so getLineCount reports the full text once laid out.
            contentView.setMaxLines(Integer.MAX_VALUE);
            contentView.setText(notice.noticeText);
            // Posted so the count is read after layout; earlier, getLineCount may not reflect the
            // new text.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    lineCount = contentView.getLineCount();
                    // Example: 14 lines are cut to 10 and the toggle shown; 10 or fewer leave the
                    // text whole and hide the toggle.
                    if (lineCount > 10) {
                        contentView.setMaxLines(10);
                        expandCheckBox.setVisibility(View.VISIBLE);
                    } else {
                        expandCheckBox.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
