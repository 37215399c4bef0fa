/*
 * Backs a plain RecyclerView of selected group members: each row shows the user's name and a
 * Glide-loaded portrait, and a tap is passed to the listener as a short click. The adapter keeps
 * its own list, filled by the constructor and refilled by setDatas, so adding to or removing from
 * the caller's list later does not change it. Each holder remembers the position it was last bound
 * to, and the click handler looks the user up by that position.
 */
package com.dortefen.mobile.imkit.chat.detail.group.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.plugin.contact.widget.headview.ContactCircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberSelectedListAdapter extends RecyclerView.Adapter<GroupMemberSelectedListAdapter.ItemViewHolder> {


    private OnRecyclerViewListener listener;
    private Context context;
    private List<IMUser> users = new ArrayList<>();
    private boolean editMode = false;
    private boolean showCatalog = false;

    public GroupMemberSelectedListAdapter(Context context, List<IMUser> users) {
        this.context = context;
        this.users.clear();
        if (users != null && users.size() > 0) {
            this.users.addAll(users);
        }
    }

    /**
     * Returns null instead of throwing when index is outside 0 to size-1.
     */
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

    public void setDatas(List<IMUser> users) {
        // Clears before copying, so a null or empty argument leaves the list empty.
        this.users.clear();
        if (users != null && users.size() > 0) {
            this.users.addAll(users);
        }
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        IMUser user = users.get(position);
        // Stored so onClick can map the tapped row back to a user.
        holder.setPosition(position);
        holder.nameText.setText(user.username);
        // Same portrait request as the member list: fixed size and crop parameters appended to the
        // URL, with a placeholder until loading ends.
        Glide.with(context)
                .load(user.portraituri + "?h=100&w=100&ss=1&cpos=middle")
                .placeholder(R.drawable.icon_favicon_male)
                .dontAnimate()
                .centerCrop()
                .into(holder.headerImage);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ItemViewHolder(inflater.inflate(R.layout.chat_setting_group_member_selected_list_item, parent, false));
    }

    public interface OnRecyclerViewListener {
        void onItemClick(IMUser user, boolean longClick);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout rootLayout;
        ContactCircleImageView headerImage;
        TextView nameText;
        int position;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView;
            headerImage = (ContactCircleImageView) itemView.findViewById(R.id.group_member_header_img);
            nameText = (TextView) itemView.findViewById(R.id.group_member_user_name_txt);
            rootLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            IMUser user = users.get(position);
            // Always reports longClick as false; this adapter registers no long-click handler.
            if (listener != null)
                listener.onItemClick(user, false);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
