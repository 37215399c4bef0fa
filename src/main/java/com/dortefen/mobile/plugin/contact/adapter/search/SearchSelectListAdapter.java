/*
 * Shows contact search results as rows with avatar, name, department and a checkbox, and keeps the
 * user's picks in mSelectedList, mirrored by hashMap keyed by user id. The set of picks is kept
 * apart from two caller-supplied inputs: contacts pre-selected through setSelect, which cannot be
 * added and count against the cap, and locked ids from setLockedList, whose clicks are ignored and
 * whose checkboxes are disabled. A click on a row or its checkbox goes through
 * ContactHolder.onClick, which toggles the box, enforces the cap with a toast, updates the
 * selection and then notifies the listener. In single-choice mode the checkbox is hidden and a row
 * click is passed to onItemClick instead.
 */
package com.dortefen.mobile.plugin.contact.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imlib.image.ImageLoader;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.plugin.contact.widget.headview.ContactCircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchSelectListAdapter extends RecyclerView.Adapter<SearchSelectListAdapter.ContactHolder> {
    /**
     * Rows currently shown; replaced wholesale by setContactList.
     */
    private ArrayList<IMUser> mList;
    private Context mCtx;
    /**
     * Keyed by oaname rather than id; written on add and remove but not read anywhere in this
     * adapter.
     */
    private HashMap<String, Boolean> curPageHashMap;
    /**
     * Id-keyed mirror of mSelectedList, used for membership tests and to find the stored instance
     * on removal.
     */
    private HashMap<String, IMUser> hashMap;
    /**
     * Supplied by the caller; ids in it can never be added here, and its size counts toward max.
     */
    private HashMap<String, IMUser> alreadySelectHashMap;
    private OnRecyclerViewListener mListener;
    private ArrayList<IMUser> mSelectedList;
    //默认都是多选
    private boolean isMChoice = true;
    //最大选项个数
    private int max;
    private boolean isFromMeeting;

    /**
     * Ids whose row clicks are ignored and whose checkboxes are disabled on bind.
     */
    private List<String> lockList = new ArrayList<>();

    /**
     * max caps pre-selected plus newly selected contacts together; isFromMeeting only picks which
     * toast text is shown at the cap.
     */
    public SearchSelectListAdapter(Context context, boolean  isFromMeeting, int max) {
        mCtx = context;
        mList = new ArrayList<IMUser>();
        curPageHashMap = new HashMap<>();
        hashMap = new HashMap<>();
        mSelectedList = new ArrayList<>();
        this.max = max;
        this.isFromMeeting = isFromMeeting;
    }

    /**
     * Returns 0 until setSelect is given a non-null map.
     */
    private int getAlreadySelectContactSize(){
        if(alreadySelectHashMap != null){
            return alreadySelectHashMap.size();
        }
        return 0;
    }

    /**
     * Ignores contacts that are pre-selected or already added, so each id appears in mSelectedList
     * at most once.
     */
    public void addContact(IMUser contact) {
        if(hashMap == null || mSelectedList == null ){
            return;
        }

        if(alreadySelectHashMap != null && alreadySelectHashMap.containsKey(contact.id)){
            return;
        }

        if(hashMap.containsKey(contact.id)){
            return;
        }

        mSelectedList.add(contact);
        hashMap.put(contact.id, contact);
        curPageHashMap.put(contact.oaname, true);
    }

    /**
     * Selection is decided by id, so a different IMUser instance with the same id counts as
     * selected.
     */
    public boolean checkSelectedStatus(IMUser contact) {
        if(hashMap == null){
            return false;
        }

        if(hashMap.containsKey(contact.id)){
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Returns the field itself, so changes the caller makes are seen by the adapter.
     */
    public ArrayList<IMUser> getSelectedList() {
        return mSelectedList;
    }

    /**
     * Removes the instance stored under the id, which is the object that addContact put into
     * mSelectedList.
     */
    public void removeContact(IMUser user) {
        if(hashMap==null || mSelectedList==null){
            return;
        }
        if(checkSelectedStatus(user)){
            IMUser imUser = hashMap.get(user.id);
            mSelectedList.remove(imUser);
            hashMap.remove(user.id);
            curPageHashMap.remove(user.oaname);
        }
    }

    /**
     * A null or empty argument just clears the rows; notifyDataSetChanged is not called here.
     */
    public void setContactList(ArrayList<IMUser> contactslist) {
        mList.clear();
        if (contactslist != null && contactslist.size() > 0) {
            mList.addAll(contactslist);
        }
    }

    /**
     * 设置单选还是多选
     */
    public void setIsMChoice(boolean isMChoice) {
        this.isMChoice = isMChoice;
    }

    /**
     * A null or empty argument keeps the previous locks, so this method cannot clear them.
     */
    public void setLockedList(List<String> ids) {
        if (ids != null && ids.size() > 0) {
            lockList.clear();
            lockList.addAll(ids);
        }
    }

    /**
     * 监听器
     */
    public void setOnRecyclerViewListener(OnRecyclerViewListener recyclerViewLis) {
        this.mListener = recyclerViewLis;
    }

    /**
     * Keeps the caller's map by reference, so later changes to it affect binding and the cap
     * check.
     */
    public void setSelect(HashMap<String, IMUser> alreadySelectHashMap){
        this.alreadySelectHashMap = alreadySelectHashMap;
    }

    @Override
    public void onBindViewHolder(final ContactHolder holder, final int position) {
        final IMUser mIn = mList.get(position);
        if (mIn != null) {
            ImageLoader.loadImUserImage(mIn, holder.headerImg);
            holder.headerImg.setUserStatus(mIn.userStatus);
            holder.contactNameTxt.setText(mIn.username);
            holder.deptNameTxt.setText(mIn.departFullname);
            // Checked state is restored from hashMap on every bind, because recycled holders still
            // carry the previous row's state.
            holder.mSelectBox.setChecked(checkSelectedStatus(mIn));
            if(isMChoice){
                holder.mSelectBox.setVisibility(View.VISIBLE);
            }else {
                holder.mSelectBox.setVisibility(View.GONE);
            }

            // Pre-selected rows get the fixed enabled-checkbox drawable; other rows get the normal
            // selector and their checked state is set again.
            if(alreadySelectHashMap != null){
                if(alreadySelectHashMap.containsKey(mIn.id)){
                    holder.mSelectBox.setBackgroundResource(R.drawable.icon_checkbox_enable);
                }else {
                    holder.mSelectBox.setBackgroundResource(R.drawable.selector_check_mark);
                    holder.mSelectBox.setChecked(checkSelectedStatus(mIn));
                }
            }

            if(lockList != null && lockList.size() > 0){
                holder.mSelectBox.setEnabled(!lockList.contains(mIn.getId()));
            }
        }
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        View dataView = mInflater.inflate(R.layout.imkit_search_select_item, viewGroup, false);
        return new ContactHolder(dataView);
    }

    /**
     * 监听器
     */
    public interface OnRecyclerViewListener {
        void onCheckedChange(int position, boolean isChecked);

        void onItemClick(IMUser user);
    }

    /**
     * Serves both the checkbox and the whole row with one click handler.
     */
    class ContactHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ContactCircleImageView headerImg;
        TextView contactNameTxt;
        TextView deptNameTxt;
        CheckBox mSelectBox;
        public View layout_search_select;

        public ContactHolder(View view) {
            super(view);
            headerImg = (ContactCircleImageView) view.findViewById(R.id.search_select_contact_header_img);
            contactNameTxt = (TextView) view.findViewById(R.id.search_select_contact_name_txt);
            deptNameTxt = (TextView) view.findViewById(R.id.search_select_contact_dept_txt);
            mSelectBox = (CheckBox) view.findViewById(R.id.select_contact_list_contact_box);
            layout_search_select = view.findViewById(R.id.layout_search_select);
            mSelectBox.setOnClickListener(this);
            layout_search_select.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the item is gone or the layout is pending, so the click is
            // dropped.
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // An exception from the lock lookup is only logged, and the click continues as if the
            // row were unlocked.
            try {
                if (lockList.contains(mList.get(position).id)) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final int id = v.getId();
            if (mListener != null) {
                // A CheckBox toggles itself before its click listener runs, so only a row click
                // has to flip the box here by hand.
                if(id == R.id.layout_search_select){
                    //开启多选要需要在item重新监听
                    if(isMChoice){
                        mSelectBox.setChecked(!mSelectBox.isChecked());
                    } else {
                        mListener.onItemClick(mList.get(position));

                    }
                }
                // Cap check example: max 5, 2 pre-selected and 3 already picked gives 5 >= 5, so
                // the box is unchecked again, a toast is shown and the listener is not called.
                if (mSelectBox.isChecked()) {
                    if(getAlreadySelectContactSize() + mSelectedList.size() >= max){
                        String str = "";
                        if(isFromMeeting){
                            str = mCtx.getResources().getString(R.string.meeting_max_capacity);
                        } else {
                            str = mCtx.getResources().getString(R.string.contact_max_capacity, max);
                        }
                        // getString already formats the contact text with max; String.format then
                        // fills the meeting text, which gets no argument from getString.
                        Toast.makeText(mCtx, String.format(str,max),Toast.LENGTH_SHORT).show();
                        mSelectBox.setChecked(!mSelectBox.isChecked());
                        return;
                    }
                    addContact(mList.get(position));
                } else {
                    removeContact(mList.get(position));
                }
                // Runs only after a successful add or remove; when no listener is set, the whole
                // block is skipped and the selection never changes.
                mListener.onCheckedChange(position, mSelectBox.isChecked());
            }
        }
    }
}
