/*
 * Backs the list of chosen members shown before a removal is confirmed: each row has a name, a
 * Glide-loaded portrait showing the user's status, and an arrow that removes that member. A tap on
 * the arrow deletes the user from the adapter's list, refreshes the view and passes the removed
 * position to the listener, which can then read the new count. getList hands out the live list, so
 * a caller reading it gets whatever remains after removals. selectedStates and getSelectUsers keep
 * a position-keyed selection that initSelectList and removeList rebuild.
 */
package com.dortefen.mobile.imkit.chat.detail.group.member;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.plugin.contact.widget.headview.ContactCircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectedDetailAdapter extends RecyclerView.Adapter<GroupSelectedDetailAdapter.ItemViewHolder> {


    private OnRecyclerViewListener listener;
    private Context context;
    private List<IMUser> users = new ArrayList<IMUser>();
    private List<IMUser> selectedUsers = new ArrayList<IMUser>();
    private SparseBooleanArray selectedStates = new SparseBooleanArray();

    public GroupSelectedDetailAdapter(Context context, List<IMUser> users) {
        this.context = context;
        this.users.clear();
        if (users != null && users.size() > 0) {
            this.users.addAll(users);
        }
    }

    public IMUser getItem(int index) {
        if (index >= 0 && index < users.size()) {
            return users.get(index);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    /**
     * Returns the adapter's own list object, so callers see arrow removals.
     */
    public List<IMUser> getList() {
        return users;
    }


    /**
     * 获得选择的用户列表
     */
    public List<IMUser> getSelectUsers() {
        // Reads keys 0 to size-1 as positions, which matches the map only when it holds an entry
        // for each position, as initSelectList creates.
        selectedUsers.clear();
        for (int i = 0; i < selectedStates.size(); i++) {
            if (selectedStates.get(i)) {
                selectedUsers.add(users.get(i));
            }
        }
        return selectedUsers;
    }

    /**
     * reset the selection state of every user in the list
     */
    public void initSelectList() {
        // Fresh map with false at every current position.
        selectedStates = new SparseBooleanArray();
        for (int i = 0; i < users.size(); i++) {
            selectedStates.put(i, false);
        }
    }

    /**
     * 移除已选项
     *
     * @param users
     */
    public void removeList(ArrayList<IMUser> users) {
        if (users != null && users.size() > 0) {
            // Removal shifts positions, so all selection flags are reset.
            this.users.removeAll(users);
        }
        initSelectList();
        notifyDataSetChanged();
    }

    public void setDatas(List<IMUser> users) {
        // Stores the caller's list itself, so arrow removals also change that list.
        this.users = users;
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        IMUser user = users.get(position);
        holder.setPosition(position);
        holder.nameText.setText(user.username);
        Glide.with(context)
                .load(user.portraituri + "?h=100&w=100&ss=1&cpos=middle")
                .placeholder(R.drawable.icon_favicon_male)
                .dontAnimate()
                .centerCrop()
                .into(holder.headerImage);

        // 显示状态
        holder.headerImage.setUserStatus(user.userStatus);
        // Only the arrow gets the click listener; it is set on each bind, and the holder reads its
        // stored position when clicked.
        holder.arrowImage.setOnClickListener(holder);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ItemViewHolder(inflater.inflate(R.layout.item_chat_setting_member_selected_detail, parent, false));
    }

    public interface OnRecyclerViewListener {
        void onItemClick(IMUser user, boolean longClick);
        void onItemRemove(int position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout rootLayout;
        ContactCircleImageView headerImage;
        TextView nameText;
        ImageView arrowImage;
        int position;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView;
            headerImage = (ContactCircleImageView) itemView.findViewById(R.id.group_member_header_img);
            nameText = (TextView) itemView.findViewById(R.id.group_member_user_name_txt);
            arrowImage = (ImageView) itemView.findViewById(R.id.iv_group_member_arrow);
        }

        private void updateSelection(CompoundButton compoundButton, boolean isChecked) {
            selectedStates.put(position, isChecked);
        }

        @Override
        public void onClick(View v) {
            // The view id tells whether the arrow was tapped.
            int vId=v.getId();
            IMUser user = users.get(position);
            if(vId==R.id.iv_group_member_arrow){
                // Removes first and notifies after, so onItemRemove sees the shortened list; with
                // three users, removing position 1 leaves two and the listener receives 1.
                users.remove(position);
                notifyDataSetChanged();
                if(listener!=null) listener.onItemRemove(position);
            }else {
                if (listener != null) {
                    listener.onItemClick(user, false);
                }
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
