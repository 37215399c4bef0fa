/*
 * Backs a RecyclerView of group members that can switch into an edit mode, where non-administrator
 * rows show a checkbox for multi-selection. The selection lives in selectedStates, a map from list
 * position to checked flag. Checkbox changes write into it through the holder's updateSelection,
 * which also reports the checked count to the listener, and getSelectUsers turns the map back into
 * users. Each row gets a Glide-loaded portrait, an optional letter header on the first member of
 * each initial, and a label for administrators. removeList, setDatas and setEditMode reset the
 * map, because its keys are positions.
 */
package com.dortefen.mobile.imkit.chat.detail.group.member;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.plugin.contact.widget.headview.ContactCircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupMemberListAdapter extends RecyclerView.Adapter<GroupMemberListAdapter.ItemViewHolder> {


    private OnRecyclerViewListener listener;
    private Context context;
    private List<IMUser> users = new ArrayList<>();
    /**
     * Reused result list: getSelectUsers clears and refills it and refreshUnSelectedItems edits
     * it, so a caller holding it sees it change.
     */
    private ArrayList<IMUser> selectedUsers = new ArrayList<>();
    /**
     * Keyed by position in users; positions with no entry read as false.
     */
    private SparseBooleanArray selectedStates = new SparseBooleanArray();
    private boolean editMode = false;
    private boolean showCatalog = false;

    public GroupMemberListAdapter(Context context, List<IMUser> users) {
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
     * Linear scan returning the first index whose upper-cased initial equals section, or -1 if
     * none does. For initials b, a, A, section 'A' (65) returns 1, since 'a' upper-cases to 'A'.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < users.size(); i++) {
            char firstLetter = users.get(i).getInitialLetter().toUpperCase().charAt(0);
            if (firstLetter == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Raw first character of the initial, not upper-cased as it is in getPositionForSection.
     */
    public int getSectionForPosition(int position) {
        return users.get(position).getInitialLetter().charAt(0);
    }

    /**
     * 获得选择的用户列表
     */
    public ArrayList<IMUser> getSelectUsers() {
        // Walks only the stored entries and adds the user at each key whose value is true, in key
        // order; rows never toggled have no entry and are skipped.
        selectedUsers.clear();
        for (int i = 0; i < selectedStates.size(); i++) {
            if (selectedStates.valueAt(i)) {
                int index = selectedStates.keyAt(i);
                selectedUsers.add(users.get(index));
            }
        }
        return selectedUsers;
    }

    /**
     * reset the selection state of every user in the list
     */
    public void initSelectList() {
        // Replaces the map rather than clearing it, and stores an explicit false for every current
        // position.
        selectedStates = new SparseBooleanArray();
        for (int i = 0; i < users.size(); i++) {
            selectedStates.put(i, false);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * 批量选择用户
     *
     * @param users
     */
    public void refreshSelectedItems(List<IMUser> users) {
        // Marks each member true when the given list holds an equal user and false otherwise, so a
        // null list unchecks everyone; indexOf supplies the member's position as the key.
        for (IMUser user : this.users) {
            if (users != null && users.contains(user)) {
                selectedStates.put(this.users.indexOf(user), true);
            } else {
                selectedStates.put(this.users.indexOf(user), false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * remove unseleted items
     *
     * @param users
     */
    public void refreshUnSelectedItems(List<String> users) {
        // Works on selectedUsers as getSelectUsers last filled it, so that method has to run
        // first. Users whose id is in the given list stay selected; every other user is unchecked
        // at its position and dropped, and a null list drops all of them.
        Iterator<IMUser> iterator = selectedUsers.iterator();
        while (iterator.hasNext()) {
            IMUser user = iterator.next();
            if (users != null && users.contains(user.getId())) {
                continue;
            }
            selectedStates.put(this.users.indexOf(user), false);
            iterator.remove();
        }
        notifyDataSetChanged();
    }

    /**
     * 移除已选项
     *
     * @param users
     */
    public void removeList(ArrayList<IMUser> users) {
        if (users != null && users.size() > 0) {
            // Removal shifts positions, so the selection map is rebuilt rather than kept.
            this.users.removeAll(users);
        }
        initSelectList();
        notifyDataSetChanged();
    }

    public void setDatas(List<IMUser> users) {
        // Keeps the caller's list itself, unlike the constructor, and resets the selection states.
        this.users = users;
        initSelectList();
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Entering or leaving edit mode always starts with nothing selected.
        selectedUsers.clear();
        selectedStates.clear();
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        IMUser user = users.get(position);
        // Must run before setChecked below, because setChecked fires onCheckedChanged, which
        // writes selectedStates at this holder's position and reports the count.
        holder.setPosition(position);
        holder.nameText.setText(user.username);
        // Appends fixed size and crop query parameters to the portrait URL; the placeholder shows
        // until the image loads.
        Glide.with(context)
                .load(user.portraituri + "?h=100&w=100&ss=1&cpos=middle")
                .placeholder(R.drawable.icon_favicon_male)
                .dontAnimate()
                .centerCrop()
                .into(holder.headerImage);
        // The header appears only on the first row of each initial and only when showCatalog is
        // set; for initials A, A, B it shows on rows 0 and 2.
        int section = getSectionForPosition(position);
        int positionFirst = getPositionForSection(section);
        if (position == positionFirst) {
            if (showCatalog) {
                holder.catalogText.setVisibility(View.VISIBLE);
                holder.catalogText.setText(user.getInitialLetter());
            } else {
                holder.catalogText.setVisibility(View.GONE);
            }

        } else {
            holder.catalogText.setVisibility(View.GONE);
        }

        // 显示状态
        holder.headerImage.setUserStatus(user.userStatus);

        // 群主特殊显示
        if (IMClient.chatAdapter.isAdministor(user)) {
            holder.masterText.setVisibility(View.VISIBLE);
        } else {
            holder.masterText.setVisibility(View.GONE);
        }
        // 编辑模式
        if (editMode && !IMClient.chatAdapter.isAdministor(user)) {
            holder.selectBox.setVisibility(View.VISIBLE);
            // Checkbox state is restored from selectedStates on every bind because holders are
            // recycled between rows.
            if (selectedStates != null && selectedStates.get(position)) {
                holder.selectBox.setChecked(true);
            } else {
                holder.selectBox.setChecked(false);
            }
        } else {
            holder.selectBox.setVisibility(View.GONE);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ItemViewHolder(inflater.inflate(R.layout.imkit_chat_group_member_list_item, parent, false));
    }

    public interface OnRecyclerViewListener {
        void onItemClick(IMUser user, boolean longClick);

        void onSeletectItemChanged(int selectSize);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener,
            CompoundButton.OnCheckedChangeListener {

        LinearLayout rootLayout;
        ContactCircleImageView headerImage;
        TextView nameText, masterText;
        TextView subtitleText;
        TextView catalogText;
        CheckBox selectBox;
        int position;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView;
            selectBox = (CheckBox) itemView.findViewById(R.id.cb_select);
            catalogText = (TextView) itemView.findViewById(R.id.group_member_list_catalog);
            headerImage = (ContactCircleImageView) itemView.findViewById(R.id.group_member_header_img);
            nameText = (TextView) itemView.findViewById(R.id.group_member_user_name_txt);
            masterText = (TextView) itemView.findViewById(R.id.tv_master);
            selectBox.setOnCheckedChangeListener(this);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        private void updateSelection(CompoundButton compoundButton, boolean isChecked) {
            // Records the new state and, when a listener is set, counts the true values and
            // reports that total; three checked rows report 3.
            selectedStates.put(position, isChecked);
            if (listener != null) {
                int count = 0;
                for (int i = 0; i < selectedStates.size(); i++) {
                    if (selectedStates.valueAt(i)) {
                        count++;
                    }
                }
                listener.onSeletectItemChanged(count);
            }
        }

        /**
         * select state change
         *
         * @param compoundButton
         * @param isChecked
         */
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            updateSelection(compoundButton, isChecked);
        }

        @Override
        public void onClick(View v) {
            IMUser user = users.get(position);
            // Outside edit mode, or on an administrator row, a tap is an item click; otherwise it
            // toggles the checkbox, which updates the selection through onCheckedChanged.
            if (!editMode || IMClient.chatAdapter.isAdministor(user)) {
                if (listener != null)
                    listener.onItemClick(user, false);
            } else {
                selectBox.setChecked(!selectBox.isChecked());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onItemClick(users.get(position), true);
            }
            // Returning false leaves the long press unconsumed, so Android may also deliver
            // onClick when the touch ends.
            return false;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
