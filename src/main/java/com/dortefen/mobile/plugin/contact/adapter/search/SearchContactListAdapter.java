/*
 * Shows a list of IMUser search results as rows with avatar, online status, name, department and
 * two action buttons, and turns taps into callbacks. The caller hands over the list with
 * setContactList and registers an OnRecyclerViewListener. Each row's holder remembers the position
 * it was last bound to. Its single click handler tells the row body, the send-message button and
 * the call button apart by view id and reports that position, with a ClickType for the two
 * buttons.
 */
package com.dortefen.mobile.plugin.contact.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.plugin.contact.widget.headview.ContactCircleImageView;

import java.util.List;

/**
 * A raw adapter, so the holder type is checked with instanceof before binding.
 */
public class SearchContactListAdapter extends RecyclerView.Adapter {
    private Context                            mCtx;
    /**
     * Stays null until setContactList is called, and the adapter shows no rows until then.
     */
    private List<IMUser>                       mList;
    /**
     * May be null, and taps are then silently ignored.
     */
    private OnRecyclerViewListener             mListener;

    /**
     * 点击类型
     */
    public enum ClickType {
        SEND_MESSAGE, CALL_PHONE
    }
    /**
     * 自定义监听接口
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
        void onClick(int position, ClickType type);
    }

    public SearchContactListAdapter(Context context) {
        mCtx = context;
    }

    @Override
    public int getItemCount() {
        // With no list the count is zero, so onBindViewHolder never reads from a null list.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final IMUser user = mList.get(position);
        if (viewHolder instanceof ContactHolder) {
            final ContactHolder holder = (ContactHolder) viewHolder;
            // Stored on every bind so that a later tap reports the row this recycled holder shows
            // now.
            holder.setPosition(position);

            //加载头像
            Glide.with(mCtx).load(user.portraituri + "?h=100&w=100&ss=1&cpos=middle")
                    .error(R.drawable.icon_favicon_male)
                    .placeholder(R.drawable.icon_favicon_male)
                    .dontAnimate()
                    .centerCrop()
                    .into(holder.headerImg);
            //显示用户状态
            holder.headerImg.setUserStatus(user.userStatus);

            //姓名，部门
            holder.contactNameTxt.setText(user.username);
            // The department's full name is shown as the secondary line.
            holder.contactDepTxt.setText(user.departFullname);

            // A chat value of "2" hides both action buttons, and any other value shows them. Both
            // branches set both buttons because recycled holders keep the visibility from their
            // previous row.
            if("2".equals(user.chat)){
                holder.sendMsgBtn.setVisibility(View.GONE);
                holder.callPhoneBtn.setVisibility(View.GONE);
            }else {
                holder.sendMsgBtn.setVisibility(View.VISIBLE);
                holder.callPhoneBtn.setVisibility(View.VISIBLE);
            }
            //该账号只显示发消息按钮
            if (user.id.equals("201907231436252a2c8e18")){
                // Runs after the chat check and overrides it, so this one id always gets only the
                // send button, even when chat is "2".
                holder.sendMsgBtn.setVisibility(View.VISIBLE);
                holder.callPhoneBtn.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // The row is inflated against the parent for layout params, but not attached, because
        // RecyclerView adds it itself.
        View view = inflater.inflate(R.layout.imkit_search_contact_item, viewGroup, false);
        return new ContactHolder(view);
    }

    public void setContactList(List<IMUser> list) {
        // Keeps the caller's list by reference and does not notify, so the caller must refresh the
        // adapter afterwards.
        this.mList = list;
    }
	
	/**
     * 自定义监听器
     */
    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        mListener = listener;
    }

    /**
     * Looks up the row views once and acts as the shared click listener for the row body and both
     * buttons.
     */
    class ContactHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public int position;

        public View layout_search_contact_list;
        public ContactCircleImageView headerImg;
        public TextView contactNameTxt;
        public TextView contactDepTxt;
        public ImageButton sendMsgBtn;
        public ImageButton callPhoneBtn;

        public ContactHolder(View itemView) {
            super(itemView);

            layout_search_contact_list = itemView.findViewById(R.id.layout_search_contact_list);
            headerImg = itemView.findViewById(R.id.search_contact_list_contact_header_img);
            contactNameTxt = itemView.findViewById(R.id.search_contact_list_contact_name_txt);
            contactDepTxt = itemView.findViewById(R.id.serach_contact_list_contact_dep_txt);
            sendMsgBtn = itemView.findViewById(R.id.serach_contact_list_send_msg_btn);
            callPhoneBtn = itemView.findViewById(R.id.serach_contact_list_call_phone_btn);

            // One listener serves three views, and onClick tells them apart by view id.
            layout_search_contact_list.setOnClickListener(this);
            sendMsgBtn.setOnClickListener(this);
            callPhoneBtn.setOnClickListener(this);
        }

        /**
         * 通过接口回调来实现RecyclerView的点击事件
         * @param view View
         */
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // Without a listener the tap is dropped. A tap on any other view id also does nothing.
            if (mListener != null) {
                if (viewId == R.id.layout_search_contact_list) {
                    mListener.onItemClick(position);
                } else if (viewId == R.id.serach_contact_list_send_msg_btn) {
                    mListener.onClick(position, ClickType.SEND_MESSAGE);
                } else if (viewId == R.id.serach_contact_list_call_phone_btn) {
                    mListener.onClick(position, ClickType.CALL_PHONE);
                }
            }
        }

        /**
         * Called from onBindViewHolder. Clicks use this value rather than the live adapter
         * position.
         */
        public void setPosition(int pos) {
            this.position = pos;
        }
    }

}
