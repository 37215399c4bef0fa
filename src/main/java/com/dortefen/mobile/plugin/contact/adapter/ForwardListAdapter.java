/*
 * Shows a list of IMUser rows in which the first one or two rows are fixed entries (group and
 * department) and every later row is a contact with an avatar, name, mobile number, optional
 * letter header and checkbox. The selection lives in mSelectList. Tapping a contact adds or
 * removes that user, matched by id. The number of selected users is capped by maxUser through
 * isMax, which also shows a toast. After a tap the whole list is rebound and the position and
 * ItemType are passed to OnRecyclerViewListener. Each holder keeps the position it was last bound
 * at, and its click handlers use that position.
 */
package com.dortefen.mobile.plugin.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.plugin.contact.select.R;
import com.dortefen.mobile.plugin.contact.widget.headview.ContactCircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ForwardListAdapter extends RecyclerView.Adapter {

    private Context mCtx;
    private List<IMUser> mList;
    /**
     * Owned by the adapter: setSelectList copies into it and getSelectList returns this same list,
     * so membership is always tested by IMUser id rather than by object identity.
     */
    private ArrayList<IMUser> mSelectList = new ArrayList<IMUser>();
    private OnRecyclerViewListener mListener;
    /**
     * Only controls whether the checkboxes are visible; ContactHolder.onClick toggles selection
     * whatever this is set to.
     */
    private boolean isForward = false; //true转发状态；false普通状态
    private boolean isShowLetter = true; //true显示索引；false不显示索引
    /**
     * True puts the group entry at row 0 and the department entry at row 1; false leaves only the
     * department entry at row 0.
     */
    private boolean isGroupItem = true; //true显示按群组创建

    public ForwardListAdapter(Context ctx, List<IMUser> list) {
        this.mCtx = ctx;
        this.mList = list;
    }

    /**
     * Upper bound on mSelectList size enforced by isMax before each add.
     */
    private int maxUser = 100;

    public void setMaxUser(int user) {
        this.maxUser = user;
    }


    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public enum ItemType {
        CONTACT, GROUP, DEPT
    }

    @Override
    public int getItemViewType(int position) {
        // Example with isGroupItem true: position 0 gives GROUP, 1 gives DEPT, and 2 and later
        // give CONTACT. With it false, position 1 is already a CONTACT row.
        if (isGroupItem) {
            if (position == 0) {
                return ItemType.GROUP.ordinal();
            } else if (position == 1) {
                return ItemType.DEPT.ordinal();
            } else {
                return ItemType.CONTACT.ordinal();
            }
        } else {
            if (position == 0) {
                return ItemType.DEPT.ordinal();
            } else {
                return ItemType.CONTACT.ordinal();
            }
        }
    }

    /**
     * Linear scan from row 0, including the fixed entry rows, that returns the first index whose
     * upper-cased initial letter equals the section char code, or -1 if none matches. Every
     * initial letter must be non-empty, or charAt(0) throws StringIndexOutOfBoundsException.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < mList.size(); i++) {
            String sortStr = mList.get(i).getInitialLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    public int getSectionForPosition(int position) {
        IMUser user = mList.get(position);
        // Returns the first character's code as an int, without upper-casing.
        return user.getInitialLetter().charAt(0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The fixed group and department rows are also IMUser entries of mList, so their username
        // is what their holders display.
        IMUser user = mList.get(position);

        if (holder instanceof ContactHolder) {
            final ContactHolder contactHolder = (ContactHolder) holder;
            if (isForward) {
                contactHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                contactHolder.checkBox.setVisibility(View.GONE);
            }
            contactHolder.setPosition(position);
            contactHolder.headerImg.setUserStatus(user.userStatus);
            contactHolder.userNameTxt.setText(user.username);
            contactHolder.phoneTxt.setText(user.mobile);

            // Takes the portrait from IMUserHelper when it has one. The value is written back into
            // the list item, so later binds and callers of the list see it too.
            IMUser imUser = IMUserHelper.getInstance().getIMUser(user.id);
            if (imUser != null && imUser.portraituri != null) {
                user.portraituri = imUser.portraituri;
            }

            // Appends resize and crop query parameters to the portrait URL. The same male icon
            // serves as both placeholder and error image.
            Glide.with(mCtx).load(user.portraituri + "?h=100&w=100&ss=1&cpos=middle")
                    .placeholder(R.drawable.icon_favicon_male)
                    .error(R.drawable.icon_favicon_male)
                    .dontAnimate()
                    .centerCrop()
                    .into(contactHolder.headerImg);

            //1.获取position所在首字母对应的position
            int section = getSectionForPosition(position);
            // Recomputed on every bind because holders are recycled. Without this, a reused holder
            // would keep the checked state of the user it showed before.
            if (mSelectList.size() > 0) {
                boolean isSel = false;
                for (int i = 0; i < mSelectList.size(); i++) {
                    if (user.id.equals(mSelectList.get(i).id)) {
                        isSel = true;
                        break;
                    }
                }
                contactHolder.checkBox.setChecked(isSel);
            } else {
                contactHolder.checkBox.setChecked(false);
            }

            //2.如果当前position所在是对应当前section的首个位置，则显示分组标签，否则不显示。
            if (position == getPositionForSection(section)) {
                if (isShowLetter) {
                    contactHolder.tvCatalog.setVisibility(View.VISIBLE);
                    contactHolder.tvCatalog.setText(user.getInitialLetter());

                }
                else {
                    contactHolder.tvCatalog.setVisibility(View.GONE);
                }
            } else {
                contactHolder.tvCatalog.setVisibility(View.GONE);
            }

        } else if (holder instanceof GroupHolder) {
            // Group and department rows show the item's username next to a fixed bundled icon, not
            // a portrait.
            GroupHolder groupHolder = (GroupHolder) holder;
            groupHolder.setPosition(position);
            groupHolder.nameTxt.setText(user.username);
            Glide.with(mCtx).load(R.mipmap.ico_qunliao)
                    .centerCrop()
                    .dontAnimate()
                    .into(groupHolder.headerImg);
        } else if (holder instanceof DeptHolder) {
            DeptHolder deptHolder = (DeptHolder) holder;
            deptHolder.setPosition(position);
            deptHolder.deptNameTxt.setText(user.username);
            Glide.with(mCtx).load(R.mipmap.ico_changyong)
                    .centerCrop()
                    .dontAnimate()
                    .into(deptHolder.headerImg);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The GROUP and DEPT holders inflate the same layout and differ only in the ItemType their
        // clicks report.
        if (viewType == ItemType.CONTACT.ordinal()) {
            holder = new ContactHolder(inflater.inflate(R.layout.imkit_transpond_list_contact_item, parent, false));
        } else if (viewType == ItemType.GROUP.ordinal()) {
            holder = new GroupHolder(inflater.inflate(R.layout.imkit_main_contact_list_dept_item, parent, false));
        } else if (viewType == ItemType.DEPT.ordinal()) {
            holder = new DeptHolder(inflater.inflate(R.layout.imkit_main_contact_list_dept_item, parent, false));
        }
        return holder;
    }

    private class ContactHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private View rootView;
        private ContactCircleImageView headerImg;
        private TextView tvCatalog;
        private TextView userNameTxt;
        private TextView phoneTxt;
        private CheckBox checkBox;
        /**
         * Set in onBindViewHolder and read by both click handlers to index mList.
         */
        public int position;


        public ContactHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.main_contact_list_contact_layout);
            tvCatalog = (TextView) itemView.findViewById(R.id.main_contact_list_catalog);
            headerImg = (ContactCircleImageView) itemView.findViewById(R.id.main_contact_list_contact_header_img);
            userNameTxt = (TextView) itemView.findViewById(R.id.main_contact_list_contact_name_txt);
            phoneTxt = (TextView) itemView.findViewById(R.id.main_contact_list_contact_mobile_txt);
            checkBox = (CheckBox) itemView.findViewById(R.id.select_contact_list_contact_box);

            rootView.setOnClickListener(this);
            rootView.setOnLongClickListener(this);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, a tap changes nothing, not even the selection.
            if (mListener != null) {
                boolean b = false;
                // Toggle step: if the user is already selected they are removed, and removal never
                // goes through the cap check.
                for (int i = 0; i < mSelectList.size(); i++) {
                    if (mList.get(position).id.equals(mSelectList.get(i).id)) {
                        mSelectList.remove(i);
                        b = true;
                        break;
                    }
                }
                if (!b) {
                    // At the cap, isMax shows the toast and this return also skips the rebind and
                    // the listener call.
                    if (isMax()) return;
                    mSelectList.add(mList.get(position));
                }
                // Full rebind so that every visible checkbox reflects the new selection.
                notifyDataSetChanged();
                mListener.onItemClick(position, ItemType.CONTACT);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int viewId = v.getId();
            // The listener is attached to rootView, whose id is the one tested here, so this check
            // only filters out other views.
            if (viewId == R.id.main_contact_list_contact_layout &&
                    mListener != null) {
                mListener.onItemLongClick(position, ItemType.CONTACT);
            }
            // Returns false, so the long press is not reported as consumed.
            return false;
        }
    }

    class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public int position;
        private LinearLayout rootView;
        private ContactCircleImageView headerImg;
        private TextView nameTxt;
        private View line;

        public GroupHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.contact_list_dept_item_layout);
            headerImg = (ContactCircleImageView) itemView.findViewById(R.id.main_contact_list_dept_header_img);
            nameTxt = (TextView) itemView.findViewById(R.id.main_contact_list_dept_name_txt);
            line = itemView.findViewById(R.id.main_contact_list_dept_divider_view);
            rootView.setOnClickListener(this);
            // The divider is forced visible for both fixed entry rows.
            line.setVisibility(View.VISIBLE);
        }


        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(position, ItemType.GROUP);
            }
        }


        public void setPosition(int position) {
            this.position = position;
        }

    }

    private class DeptHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout rootView;
        private ContactCircleImageView headerImg;
        private TextView deptNameTxt;
        private View line;
        public int position;

        public DeptHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.contact_list_dept_item_layout);
            headerImg = (ContactCircleImageView) itemView.findViewById(R.id.main_contact_list_dept_header_img);
            deptNameTxt = (TextView) itemView.findViewById(R.id.main_contact_list_dept_name_txt);
            line = itemView.findViewById(R.id.main_contact_list_dept_divider_view);
            rootView.setOnClickListener(this);
            line.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(position, ItemType.DEPT);
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }

    }

    public void setSelectList(List<IMUser> list) {
        // Copies the entries rather than keeping the caller's list. A null argument makes addAll
        // throw NullPointerException.
        mSelectList.clear();
        mSelectList.addAll(list);
        notifyDataSetChanged();
    }

    public ArrayList<IMUser> getSelectList() {
        // Returns the live internal list; a caller's edits change what the next bind shows
        // checked.
        return mSelectList;
    }

    public void removeSelectedUser(int pos) {
        // pos indexes mSelectList, not mList.
        mSelectList.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Has a side effect besides the result. Example: with maxUser 100 and 100 users selected it
     * shows the capacity toast and returns true; with 99 it returns false silently.
     */
    public boolean isMax() {
        if (mSelectList != null && mSelectList.size() >= maxUser) {
            String str = mCtx.getResources().getString(R.string.contact_max_capacity, maxUser);
            Toast.makeText(mCtx, str, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.mListener = listener;
    }

    public void setIsMChoice(boolean b) {
        // Stored in isForward. No rebind is triggered, so the change appears on the next bind.
        this.isForward = b;
    }

    public void setIsGroupItem(boolean b) {
        // Changes which rows are the fixed entries. No rebind is triggered here.
        this.isGroupItem = b;
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position, ItemType type);

        void onItemLongClick(int position, ItemType type);
    }


}
