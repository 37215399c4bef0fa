/*
 * Renders a topic reply notice as a chat row and routes its taps to topic pages. setData stores
 * the body in notice and its comment id in commentId, then fills avatar, digest, time, reply text,
 * cover, title and root comment. onClick later reads those fields and picks a destination by the
 * tapped view's id. The reply line and button are hidden when the reply type is 1, and long
 * presses are consumed without further action.
 */
package com.dortefen.mobile.imkit.chat.chatholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.plugin.JumpManager;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageTopicNoticeBody;
import com.dortefen.mobile.plugin.contact.ContactInfoManger;

public class TopicNoticeHolder  extends ItemHolder<IMessageTopicNoticeBody>{

    private LinearLayout containerLayout;
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView replyButton;
    private TextView replyView;

    private ImageView coverView;
    private TextView summaryTitleView;
    private TextView summaryView;
    private String commentId;
    /**
     * Body from the most recent setData; the reply-list and detail jumps in onClick take their ids
     * and titles from it.
     */
    private IMessageTopicNoticeBody notice;

    public TopicNoticeHolder(View itemView) {
        super(itemView);
        this.avatarView = (ImageView) itemView.findViewById(R.id.image_chat_topic_notice_avatar);
        this.nameView = (TextView) itemView.findViewById(R.id.txt_chat_topic_notice_name);
        this.timeView = (TextView) itemView.findViewById(R.id.txt_chat_topic_notice_time);
        this.replyButton = (TextView) itemView.findViewById(R.id.button_chat_topic_notice_reply);
        this.replyView = (TextView) itemView.findViewById(R.id.text_chat_topic_notice_reply);
        this.containerLayout = (LinearLayout) itemView.findViewById(R.id.layout_chat_topic_notice);
        this.coverView = (ImageView) itemView.findViewById(R.id.image_chat_topic_notice_cover);
        this.summaryTitleView = (TextView) itemView.findViewById(R.id.text_chat_topic_notice_summary_title);
        this.summaryView = (TextView) itemView.findViewById(R.id.txt_chat_topic_notice_summary);
        avatarView.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        containerLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The inherited handling runs first for every tap; only the avatar, reply button and
        // container then add their own jump.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.image_chat_topic_notice_avatar) {
            // The avatar opens contact info keyed by the notice's comment id.
            ContactInfoManger.getInstance().checkContactInfo(this.mContext,commentId);
        } else if (id == R.id.button_chat_topic_notice_reply) {
            JumpManager.getInstance().getMagicHomeApi().startMagicHomeReplyList(this.mContext,notice.replyCommentId,notice.realName,notice.taiTitle,notice.taiCover,notice.rootCommentId,notice.taiId);
        } else if (id == R.id.layout_chat_topic_notice) {
            JumpManager.getInstance().getMagicHomeApi().startMagicHomeDetail(this.mContext,notice.taiId,notice.taiType);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returns true without calling super, so a long press is consumed and the inherited
        // long-press handling never runs.
        return true;
    }

    @Override
    protected boolean isCanMakeBlock() {
        return false;
    }

    @Override
    public boolean onMessageClick(IMessage message) {
        // Reads the topic from the passed message rather than the bound notice, and returns true
        // to mark the click handled.
        IMessageTopicNoticeBody body = (IMessageTopicNoticeBody)message.getMessageBody();
        JumpManager.getInstance().getMagicHomeApi().startMagicHomeDetail(this.mContext,body.taiId,body.taiType);
        return true;
    }

    //主要用于展示回复的信息
    @Override
    public void setData(@NonNull IMessageTopicNoticeBody topicNoticeBody) {

        notice = topicNoticeBody;

        // Visibility is set in both directions on every bind, so a recycled holder does not keep
        // an earlier notice's state.
        if (notice.getReplyType() == 1){
            this.replyView.setVisibility(View.GONE);
            this.replyButton.setVisibility(View.GONE);
        }else{
            this.replyView.setVisibility(View.VISIBLE);
            this.replyButton.setVisibility(View.VISIBLE);
        }
        commentId = topicNoticeBody.getCommentId();
        Glide.with(mContext).load(topicNoticeBody.getUserAvatar()).centerCrop().into(avatarView);
        nameView.setText(topicNoticeBody.getDigest());
        timeView.setText(topicNoticeBody.getReplyTime());
        // Depends on the visibility set above: for reply type 1 the reply text is left as it was,
        // but the view is gone.
        if (replyView.getVisibility() == View.VISIBLE) {
            replyView.setText(topicNoticeBody.getReplyComment());
        }
        Glide.with(mContext).load(topicNoticeBody.getCoverImage()).centerCrop().into(coverView);
        summaryTitleView.setText(topicNoticeBody.getTitle());
        summaryView.setText(topicNoticeBody.rootComment);
    }
}
