/*
 * Lists conversations that contain search matches, one row each. Each row shows the conversation's
 * fromUser avatar and name, or defaults when they are missing, and a line with the match count. A
 * click reports the conversation and its match count, and a long click reports the conversation.
 */
package com.dortefen.mobile.imkit.chat.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.search.listener.OnRecyclerViewItemLongClickListener;
import com.dortefen.mobile.imkit.chat.search.listener.OnSearcyRecyclerViewItemClickListener;
import com.dortefen.mobile.imkit.chat.search.viewholder.ViewHolder;
import com.dortefen.mobile.imlib.model.conversation.IConversationSearchResult;
import com.dortefen.mobile.imlib.model.user.IMUser;

import java.util.List;

public class SearchConversationListAdapter extends CommonAdapter<IConversationSearchResult> {
    private Context context3;
    private OnSearcyRecyclerViewItemClickListener itemClickListener;
    private OnRecyclerViewItemLongClickListener itemLongClickListener;
    public SearchConversationListAdapter(Context context, int layoutId, List<IConversationSearchResult> datas, OnSearcyRecyclerViewItemClickListener itemClickListener, OnRecyclerViewItemLongClickListener itemLongClickListener) {
        super(context, layoutId, datas);
        this.context3 = context;
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
    }
    public void setDatas(List<IConversationSearchResult> datas){
        this.datas = datas;
    }

    @Override
    public void convert(ViewHolder holder, IConversationSearchResult iConversationSearchResult, int position) {
        RelativeLayout view =  holder.getView(R.id.chat_main_item_container_background);
        ImageView iv_head = holder.getView(R.id.conversation_listitem_avatar);
        TextView tv_name = holder.getView(R.id.conversation_listitem_name);
        TextView tv_intro = holder.getView(R.id.conversation_listitem_intro);
        TextView tv_count_msg = holder.getView(R.id.conversation_listitem_unread_msg_number);
        // Search rows never show an unread badge.
        tv_count_msg.setVisibility(View.GONE);

        //会话用户信息
        IMUser fromUser = iConversationSearchResult.getiConversation().getFromUser();
        // With no fromUser, the default avatar is loaded for this row.
        if(fromUser != null){
            //用户头像
            Glide.with(context3).load(
                    iConversationSearchResult.getiConversation().getFromUser().portraituri)
                    .placeholder(R.drawable.icon_favicon_male)
                    .error( R.drawable.icon_favicon_male)
                    .thumbnail(0.3f)
                    .into(iv_head);
        }else {
            // Loads the default icon as the image itself, rather than only as a placeholder.
            Glide.with(context3).load(R.drawable.icon_favicon_male).into(iv_head);
        }


        //用户昵称
        if(fromUser != null && fromUser.username != null ){
            tv_name.setText(fromUser.username);
        }else {
            // A fixed default title is used when there is no user or no username.
            tv_name.setText("默认聊天");
        }

        // The count is prefixed to the fixed suffix; a count of 3 gives "3条相关聊天记录".
        tv_intro.setText(iConversationSearchResult.getmMatchCount()+ "条相关聊天记录");


        // Both listeners capture the bound result object, so a click reports the item this row was
        // last bound to, whatever the list holds now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onClick(v,iConversationSearchResult.getiConversation(),iConversationSearchResult.getmMatchCount());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(itemLongClickListener != null){
                    itemLongClickListener.onLongClick(v, iConversationSearchResult.getiConversation());
                }
                // The long press is not consumed, so releasing it can still deliver the click.
                return false;
            }
        });
    }


}
