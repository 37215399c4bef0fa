/*
 * Lists DGroup rows, each with an avatar and group name, by overriding the count, view-creation
 * and binding hooks of ContactListRecyclerViewAdapter. In multi-choice mode, and only while the
 * selection is non-empty, each row shows a checkbox. The box is checked when the group id equals
 * the id of any IMUser in selectedList. Taps and long presses convert the adapter position to an
 * index into groupList and pass that DGroup to onGroupListItemClickListener. None of the setters
 * triggers a rebind.
 */
package com.dortefen.mobile.plugin.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.imlib.model.group.DGroup;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.plugin.contact.widget.ContactListRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends ContactListRecyclerViewAdapter<GroupListAdapter.GroupHolder> {

    private Context mContext;
    private List<DGroup> groupList;
    private onGroupListItemClickListener listener;
    /**
     * Selected entries are IMUser objects, and a group counts as selected when its id equals one
     * of their ids. The list is held by reference from setSelectedList and may be null.
     */
    private List<IMUser> selectedList = new ArrayList<>();
    private boolean isMChoice;

    public GroupListAdapter(Context context) {
        super();
        this.mContext = context;
        this.isMChoice = false;
    }

    @Override
    protected int getItemLength() {
        // A null groupList counts as zero rows.
        return groupList == null ? 0 : groupList.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new GroupHolder(inflater.inflate(R.layout.imkit_main_contact_group_list_item, parent, false));
    }

    @Override
    protected void onBindView(GroupHolder holder, int position) {
        DGroup group = groupList.get(position);
        // The default group chat image covers both loading and a failed or missing avatar.
        Glide.with(mContext).load(group.avatar)
                .error(R.drawable.imkit_contact_list_group_chat_img)
                .placeholder(R.drawable.imkit_contact_list_group_chat_img)
                .dontAnimate()
                .into(holder.main_contact_list_group_list_header_img);
        holder.main_contact_list_group_list_name_txt.setText(group.groupName);
        //布局初始化
        if (isMChoice && selectedList != null && selectedList.size() > 0) {
            holder.checkBox.setVisibility(View.VISIBLE);
            //选中id是否存在
            boolean isSelect = false;
            for (int i = 0; i < selectedList.size(); i++) {
                // Example: selectedList holds an IMUser with id "g1", so the group whose getId()
                // is "g1" binds checked and all others unchecked.
                if (group.getId().equals(selectedList.get(i).id)) {
                    isSelect = true;
                    break;
                }
            }
            holder.checkBox.setChecked(isSelect);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private ImageView main_contact_list_group_list_header_img;
        private TextView main_contact_list_group_list_name_txt;
        private CheckBox checkBox;

        GroupHolder(View itemView) {
            super(itemView);
            main_contact_list_group_list_header_img = itemView.findViewById(R.id.main_contact_list_group_list_header_img);
            main_contact_list_group_list_name_txt = itemView.findViewById(R.id.main_contact_list_group_list_name_txt);
            checkBox = itemView.findViewById(R.id.check_box);
            itemView.findViewById(R.id.contact_list_group_list_item_layout).setOnClickListener(this);
            itemView.findViewById(R.id.contact_list_group_list_item_layout).setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition() - 1; //recycleview添加了一个头布局
            // Positions below zero, which come from the header row or an unavailable position, are
            // ignored, as is a missing groupList.
            if (listener != null && position >= 0) {
                if (groupList != null) {
                    listener.onItemClick(groupList.get(position));
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition() - 1;
            if (listener != null && position >= 0) {
                if (groupList != null) {
                    listener.onItemLongClick(groupList.get(position));
                }
            }


            // Returns false, so the long press is not reported as consumed.
            return false;
        }
    }

    public void setData(List<DGroup> data) {
        // Stores the reference without copying or rebinding; null is accepted and shows no rows.
        this.groupList = data;
    }

    public void setOnItemClick(onGroupListItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedList(List<IMUser> selectedList) {
        // Kept by reference, so later edits by the caller show up at the next bind.
        this.selectedList = selectedList;
    }

    public void setIsMChoice(boolean b) {
        this.isMChoice = b;
    }

    public interface onGroupListItemClickListener {
        void onItemClick(DGroup group);

        void onItemLongClick(DGroup group);
    }
}
