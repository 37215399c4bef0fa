/*
 * Shows search results for picking contacts as a mixed list: view types 0 and 1 are
 * expand/collapse header and footer rows whose data is a String, and every other type is a contact
 * row whose data is an ISearchShowItem. The selection lives in two structures kept in step by
 * addContact and removeContact: hashMap, keyed by user id, for lookups and de-duplication, and
 * mSelectedList, which keeps the order of selection. Ids in lockedSelectHashMap, set through
 * setSelect, count as already chosen and cannot be added. Ids in lockList make a row ignore taps
 * and disable its checkbox. A tap on a contact row toggles its checkbox, asks the listener's
 * overMax before adding, updates the selection and reports onCheckedChange. A tap on a header or
 * footer row only calls extendChange.
 */
package com.dortefen.mobile.plugin.contact.adapter.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.imlib.image.ImageLoader;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.plugin.contact.bean.search.ISearchShowItem;
import com.dortefen.mobile.plugin.contact.bean.search.SearchContactGroupBaseBean;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.plugin.contact.widget.headview.ContactCircleImageView;

import io.github.rockerhieu.textview.MisTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchSelectContactListAdapter extends RecyclerView.Adapter<SearchSelectContactListAdapter.BaserHolder> {
    private Context mCtx;
    private OnRecyclerViewListener mListener;
    /**
     * Owned by the adapter. setDataList replaces its contents rather than the reference.
     */
    private List<SearchContactGroupBaseBean> mDataList = new ArrayList<>();
    /**
     * Keyed by IMUser.id. A user already present is not added again.
     */
    private HashMap<String, IMUser> hashMap;
    private HashMap<String, Boolean> curPageHashMap;
    private ArrayList<IMUser> mSelectedList;
    /**
     * True by default: checkboxes are shown and a tap on the row body toggles them. When false,
     * the tap goes to onItemClick.
     */
    private boolean isMChoice = true;
    /**
     * Stored by reference from setSelect. Ids in it cannot be added and get the fixed "enabled"
     * checkbox background.
     */
    private HashMap<String, IMUser> lockedSelectHashMap;
    /**
     * Ids whose rows ignore taps and whose checkboxes are disabled.
     */
    private List<String> lockList = new ArrayList<>();
    /**
     * Picks which over-capacity message is toasted. max is only formatted into the message, and
     * the limit itself is decided by the listener.
     */
    private boolean isFromMeeting;
    private int max;
    /**
     * Read only in the ContactHolder constructor, so it must be set before holders are created.
     * Holders made earlier keep the old ellipsize setting.
     */
    private boolean isGroup = false;

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public SearchSelectContactListAdapter(Context context, boolean fromMeeting, int max) {
        mCtx = context;
        curPageHashMap = new HashMap<String, Boolean>();
        hashMap = new HashMap<String, IMUser>();
        mSelectedList = new ArrayList<IMUser>();
        this.max = max;
        this.isFromMeeting = fromMeeting;
    }

    /**
     * Counts the locked preselection and returns 0 when setSelect has not been called.
     */
    private int getAlreadySelectContactSize() {
        if (null != lockedSelectHashMap) {
            return lockedSelectHashMap.size();
        }

        return 0;
    }

    public void setLockedList(List<String> list) {
        // A null or empty list leaves the previous locks in place rather than clearing them.
        if (list != null && list.size() > 0) {
            lockList.clear();
            lockList.addAll(list);
        }
    }

    public void addContact(IMUser user) {
        if (null == hashMap || null == mSelectedList) {
            return;
        }
        // Locked contacts are never added to the adapter's own selection.
        if (null != lockedSelectHashMap && lockedSelectHashMap.containsKey(user.id)) {
            return;
        }
        // For example, adding the same user twice leaves mSelectedList with one entry.
        if (!hashMap.containsKey(user.id)) {
            mSelectedList.add(user);
            hashMap.put(user.id, user);

            curPageHashMap.put(user.oaname, true);
        }
    }

    /**
     * 检查当前的选中状态
     */
    public boolean checkSelectedStatus(ISearchShowItem item) {
        if (null == hashMap) {
            return false;
        }
        // The item's id is compared with the user-id keys, so an item and its IMUser match by id
        // alone.
        return hashMap.containsKey(item.getId());
    }
    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        // Out-of-range positions fall back to the default type 0, which onCreateViewHolder maps to
        // the header/footer layout.
        if (position >= 0 && position < mDataList.size()) {
            SearchContactGroupBaseBean baseBean = mDataList.get(position);
            return baseBean.type;
        }
        return super.getItemViewType(position);
    }

    public ArrayList<IMUser> getSelectedList() {
        // Returns the live list, so changes the caller makes affect the adapter's selection.
        return mSelectedList;
    }

    public void removeContact(ISearchShowItem item) {
        if (null != hashMap && null != mSelectedList) {
            if (checkSelectedStatus(item)) {
                // The stored IMUser instance is fetched so that exactly the instance that was
                // added is removed from the ordered list.
                IMUser user = hashMap.get(item.getId());
                mSelectedList.remove(user);
                hashMap.remove(item.getId());

                curPageHashMap.remove(item.getName());
            }
        }
    }

    public void setDataList(List<SearchContactGroupBaseBean> list) {
        // The argument must not be null. No notify is issued here.
        mDataList.clear();
        mDataList.addAll(list);
    }

    public void setIsMChoice(boolean isChoice) {
        isMChoice = isChoice;
    }

    /**
     * 自定义监听接口
     */
    public interface OnRecyclerViewListener {
        // 选中状态变化
        void onCheckedChange(int position, boolean isChecked, IMUser user);
        void onItemClick(IMUser user);
        void extendChange();

        /**
         * Receives the clicked item's getCount(). Returning true rejects the selection: the
         * checkbox is reverted and a toast is shown.
         */
        boolean overMax(int size);
    }

    /**
     * 自定义监听器
     */
    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        mListener = listener;
    }

    /**
     * Common base so the adapter can be typed while holding two kinds of rows.
     */
    class BaserHolder extends RecyclerView.ViewHolder {
        public BaserHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    // 联系人
    class ContactHolder extends BaserHolder implements View.OnClickListener {
        ContactCircleImageView headerImg;
        MisTextView contactNameTxt;
        MisTextView deptNameTxt;
        CheckBox mSelectBox;
        View disableView;

        public ContactHolder(View itemView) {
            super(itemView);

            headerImg = itemView.findViewById(R.id.image_search_avatar);
            contactNameTxt = itemView.findViewById(R.id.text_search_name);
            deptNameTxt = itemView.findViewById(R.id.text_search_content);
            // Group results cut off the end of the description, while other results cut off its
            // start so that the tail stays visible.
            if(isGroup){
                deptNameTxt.setEllipsize(TextUtils.TruncateAt.END);
            }else {
                deptNameTxt.setEllipsize(TextUtils.TruncateAt.START);
            }

            mSelectBox = itemView.findViewById(R.id.select_contact_list_contact_box);
            disableView = itemView.findViewById(R.id.layout_disable);

            itemView.setOnClickListener(this);
            // The overlay gets its own listener, so it consumes taps and onClick returns at once,
            // and the row beneath never reacts.
            disableView.setOnClickListener(this);
        }

        /**
         * 通过接口回调来实现RecyclerView的点击事件
         *
         * @param view View
         */
        @Override
        public void onClick(final View view) {
            if(view.getId() == R.id.layout_disable){
                return;
            }

            // Uses the live adapter position. A holder that is no longer laid out reports
            // NO_POSITION and the tap is ignored.
            final int position = getAdapterPosition();
            final SearchContactGroupBaseBean groupBaseBean;
            if (position != RecyclerView.NO_POSITION) {
                groupBaseBean = mDataList.get(position);
            } else {
                return;
            }
            final ISearchShowItem t = (ISearchShowItem) groupBaseBean.data;


            // An exception while reading the user's id is logged, and the tap then continues as if
            // the row were not locked.
            try{
                if(lockList.contains(t.getUser().id)){
                    return;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            int viewId = view.getId();
            if (mListener != null) {
                // Only a tap on the view with id rootItem toggles the checkbox, and only in
                // multi-choice mode.
                if (viewId == R.id.rootItem) {
                    if(isMChoice) {
                        mSelectBox.setChecked(!mSelectBox.isChecked());
                    } else {
                        mListener.onItemClick(t.getUser());
                    }
                }

                // The checkbox state after the toggle decides whether the contact is added or
                // removed.
                if (mSelectBox.isChecked()) {
                    if (mListener.overMax(t.getCount())) {
                        // The meeting message is used as is, while the contact message is given
                        // max first. Either string is then formatted with max again.
                        String format = isFromMeeting ? mCtx.getResources().getString(R.string.meeting_max_capacity) : mCtx.getResources().getString(R.string.contact_max_capacity, max);
                        Toast.makeText(mCtx, String.format(format, max), Toast.LENGTH_SHORT).show();
                        // Undoes the toggle and returns without calling onCheckedChange, so the
                        // listener sees no change.
                        mSelectBox.setChecked(!mSelectBox.isChecked());
                        return;
                    }

                    addContact(t.getUser());
                } else {
                    removeContact(t);
                }
                // Reports the adapter position, the final checkbox state and the user.
                mListener.onCheckedChange(position, mSelectBox.isChecked(), t.getUser());
            }
        }
    }

    //展开，收起
    class HeaderFooterHolder extends BaserHolder implements View.OnClickListener {
        TextView textView;
        ImageView imageView;
        View topLine;

        public HeaderFooterHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.btn_contact_show_more);
            imageView = itemView.findViewById(R.id.img_contact_show_more);
            topLine = itemView.findViewById(R.id.top_contact_line);

            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            if (mListener != null) {
                // The listener decides what to expand or collapse, since no position or row is
                // passed.
                mListener.extendChange();
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaserHolder holder, int position) {

        // Routes to the private overloads by holder class rather than by view type.
        if (holder instanceof HeaderFooterHolder) {
            onBindViewHolder((HeaderFooterHolder) holder, position);
            return;
        }
        onBindViewHolder((ContactHolder) holder, position);
    }

    @NonNull
    @Override
    public BaserHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        //展开收起
        if (i == 0 || i == 1) {
            View view = inflater.inflate(R.layout.imkit_search_contact_group_header_footer, viewGroup, false);
            return new HeaderFooterHolder(view);
        }
        //联系人
        View view = inflater.inflate(R.layout.imkit_search_contact_select_item, viewGroup, false);
        return new ContactHolder(view);
    }

    private void onBindViewHolder(HeaderFooterHolder holder, int position) {
        SearchContactGroupBaseBean groupBaseBean = mDataList.get(position);
        // For header and footer rows the data is the label text.
        final String s = (String) groupBaseBean.data;
        int type = groupBaseBean.type;

        holder.textView.setText(s);
        // Type 1 shows an arrow and hides the top divider: the text "收起" gets the up arrow and any
        // other text gets the down arrow. Type 0 shows only the divider.
        if (type == 1) {
            holder.topLine.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            if ("收起".equals(s)) {
                holder.imageView.setImageResource(R.drawable.search_list_up);
            } else {
                holder.imageView.setImageResource(R.drawable.search_list_down);
            }

        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.topLine.setVisibility(View.VISIBLE);
        }
    }

    private void onBindViewHolder(ContactHolder holder, int position) {
        SearchContactGroupBaseBean groupBaseBean = mDataList.get(position);
        final ISearchShowItem t = (ISearchShowItem) groupBaseBean.data;

        // Null data skips all binding for the row.
        if (null != t) {
            ImageLoader.loadImUserImage(t.getPortraituri(), 0, holder.headerImg);
            holder.contactNameTxt.setText(t.getName());

            //非空就显示
            if (!TextUtils.isEmpty(t.getDes())) {
                holder.deptNameTxt.setText(t.getDes());
                holder.deptNameTxt.setVisibility(View.VISIBLE);
            } else {
                holder.deptNameTxt.setVisibility(View.GONE);
            }

            // The check state is read from hashMap, so the selection survives when rows are
            // recycled or the data list is replaced.
            holder.mSelectBox.setChecked(checkSelectedStatus(t));
            if (isMChoice) {
                holder.mSelectBox.setVisibility(View.VISIBLE);
            } else {
                holder.mSelectBox.setVisibility(View.GONE);
            }

            // Locked ids get the fixed background. The others get the selectable one, with the
            // check state set again from hashMap.
            if (null != lockedSelectHashMap) {
                if (lockedSelectHashMap.containsKey(t.getId())) {
                    holder.mSelectBox.setBackgroundResource(R.drawable.icon_checkbox_enable);
                } else {
                    holder.mSelectBox.setBackgroundResource(R.drawable.selector_check_mark);
                    holder.mSelectBox.setChecked(checkSelectedStatus(t));
                }
            }

            // Only applied when locks exist. Otherwise the enabled state a recycled checkbox had
            // before stays as it was.
            if (null != lockList && lockList.size() > 0) {
                holder.mSelectBox.setEnabled(!lockList.contains(t.getId()));
            }

            // A disabled item shows the overlay, which swallows taps.
            if(!t.enable()){
                holder.disableView.setVisibility(View.VISIBLE);
            } else {
                holder.disableView.setVisibility(View.GONE);
            }
        }
    }

    public void removeContact(IMUser user) {
        if (null != hashMap && null != mSelectedList) {
            // Matches by id, so any IMUser with the same id removes the stored instance.
            if (null != hashMap && hashMap.containsKey(user.getId())) {
                IMUser imUser = hashMap.get(user.id);
                mSelectedList.remove(imUser);
                hashMap.remove(user.id);

                curPageHashMap.remove(user.oaname);
            }
        }
    }

    public void setSelect(HashMap<String, IMUser> select) {
        // Kept by reference, so later changes the caller makes to the map take effect on the next
        // bind or add.
        lockedSelectHashMap = select;
    }
}
