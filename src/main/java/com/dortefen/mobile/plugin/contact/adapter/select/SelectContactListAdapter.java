/*
 * Backs a RecyclerView that shows a ContactBean's departments first and its people after them, and
 * records which people are checked. Selection state lives in three collections that addContact,
 * removeContact and the remove methods keep in step: an ordered list, an id-keyed map of every
 * selected user, and an id-keyed map marking the selected users who appear in the current bean. A
 * separate map of previously selected users, handed in through setSelect, blocks re-adding those
 * users and changes how their rows are drawn. Contact row clicks check the max limit, update the
 * selection and then report to OnRecyclerViewListener; department clicks are only reported.
 */
package com.dortefen.mobile.plugin.contact.adapter.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imlib.image.ImageLoader;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.plugin.contact.bean.ContactBean;
import com.dortefen.mobile.plugin.contact.bean.Department;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.plugin.contact.widget.headview.ContactCircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectContactListAdapter extends RecyclerView.Adapter {
    private ContactBean mContactBean;
    private Context mCtx;
    private OnRecyclerViewListener mListener;
    /**
     * Count of department rows, which is also the adapter position of the first person; person
     * index = position - mDivider.
     */
    private int mDivider;
    /**
     * Selection in the order it was made; duplicates are kept out by checking hashMap before
     * adding.
     */
    private ArrayList<IMUser> mSelectedList = new ArrayList<>();
    private boolean isMChoice = true;
    private boolean isTranspond = false;// 转发状态
    private boolean isFromMeeting;
    /**
     * Selection cap checked in ContactHolder.onClick; it stays 0 until initMeetingCfg sets it, and
     * while it is 0 every attempt to check a contact is refused.
     */
    private int max;

    /**
     * A null bean leaves mDivider at 0, and getItemCount then reports no rows.
     */
    public SelectContactListAdapter(Context context, @NonNull ContactBean contactBean) {
        this.mContactBean = contactBean;
        this.mCtx = context;
        if (contactBean != null) {
            mDivider = contactBean.departmentList.size();
        }
        curPageHashMap = new HashMap<>();
        hashMap = new HashMap<>();
    }

    private int getAlreadySelectContactSize() {
        if (alreadySelectHashMap != null)
            return alreadySelectHashMap.size();
        return 0;
    }

    /**
     * Users in alreadySelectHashMap or already present in hashMap are ignored, so calling this
     * twice for the same id adds them once; otherwise all three selection structures get the user
     * and the whole list is redrawn.
     */
    public void addContact(IMUser IMUser) {
        if ((alreadySelectHashMap != null) && (alreadySelectHashMap.containsKey(IMUser.id))) {
            return;
        }
        if (!hashMap.containsKey(IMUser.id)) {
            mSelectedList.add(IMUser);
            hashMap.put(IMUser.id, IMUser);
            curPageHashMap.put(IMUser.id, true);
            notifyDataSetChanged();
        }
    }

    /**
     * Membership is decided by id alone, so two IMUser objects with the same id count as the same
     * selection.
     */
    public boolean checkSelectedStatus(IMUser IMUser) {
        return hashMap.containsKey(IMUser.id);
    }

    private HashMap<String, IMUser> alreadySelectHashMap;// 已经选中的用户

    private HashMap<String, Boolean> curPageHashMap; // 选取每页的的用户

    /**
     * Unlike curPageHashMap, this map is not cleared by setContactBean, so selections made on
     * earlier beans survive a bean change.
     */
    private HashMap<String, IMUser> hashMap; // 被选中的集合,每页相对于curPageHashMap多一些人

    /**
     * Hands out the live map, not a copy, so a caller's changes alter the adapter's selection.
     */
    public HashMap<String, IMUser> getCurPageAllPeople() {
        return hashMap;
    }

    public int getCurPageSelectedSize() {
        return curPageHashMap.size();
    }


    @Override
    public int getItemCount() {
        if (mContactBean == null) return 0;
        // Departments and people share one position range: with 3 departments and 5 people there
        // are 8 rows.
        return mContactBean.personList.size() + mContactBean.departmentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the department count are departments; every later position is drawn as a
        // contact.
        if (position < mContactBean.departmentList.size()) {
            return ItemType.DEPT.ordinal();
        } else if (position >= mContactBean.departmentList.size()
                && position < mContactBean.departmentList.size() + mContactBean.departmentList.size()) {
            return ItemType.CONTACT.ordinal();
        } else {
            return ItemType.CONTACT.ordinal();
        }
    }

    public ArrayList<IMUser> getSelectedList() {
        return mSelectedList;
    }

    public int getSelectedSize() {
        if (mSelectedList == null) return 0;
        return mSelectedList.size();
    }

    /**
     * Meeting mode hides the checkbox for the user whose id SpHelper returns for "userTag" and
     * keeps that user out of the selection on clicks.
     */
    public void initMeetingCfg(boolean isFromMeeting, int max) {
        this.isFromMeeting = isFromMeeting;
        this.max = max;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContactHolder) {
            // Example: with 3 departments, adapter position 5 shows personList entry 2.
            IMUser contact = mContactBean.personList.get(position - mDivider);
            ContactHolder contactHolder = (ContactHolder) holder;
            // The holder keeps the bind-time position so its click handler can find the same
            // person later.
            contactHolder.setPosition(position);

            ImageLoader.loadImUserImage(contact, contactHolder.headerImg);
            contactHolder.headerImg.setUserStatus(contact.userStatus);
            contactHolder.contactNameTxt.setText(contact.username);


            // First pass at the checked state from hashMap; the mSelectedList scan further down
            // overrides it whenever that list is non-empty.
            contactHolder.mSelectBox.setChecked(checkSelectedStatus(contact));
            if (isMChoice) {
                if (isFromMeeting && contact.id.equals(SpHelper.getInstance().getString("userTag")))
                    contactHolder.mSelectBox.setVisibility(View.GONE);
                else
                    contactHolder.mSelectBox.setVisibility(View.VISIBLE);
            } else {
                contactHolder.mSelectBox.setVisibility(View.GONE);
            }

            // 过滤已经选中的联系人
            if (alreadySelectHashMap != null) {
                // Holders are recycled, so each branch sets clickability and the checkbox drawable
                // explicitly; otherwise a row disabled for an earlier user would stay disabled.
                if (alreadySelectHashMap.containsKey(contact.id)) {
                    // In forwarding mode a previously selected user stays selectable like any
                    // other row; otherwise the row is locked and shown with the fixed checked
                    // drawable.
                    if (isTranspond) {
                        contactHolder.itemLayout.setClickable(true);
                        contactHolder.headerImg.setClickable(true);
                        contactHolder.contactNameTxt.setClickable(true);
                        contactHolder.mSelectBox.setClickable(true);
                        contactHolder.mSelectBox.setButtonDrawable(R.drawable.selector_check_mark);
                        contactHolder.mSelectBox.setChecked(checkSelectedStatus(contact));
                    } else {
                        contactHolder.itemLayout.setClickable(false);
                        contactHolder.headerImg.setClickable(false);
                        contactHolder.contactNameTxt.setClickable(false);
                        contactHolder.mSelectBox.setClickable(false);
                        contactHolder.mSelectBox.setButtonDrawable(R.drawable.icon_checkbox_enable);
                    }
                } else {
                    contactHolder.itemLayout.setClickable(true);
                    contactHolder.headerImg.setClickable(true);
                    contactHolder.contactNameTxt.setClickable(true);
                    contactHolder.mSelectBox.setClickable(true);
                    contactHolder.mSelectBox.setButtonDrawable(R.drawable.selector_check_mark);
                    contactHolder.mSelectBox.setChecked(checkSelectedStatus(contact));
                }
            }

            // 重置已经选中的联系人的选择框状态
            if (mSelectedList != null && mSelectedList.size() > 0) {
                // A linear id scan, so the cost grows with the selection size for every bound row.
                boolean flag = false;
                for (int i = 0; i < mSelectedList.size(); i++) {
                    if (contact.id.equals(mSelectedList.get(i).id)) {
                        flag = true;
                    }
                }
                contactHolder.mSelectBox.setChecked(flag);
            }

        } else if (holder instanceof DepeHolder) {
            Department dept = mContactBean.departmentList.get(position);
            DepeHolder depeHolder = (DepeHolder) holder;
            depeHolder.setPosition(position);
            // Only the last department row (e.g. position 2 when there are 3 departments) picks a
            // divider style, depending on whether people follow it.
            if (mDivider == position + 1) {
                if (mContactBean.personList == null || mContactBean.personList.size() == 0) {
                    depeHolder.line2.setVisibility(View.GONE);
                    depeHolder.line1.setVisibility(View.VISIBLE);
                } else {
                    depeHolder.line2.setVisibility(View.VISIBLE);
                    depeHolder.line1.setVisibility(View.GONE);
                }
            } else {
                depeHolder.line1.setVisibility(View.VISIBLE);
                depeHolder.line2.setVisibility(View.GONE);
            }
            depeHolder.deptNameTxt.setText(dept.deptName);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (viewType == ItemType.CONTACT.ordinal()) {
            return new ContactHolder(inflater.inflate(R.layout.imkit_select_contact_list_contact_item, viewGroup,
                    false));
        } else if (viewType == ItemType.DEPT.ordinal()) {
            return new DepeHolder(inflater.inflate(R.layout.imkit_select_contact_list_dept_item, viewGroup, false
            ));
        } else {
            return null;
        }
    }

    /**
     * Leaves alreadySelectHashMap untouched and does not redraw, so the caller must refresh the
     * list itself.
     */
    public void removeAll() {
        mSelectedList.clear();
        hashMap.clear();
        curPageHashMap.clear();
    }

    public void removeContact(IMUser IMUser) {
        // In forwarding multi-choice or meeting mode the user is found by id in the ordered list
        // and the first match is removed; this also takes the id out of alreadySelectHashMap,
        // which is the same map object the caller passed to setSelect.
        if ((isTranspond && isMChoice) || isFromMeeting) {
            for (int i = 0; i < mSelectedList.size(); i++) {
                if (IMUser.id.equals(mSelectedList.get(i).id)) {
                    mSelectedList.remove(i);
                    hashMap.remove(IMUser.id);
                    curPageHashMap.remove(IMUser.id);
                    if (alreadySelectHashMap != null) {
                        alreadySelectHashMap.remove(IMUser.id);
                    }
                    break;
                }
            }
        } else if (checkSelectedStatus(IMUser)) {
            IMUser contact = hashMap.get(IMUser.id);
            mSelectedList.remove(contact);
            hashMap.remove(IMUser.id);
            curPageHashMap.remove(IMUser.id);
            if (alreadySelectHashMap != null) {
                alreadySelectHashMap.remove(IMUser.id);
            }
        }
    }

    /**
     * The user is dropped from mSelectedList, hashMap and curPageHashMap. An
     * out-of-range position is caught and printed, and the list is refreshed anyway.
     */
    public void removeSelectedUser(int position) {
        try {
            // The removed user's id is then used to clear both maps; alreadySelectHashMap is left
            // as it is here.
            IMUser removed = mSelectedList.remove(position);
            hashMap.remove(removed.id);
            curPageHashMap.remove(removed.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds curPageHashMap from the people in the new bean whose ids are already selected,
     * without redrawing; a null bean keeps the previous mDivider.
     */
    public void setContactBean(ContactBean contactBean) {
        this.mContactBean = contactBean;
        curPageHashMap.clear();
        if (this.mContactBean != null) {
            mDivider = this.mContactBean.departmentList.size();
            if (this.mContactBean.personList != null) {
                for (IMUser c : this.mContactBean.personList) {
                    if (hashMap.containsKey(c.id)) {
                        curPageHashMap.put(c.id, true);
                    }
                }
            }
        }
    }

    public void setISMChoice(boolean flag, boolean isTranspond) {
        this.isMChoice = flag;
        this.isTranspond = isTranspond;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        mListener = listener;
    }

    /**
     * The ordered list is replaced, but ids are only added to hashMap, so entries from earlier
     * selections remain selected there; curPageHashMap is not updated.
     */
    public void setSelect(@NonNull ArrayList<IMUser> select, HashMap<String, IMUser> alreadySelectHashMap) {
        mSelectedList.clear();
        if (select != null) {
            mSelectedList.addAll(select);
            for (IMUser user : select) {
                hashMap.put(user.id, user);
            }
        }
        // Stored by reference, so later removals in removeContact change the caller's map.
        this.alreadySelectHashMap = alreadySelectHashMap;
    }

    public void setSelectList(@NonNull ArrayList<IMUser> selectList) {
        // Has no effect once any selection exists, so it only seeds an empty selection.
        if (mSelectedList != null && mSelectedList.size() > 0) {
            return;
        }
        mSelectedList.clear();
        if (selectList != null) {
            mSelectedList.addAll(selectList);
            for (IMUser user : selectList) {
                hashMap.put(user.id, user);
            }
        }
    }

    /**
     * Contact callbacks receive the person index (position minus department count); department
     * callbacks receive the adapter position, which equals the department index.
     */
    public interface OnRecyclerViewListener {
        void onCheckedChange(int position, boolean isChecked);

        void onItemClick(int position, ItemType itemType);
    }

    public enum ItemType {
        CONTACT, DEPT
    }

    class ContactHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ContactCircleImageView headerImg;
        public TextView contactNameTxt;
        public CheckBox mSelectBox;
        private RelativeLayout itemLayout;
        public int position;

        public ContactHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.select_contact_list_contact_header_layout);
            headerImg = view.findViewById(R.id.select_contact_list_contact_header_img);
            contactNameTxt = view.findViewById(R.id.select_contact_list_contact_name_txt);
            mSelectBox = view.findViewById(R.id.select_contact_list_contact_box);
            // Both the checkbox and the whole row route into the same handler.
            mSelectBox.setOnClickListener(this);
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Without a listener, clicks change nothing in the selection, although the CheckBox
            // still toggles its own checked state.
            if (mListener != null) {
                if (id == R.id.select_contact_list_contact_header_layout) {
                    // A click on the checkbox has already toggled it, so only a row click toggles
                    // it by hand to give both paths the same state.
                    mSelectBox.setChecked(!mSelectBox.isChecked());
                }
                if (mSelectBox.isChecked()) {
                    // Previously selected users count toward the cap: with max 9, 2 already
                    // selected and 7 in the list, 9 >= 9 refuses the new check.
                    if (mSelectedList != null && (getAlreadySelectContactSize() + mSelectedList.size() >= max)) { // 达到最大选择数到时不可再点
                        String str;
                        if (isFromMeeting) {
                            str = mCtx.getResources().getString(R.string.meeting_max_capacity);
                        } else {
                            str = mCtx.getResources().getString(R.string.im_max_capacity, max);
                        }

                        // The string is formatted with max again after the resource lookup, so the
                        // meeting text gets max here.
                        Toast.makeText(mCtx, String.format(str, max), Toast.LENGTH_SHORT).show();
                        // The check is undone and the method returns before the listener is told,
                        // so a refused click produces no callbacks.
                        mSelectBox.setChecked(false);
                        return;
                    }

                    // In meeting mode the "userTag" user is never added or removed, but the
                    // listener is still called for that row.
                    if (isFromMeeting) {
                        if (!mContactBean.personList.get(position - mDivider).id.equals(SpHelper.getInstance().getString("userTag")))
                            addContact(mContactBean.personList.get(this.position - mDivider));
                    } else {
                        addContact(mContactBean.personList.get(this.position - mDivider));
                    }
                } else {
                    if (isFromMeeting) {
                        if (!mContactBean.personList.get(position - mDivider).id.equals(SpHelper.getInstance().getString("userTag")))
                            removeContact(mContactBean.personList.get(this.position - mDivider));
                    } else {
                        removeContact(mContactBean.personList.get(this.position - mDivider));
                    }
                }
                // Both callbacks fire after each accepted check or uncheck, each with the person
                // index rather than the adapter position.
                mListener.onCheckedChange(this.position - mDivider, mSelectBox.isChecked());
                mListener.onItemClick(this.position - mDivider, ItemType.CONTACT);
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    class DepeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView headerImg;

        public TextView deptNameTxt;

        public View line1;
        public View line2;
        public int position;
        private RelativeLayout itemLayout;

        public DepeHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.show_contact_list_dept_item_layout);
            headerImg = view.findViewById(R.id.show_contact_list_dept_header_img);
            deptNameTxt = view.findViewById(R.id.show_contact_list_dept_name_txt);
            line1 = view.findViewById(R.id.show_contact_list_dept_divider_line1);
            line2 = view.findViewById(R.id.show_contact_list_dept_divider_line2);
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Departments come first, so the stored adapter position is also the index into
                // departmentList.
                mListener.onItemClick(position, ItemType.DEPT);
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
