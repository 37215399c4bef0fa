/*
 * Binds each message found by a search inside one conversation to a row. The row gets an avatar
 * and a name, the message digest with the first keyword match coloured red, and a click that
 * reports the conversation and the message's local id. Where the name and avatar come from depends
 * on useMessageUser: either the sender's user, the target user looked up by id, or the
 * conversation's fromUser.
 */
package com.dortefen.mobile.imkit.chat.search;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.search.listener.OnRecyclerViewItemClickListener;
import com.dortefen.mobile.imkit.chat.search.listener.OnRecyclerViewItemLongClickListener;
import com.dortefen.mobile.imkit.chat.search.viewholder.ViewHolder;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;

import java.util.List;

public class ConversationListAdapter extends CommonAdapter<IMessage> {
    private IConversation conversation;
    private Context context2;
    private OnRecyclerViewItemClickListener itemClickListener;
    private OnRecyclerViewItemLongClickListener itemLongClickListener;
    private String keyword;
    private boolean useMessageUser;

    public ConversationListAdapter(Context context, int layoutId, List<IMessage> datas, OnRecyclerViewItemClickListener itemClickListener, String keyword, IConversation conversation, boolean useMessageUser) {
        super(context, layoutId, datas);
        this.context2 = context;
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
        this.keyword = keyword;
        this.conversation = conversation;
        this.useMessageUser = useMessageUser;
    }

    public void setDatas(List<IMessage> datas) {
        this.datas = datas;
    }

    @Override
    public void convert(ViewHolder holder, IMessage messageResult, int position) {
       RelativeLayout view =  holder.getView(R.id.chat_main_item_container_background);
        ImageView iv_head = holder.getView(R.id.conversation_listitem_avatar);
        TextView tv_name = holder.getView(R.id.conversation_listitem_name);
        TextView tv_intro = holder.getView(R.id.conversation_listitem_intro);
        TextView tv_count_msg = holder.getView(R.id.conversation_listitem_unread_msg_number);
        // Search rows never show an unread count.
        tv_count_msg.setVisibility(View.GONE);
        String username ;
        String potrait;
        IMUser targetUser = IMUserHelper.getInstance().getIMUser(messageResult.getTargetId());
        // With useMessageUser, the body's user wins only when its portrait uri is non-null.
        // Otherwise the looked-up target user is used, and failing both a fixed name with an empty
        // portrait. Without the flag, the conversation's fromUser is read directly and must be
        // non-null.
        if (useMessageUser) {
            IMUser fromUser = messageResult.getMessageBody().getImUser();
            if (fromUser != null && fromUser.portraituri != null) {
                username = fromUser.username;
                potrait = fromUser.portraituri;
            }else if(targetUser != null){
                username = targetUser.username;
                potrait = targetUser.portraituri;
            }else{
                username = "58";
                potrait = "";
            }
        } else {
            username = conversation.getFromUser().username;
            potrait = conversation.getFromUser().portraituri;

        }
        //用户头像
        Glide.with(context2).load(
                potrait)
                .placeholder(R.drawable.icon_favicon_male)
                .error( R.drawable.icon_favicon_male)
                .thumbnail(0.3f)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_head);

        //用户昵称
        tv_name.setText(username);

        //会话摘要
        String draft = messageResult.getDigest();
        // Only an exactly empty digest gets the placeholder text.
        if ("".equals(draft)) {
            tv_intro.setText("暂无消息");
        } else {

            IMUser bodyUser = messageResult.getMessageBody().getImUser();
            // Every occurrence of "username: " is removed, not only a leading one. For example,
            // with username Tom, "Tom: hi Tom: x" becomes "hi x".
            String replace = bodyUser != null ? draft.replace(bodyUser.username + ": ", "") : draft;

            SpannableStringBuilder builder = new SpannableStringBuilder(replace);

            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);


            // Only the first match is coloured. For example, keyword "ab" in "abcab" gives a span
            // over indices 0 to 2. An empty keyword matches at 0 with a zero-length span, so
            // nothing is coloured.
            if(replace.contains(keyword)){
                int start = replace.indexOf(keyword);
                if(start != -1){
                    builder.setSpan(redSpan, start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tv_intro.setText(builder);
            }else{
                tv_intro.setText(replace);
            }
        }
        // At click time the item is read from the current list using the position captured when
        // the row was bound.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMessage result = datas.get(position);
                if(itemClickListener != null && result != null){
                    itemClickListener.onClick(v, conversation, result.getMessageLocalId());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(itemLongClickListener != null){
                    itemLongClickListener.onLongClick(v, conversation);
                }
                // Returning false leaves the long press unconsumed, so releasing it can still
                // deliver the click.
                return false;
            }
        });
    }


}
